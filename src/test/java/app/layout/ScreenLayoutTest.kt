/*
 * Checks that ScreenLayout picks its layout profile from the screen's width-to-height ratio, and
 * that the game scene's score row lands between the board and the top edge. profileOf sets a
 * screen size with the same other arguments each time, applies the layout and returns the game
 * area height. Both tests end by going back to 480 x 800, so the shared layout is left in that
 * state for later tests.
 */
package app.layout

import app.game.GameLogic
import app.lang.GameSettings
import app.resources.SceneManager
import com.badlogic.gdx.math.Vector2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness

class ScreenLayoutTest {
    private fun profileOf(width: Int, height: Int): Float {
        ScreenLayout.setScreenDims(width, height, 2f, 320f, 320f)
        ScreenLayout.applyScreenLayout()
        return ScreenLayout.gameAreaHeight
    }

    @Test
    fun picksTheProfileByScreenRatio() = GameHarness.onGlThread {
        try {
            assertEquals(ScreenLayout.baseUnit * 5, profileOf(768, 1024), 0f)  // 0.75: the short profile
            assertTrue(ScreenLayout.isNarrowScreen())
            // Worked ratio: 1080 / 1920 = 0.5625, which gives a content height of 456.
            profileOf(1080, 1920)  // 0.5625
            assertEquals(456f, ScreenLayout.contentHeight, 0f)
            assertEquals(ScreenLayout.baseUnit * 7, profileOf(1080, 2400), 0f)  // 0.45: the default profile
            assertFalse(ScreenLayout.isWideRatio())
            // 480 / 800 = 0.6 is the only ratio here that counts as wide, and it gives a menu icon
            // gap of 46.
            profileOf(480, 800)  // 0.6
            assertEquals(46f, ScreenLayout.getMenuIconGap(), 0f)
            assertTrue(ScreenLayout.isWideRatio())
        } finally {
            profileOf(480, 800)
        }
    }

    @Test
    fun gameSceneKeepsTheScoreRowOnScreenAndOffTheBoard() = GameHarness.onGlThread {
        GameSettings.showHowTo = false
        try {
            for ((width, height) in listOf(768 to 1024, 1080 to 1920, 1080 to 2400, 480 to 800)) {
                profileOf(width, height)
                SceneManager.instance.loadScene(SceneManager.SceneType.GAME)
                val scene = GameLogic.gameScene
                // Validating lays out the score layer, so the tab and level label positions read
                // below are current.
                scene.layerScores.validate()
                val tab = scene.txtBtnReachSum
                val boardTop = scene.groupSquares.y + scene.groupSquares.height
                // In stage coordinates, the tab's top edge must be at or below 800 and its bottom
                // edge at or above the board's top.
                assertTrue("tab top at $width x $height", tab.localToStageCoordinates(Vector2(0f, tab.height)).y <= 800f)
                assertTrue("tab over board at $width x $height", tab.localToStageCoordinates(Vector2()).y >= boardTop)
                assertTrue("level over board at $width x $height", scene.txtStep.y >= boardTop)
            }
        } finally {
            profileOf(480, 800)
        }
    }
}
