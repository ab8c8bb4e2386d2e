/*
 * Subclasses supply the java.util.Random through getRandom, and each draw reads one nextInt from
 * it. For bitCount 0 the shift of 32 wraps to 0, but the mask (-0) shr 31 is 0, so the result is
 * 0.
 */
package app.random

import java.util.Random

/**
 * A RandomBase drawing its bits from a platform java.util.Random.
 */
abstract class RandomProvider : RandomBase() {
    /**
     * Called on every draw.
     */
    abstract fun getRandom(): Random

    /** The upper bitCount bits of the next int; 0 bits give 0. */
    override fun nextBits(bitCount: Int): Int =
        getRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextRawInt(): Int = getRandom().nextInt()
}
