/*
 * Hands ServiceBridge the results a platform callback would deliver, an in-app review outcome or a
 * rate-limits config string, and checks the scene, dialog and settings they change. The result
 * calls are made from the test thread, as a callback would be. The scene state is set up, read and
 * reset on the GL thread.
 */
package app.resources

import app.lang.GameSettings
import app.lang.LanguageManager
import app.resources.SceneManager.DialogType
import app.resources.SceneManager.SceneType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness

class ServiceBridgeTest {
    @Test
    fun inAppReviewResultsGoToTheGameOrTheRateDialog() {
        GameHarness.onGlThread {
            GameSettings.showRateMeDialog = true
            SceneManager.instance.loadScene(SceneType.PRE_GAME)
        }
        // A review done from the pre-game prompt starts the game and stops further prompts.
        ServiceBridge.onResultInAppRateDialog(true)
        // Both values are read in one GL-thread block, after the result has been handled.
        val (scene, prompts) = GameHarness.onGlThread { SceneManager.instance.sceneType to GameSettings.showRateMeDialog }
        assertEquals(SceneType.GAME, scene)
        assertFalse(prompts)

        // A review that failed in the game opens the game's own rate dialog.
        ServiceBridge.onResultInAppRateDialog(false)
        assertEquals(DialogType.RATE, GameHarness.onGlThread { SceneManager.instance.dialogType })
        // Closes the dialog and reloads the game, so later tests start from a plain game scene.
        GameHarness.onGlThread {
            SceneManager.instance.dialogType = DialogType.NONE
            SceneManager.instance.loadScene(SceneType.GAME)
        }
    }

    @Test
    fun rateLimitsTurnTheReviewOffInTheirDisabledRegions() = GameHarness.onGlThread {
        val language = LanguageManager.currCode
        LanguageManager.setLanguage(LanguageManager.Language.RU)
        // Russian is listed as disabled, so the prompt is off while Russian is current. Switching
        // the language back turns it on again under the same config.
        ServiceBridge.onResultRateLimitsConfig("""{"disabledRegions":["Russian"]}""")
        assertFalse(GameSettings.isRateMeAllowed)
        LanguageManager.setLanguage(language)
        assertTrue(GameSettings.isRateMeAllowed)
        // The empty config is sent last, so later tests do not keep the disabled region.
        ServiceBridge.onResultRateLimitsConfig("{}")
    }
}
