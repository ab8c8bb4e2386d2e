/*
 * Defines a random source built on two primitives, nextBits and nextRawInt, and derives a bounded
 * nextInt from them. The companion Default forwards all three calls to a shared platform instance,
 * so RandomBase.Default can itself be used as a source.
 */
package app.random

import app.suppress.PlatformImplementations
import java.io.Serializable

abstract class RandomBase {

    abstract fun nextBits(bitCount: Int): Int

    open fun nextInt(rangeFrom: Int, rangeUntil: Int): Int {
        RandomMath.checkRangeBounds(rangeFrom, rangeUntil)

        val range = rangeUntil - rangeFrom
        // A negative range means rangeUntil - rangeFrom overflowed because the span is wider than
        // Int.MAX_VALUE; Int.MIN_VALUE stands for a span of exactly 2^31.
        if (range > 0 || range == Int.MIN_VALUE) {
            // -range and range isolates the lowest set bit, so equality means a power of two, e.g.
            // 8: -8 and 8 = 8, and exactly log2(range) bits are drawn.
            if ((-range and range) == range) {
                val bitCount = RandomMath.log2(range)
                val next = nextBits(bitCount)
                return rangeFrom + next
            } else {
                while (true) {
                    val bits = nextRawInt() ushr 1
                    val rem = bits % range
                    val blockStart = bits - rem
                    // For range 3 and bits 2147483647: rem 1, blockStart 2147483646, blockEnd overflows to
                    // negative, so the draw is retried.
                    val blockEnd = blockStart + (range - 1)

                    if (blockEnd >= 0) {
                        return rangeFrom + rem
                    }
                }
            }
        } else {
            // For spans too wide for the other branches, raw ints are drawn until one falls inside
            // the range.
            while (true) {
                val next = nextRawInt()
                if (next in rangeFrom..<rangeUntil) return next
            }

        }
    }

    abstract fun nextRawInt(): Int

    // Delegates every call to the platform's random implementation.
    companion object Default : RandomBase(), Serializable {
        private val shared = PlatformImplementations.instance.defaultPlatformRandom()

        override fun nextBits(bitCount: Int): Int {
            return shared.nextBits(bitCount)
        }

        override fun nextRawInt(): Int {
            return shared.nextRawInt()
        }

        override fun nextInt(rangeFrom: Int, rangeUntil: Int): Int {
            return shared.nextInt(rangeFrom, rangeUntil)
        }
    }
}
