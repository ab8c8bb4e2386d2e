/*
 * Wraps RandomBase with inclusive bounds.
 */
package app.util

import app.random.RandomBase

/**
 * The game's dice on the shared RandomBase; both ends are inclusive.
 */
object RandomUtil {
    /** 0 to max: nextInt(3) gives 0, 1, 2 or 3. */
    fun nextInt(max: Int): Int = randomInt(0, max)

    /**
     * The upper bound below is exclusive, hence max + 1: randomInt(1, 6) asks for [1, 7).
     */
    fun randomInt(min: Int, max: Int): Int = RandomBase.nextInt(min, max + 1)
}
