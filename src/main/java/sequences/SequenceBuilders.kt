package sequences

/** Creates a sequence that returns all elements from this iterator. The sequence is constrained to be iterated only once. */
public fun <T> Iterator<T>.asSequence(): Sequence<T> {
    // Every iteration returns the same receiver iterator, so a second pass would resume where the
    // first stopped rather than restart.
    return object : Sequence<T> {
        override fun iterator(): Iterator<T> = this@asSequence
    }.constrainOnce()
}

/**
 * Wraps this sequence so that a second iteration attempt throws an [IllegalStateException]; returns it as is if it is already wrapped.
 */
@PublishedApi
internal fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    // An existing wrapper already enforces one pass, so wrapping it again would add nothing.
    return if (this is ConsumeOnceSequence<T>) this else ConsumeOnceSequence(this)
}
