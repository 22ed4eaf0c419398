/*
 * Closed integer range with step 1 built on IntProgression; start and endInclusive read first and
 * last.
 */
package app.range

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    val endInclusive: Int
        get() = last

    val start: Int
        get() = first

    override fun isEmpty(): Boolean = first > last

    /**
     * Every empty range equals every other empty range whatever its bounds, so 5..1 equals EMPTY;
     * hashCode returns -1 for each empty range to match.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    override fun hashCode(): Int = if (isEmpty()) -1 else 31 * first + last

    override fun toString(): String = "$first..$last"

    companion object {
        // Empty range, its first element lies after its last one
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
