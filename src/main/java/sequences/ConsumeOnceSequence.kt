package sequences

import java.util.concurrent.atomic.AtomicReference

/**
 * A wrapper on a sequence that may be constrained to be consumed only once.
 */
@PublishedApi
internal class ConsumeOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {

    /**
     * A reference to the underlying sequence, or `null` once it has been consumed.
     */
    private val source = AtomicReference<Sequence<T>?>(sequence)

    /**
     * Returns an iterator over elements of this sequence, or throws an ISE if it has been consumed already.
     */
    override fun iterator(): Iterator<T> {
        // getAndSet hands the sequence to exactly one caller, even across threads; every later
        // call sees null and throws.
        return source.getAndSet(null)?.iterator() ?: throw IllegalStateException("This sequence can be consumed only once.")
    }
}
