package sequences

/**
 * A sequence that can produce a shortened sequence through [take].
 */
@PublishedApi
internal interface LimitedSequence<out T> : Sequence<T> {

    /**
     * Produces the shortened form of this sequence, bounded by [n].
     */
    fun take(n: Int): Sequence<T>
}
