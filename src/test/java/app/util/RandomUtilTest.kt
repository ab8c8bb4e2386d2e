/*
 * Samples the random helpers many times and checks that the set of values seen is exactly the
 * expected range. randomInt includes both of its ends, RandomBase.nextInt leaves out its upper
 * bound, and RandomUtil.nextInt(1) gives 0 or 1. With hundreds of draws over at most eight values,
 * a value missed by chance is very unlikely.
 */
package app.util

import app.random.RandomBase
import org.junit.Assert.assertEquals
import org.junit.Test

class RandomUtilTest {
    @Test
    fun drawsCoverBothEndsAndStayInside() {
        val seen = (1..400).map { RandomUtil.randomInt(3, 5) }.toSet()
        assertEquals(setOf(3, 4, 5), seen)
        // A power-of-two range takes raw bits, the others rejection sampling.
        assertEquals((0..7).toSet(), (1..400).map { RandomBase.nextInt(0, 8) }.toSet())
        assertEquals(setOf(0, 1), (1..100).map { RandomUtil.nextInt(1) }.toSet())
    }
}
