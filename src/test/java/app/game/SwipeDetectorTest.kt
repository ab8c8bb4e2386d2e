/*
 * detectDirection takes start x and y, then end x and y. Equal moves, such as 10 by 10, count as
 * horizontal, and a growing y means UP.
 */
package app.game

import org.junit.Assert.assertEquals
import org.junit.Test

class SwipeDetectorTest {
    @Test
    fun fortyFiveDegreesOrLessIsHorizontalSteeperIsVertical() {
        assertEquals(Direction.LEFT, detectDirection(10f, 0f, 0f, 10f))
        assertEquals(Direction.RIGHT, detectDirection(0f, 0f, 10f, 3f))
        assertEquals(Direction.UP, detectDirection(0f, 0f, 3f, 10f))
        assertEquals(Direction.DOWN, detectDirection(0f, 10f, 3f, 0f))
    }
}
