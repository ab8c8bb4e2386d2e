/*
 * Drives the rate dialog through its star choices on the harness stage, counting each result
 * callback in results. No star shows a warning and keeps the dialog open. Five stars open the
 * review. Two stars record a decline and close the rate limits. Four stars then start a countdown
 * that ends on the store page. The test sleeps outside the GL blocks so that the countdown can
 * run.
 */
package app.dialog

import app.lang.LanguageManager
import app.resources.SceneManager
import app.resources.ServiceBridge
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness

class RateDialogTest {
    /**
     * Raised by the dialog's callback; the test expects 1 after the two-star decline and 2 after
     * cancel.
     */
    private var results = 0

    /**
     * Each call builds a fresh dialog on the current stage with the counting callback.
     */
    private fun show() = RateDialog().showRateDialog(SceneManager.instance.stage) { results++ }
    private fun okLabel() = label(SceneManager.instance.stage!!, LanguageManager.getString("dialog_rate_ok"))
    /**
     * Star actors are named by their rank written as text, such as "4".
     */
    private fun tapStar(rank: Int) = tap(okLabel()!!.parent.parent.findActor<Actor>("$rank"))  // in the OK button's dialog
    private fun tapText(key: String) = tap(label(SceneManager.instance.stage!!, LanguageManager.getString(key))!!)
    /**
     * The dialog counts as open while its OK label is on the stage.
     */
    private fun isOpen() = okLabel() != null

    @Test
    fun starsDecideBetweenDeclineStoreAndReview() {
        GameHarness.onGlThread {
            val stage = SceneManager.instance.stage!!
            show()
            assertEquals(1f, Color.BLACK.a, 0f)  // its dimming leaves the shared black opaque
            tapText("dialog_rate_ok")  // no star yet: a warning, the dialog stays
            assertNotNull(label(stage, LanguageManager.getString("dialog_rate_select_stars")))
            assertTrue(isOpen())

            tapStar(5)  // review allowed by the remote config's defaults: the review opens
            GameHarness.calls.clear()
            tapText("dialog_rate_ok")
            assertTrue(GameHarness.calls.toString(), GameHarness.calls.containsAll(listOf("requestReview []", "logSetting [RATING_VAL]")))
            assertFalse(isOpen())

            show()
            tapStar(2)  // 1-3 stars: a decline is recorded and the dialog closes
            tapText("dialog_rate_ok")
            assertEquals(1, results)
            assertFalse(ServiceBridge.rateLimitsConfig.canShow())
            assertFalse(isOpen())

            show()
            tapStar(4)  // review no longer allowed: a countdown, then the store page
            GameHarness.calls.clear()
            tapText("dialog_rate_ok")
            assertTrue(isOpen())
        }
        // Sleeps outside any GL block, so frames run and the countdown can reach the store page.
        Thread.sleep(3600)
        GameHarness.onGlThread {
            assertTrue(GameHarness.calls.contains("openStore []"))
            assertFalse(isOpen())
            show()
            tapText("dialog_rate_cancel")
            assertEquals(2, results)
            assertFalse(isOpen())
        }
    }
}
