package app.layout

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
            profileOf(1080, 1920)  // 0.5625
            assertEquals(456f, ScreenLayout.contentHeight, 0f)
            assertEquals(ScreenLayout.baseUnit * 7, profileOf(1080, 2400), 0f)  // 0.45: the default profile
            assertFalse(ScreenLayout.isNarrowRatio())
            profileOf(480, 800)  // 0.6
            assertEquals(46f, ScreenLayout.getMenuIconGap(), 0f)
            assertTrue(ScreenLayout.isNarrowRatio())
        } finally {
            profileOf(480, 800)
        }
    }
}
