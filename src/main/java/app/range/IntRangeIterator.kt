/*
 * Yields values from start toward end by step, in either direction, and stops once a value equal
 * to end has been returned.
 */
package app.range

import java.util.NoSuchElementException

class IntRangeIterator(start: Int, private val end: Int, private val step: Int) : IntIterator() {
    private var hasNext = if (step > 0) start <= end else start >= end
    private var next = if (hasNext) start else end

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Reaching end finishes iteration: for start 1, end 3, step 1 the calls return 1, 2, 3,
        // and a fourth call throws. An empty iterator holds next = end with hasNext false, so its
        // first call throws.
        if (value == end) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
