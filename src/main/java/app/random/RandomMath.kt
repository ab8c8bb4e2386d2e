/*
 * Stateless helpers for the random code; log2 counts leading zero bits, so 0 gives -1.
 */
package app.random

/**
 * Range checks and bit arithmetic that RandomBase draws on.
 */
object RandomMath {
    fun checkRangeBounds(from: Int, until: Int) {
        // Empty means until <= from: (3, 3) fails with IllegalArgumentException.
        require(until > from) { "Random range is empty: [$from, $until)." }
    }

    /** Floor of log2: 8 gives 3. */
    fun log2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)
}
