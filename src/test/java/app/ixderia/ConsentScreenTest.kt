/*
 * Taps the consent screen's choices and checks what each leaves behind: the stored consent status,
 * the analytics switch and event sent, and the main menu opening. The privacy-link test swaps
 * Gdx.net for a proxy that records pages, so the pages for two languages and then the error dialog
 * can be checked.
 */
package app.ixderia

import app.dialog.label
import app.dialog.tap
import app.lang.GameSettings
import app.lang.GameSettings.ConsentStatus
import app.lang.LanguageManager
import app.lang.LanguageManager.Language
import app.resources.SceneManager
import app.resources.SceneManager.SceneType
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness

class ConsentScreenTest {
    /**
     * Reloads the consent screen and clears the calls each time, so each check sees only one
     * choice's effects. end is text added to the looked-up label, such as the full stop after the
     * privacy link.
     */
    private fun choose(key: String, end: String = "") {
        SceneManager.instance.loadScene(SceneType.CONSENT)
        GameHarness.calls.clear()
        tap(label(SceneManager.instance.stage!!, LanguageManager.getString(key) + end)!!)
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

    @Test
    fun privacyLinkOpensThePageOfTheLanguageAndAFailureShowsTheError() = GameHarness.onGlThread {
        val (net, lang, asked) = Triple(Gdx.net, LanguageManager.currCode, ArrayList<Any>())
        // A Net that records each page asked for, or fails as a missing browser would.
        Gdx.net = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Net::class.java)) { _, _, args ->
            if (asked.size == 2) throw IllegalStateException("no browser") else asked.add(args[0])
        } as Net
        // Each Net call made from here is recorded by its first argument until two are stored, and
        // every call after that throws. The finally block puts the real net and the language back.
        try {
            // EN, RU, then EN again: the third open fails even though it is a page already opened,
            // so the error dialog shows.
            for (code in listOf(Language.EN, Language.RU, Language.EN)) {
                LanguageManager.setLanguage(code)
                choose("consent_privacy_policy", ".")
            }
            assertEquals(listOf("https://privacy.example/policy", "https://privacy.example/policy-ru"), asked)
            val stage = SceneManager.instance.stage!!
            // The error label is the two texts joined by one space.
            assertNotNull(label(stage, LanguageManager.getString("error_when_openning_try_again") + " " + LanguageManager.getString("please_try_again")))
            // OK closes the error dialog, so later tests start without it.
            tap(label(stage, LanguageManager.getString("ok"))!!)
        } finally {
            Gdx.net = net
            LanguageManager.setLanguage(lang)
        }
    }
}
