/*
 * Integer source whose serializable companion is itself one, forwarding value() to a single
 * instance created at initialization.
 */
package random

import java.io.Serializable

internal abstract class ValueHolder {
    abstract fun value(): Int

    companion object SerializedValue : ValueHolder(), Serializable {
        private val instance: ValueHolder = xf.b_2.a.b()

        override fun value(): Int {
            return instance.value()
        }
    }
}
