/*
 * Supplies a separate Random to each thread, so callers never share one instance across threads.
 */
package random

import java.util.Random

internal class RandomProvider2 : RandomProvider() {

    // One Random instance per thread
    private val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override val random: Random
        get() = implStorage.get()
}
