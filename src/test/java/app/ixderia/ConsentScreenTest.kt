package app.ixderia

import app.dialog.label
import app.dialog.tap
import app.lang.GameSettings
import app.lang.GameSettings.ConsentStatus
import app.lang.LanguageManager
import app.resources.SceneManager
import app.resources.SceneManager.SceneType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness

class ConsentScreenTest {
    private fun choose(key: String) {
        SceneManager.instance.loadScene(SceneType.CONSENT)
        GameHarness.calls.clear()
        tap(label(SceneManager.instance.stage!!, LanguageManager.getString(key))!!)
    }

    @Test
    fun agreeAndDisagreeAreStoredReportedAndOpenTheMainMenu() = GameHarness.onGlThread {
        choose("consent_agree")
        assertEquals(ConsentStatus.AGREED, GameSettings.consentStatus)
        assertTrue(GameHarness.calls.containsAll(listOf("enableAnalytics [true]", "logEvent [CONSENT_AGREE]")))
        assertEquals(SceneType.MAIN_MENU, SceneManager.instance.sceneType)

        choose("consent_disagree")
        assertEquals(ConsentStatus.DISAGREED, GameSettings.consentStatus)
        assertTrue(GameHarness.calls.containsAll(listOf("enableAnalytics [false]", "logEvent [CONSENT_DISAGREE]")))
        assertEquals(SceneType.MAIN_MENU, SceneManager.instance.sceneType)
    }
}
