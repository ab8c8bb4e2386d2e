/*
 * Checks two parts of GameSettings: the consent decision taken from the default locale's country
 * and the user's age, and the round trip of settings through saveSettings and loadSettings. Both
 * tests run on the harness's GL thread. Each puts back, in a finally block, the global state it
 * changes, because GameSettings, LanguageManager, SoundManager and the default Locale are shared
 * by every test.
 */
package app.lang

import app.lang.GameSettings.ConsentStatus
import app.lang.LanguageManager.Language
import app.resources.SoundManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness
import java.util.Locale

class GameSettingsTest {
    /**
     * Resets tfua and the consent status before each call, so the result depends only on the
     * locale and the age given. It returns what resolveConsentByCountry returns.
     */
    private fun consentAsked(locale: Locale, age: Int): Boolean {
        Locale.setDefault(locale)
        GameSettings.age = age
        GameSettings.tfua = false
        GameSettings.consentStatus = ConsentStatus.UNKNOWN
        return GameSettings.resolveConsentByCountry()
    }

    @Test
    fun consentDependsOnTheCountrysAgeLimit() = GameHarness.onGlThread {
        // Kept so the finally block can restore the locale, age and consent status that other
        // tests see.
        val (locale, age, status) = Triple(Locale.getDefault(), GameSettings.age, GameSettings.consentStatus)
        try {
            GameSettings.loadSettings()  // reads data/GDPR_Countries.json
            assertTrue(consentAsked(Locale.GERMANY, 16))  // DEU: 16
            // One year under Germany's limit: no prompt, the status becomes NOT_REQUIRED and tfua
            // is set.
            assertFalse(consentAsked(Locale.GERMANY, 15))
            assertEquals(ConsentStatus.NOT_REQUIRED, GameSettings.consentStatus)
            assertTrue(GameSettings.tfua)
            assertFalse(consentAsked(Locale.US, 30))  // no limit
            // With no country limit the status stays UNKNOWN and the US locale sets userFromUsa.
            // Age 30 leaves tfua false, while age 13 sets it.
            assertEquals(ConsentStatus.UNKNOWN, GameSettings.consentStatus)
            assertTrue(GameSettings.userFromUsa)
            assertFalse(GameSettings.tfua)
            assertFalse(consentAsked(Locale.US, 13))
            assertTrue(GameSettings.tfua)
        } finally {
            Locale.setDefault(locale)
            GameSettings.age = age
            GameSettings.consentStatus = status
        }
    }

    @Test
    fun settingsAreKeptAcrossASaveAndTheNextLoad() = GameHarness.onGlThread {
        val language = LanguageManager.currCode
        try {
            LanguageManager.setLanguage(Language.HE)
            SoundManager.setSfxOn(false)
            SoundManager.setMusicOn(false)
            GameSettings.boardSize = 5
            GameSettings.showHowTo = false
            GameSettings.consentStatus = ConsentStatus.DISAGREED
            GameSettings.age = 40
            GameSettings.countDeclinedRateMenu = 1
            GameSettings.appOpenCount = 7
            // The values above are written here. The lines that follow change some of them in
            // memory, so the load must bring the saved ones back.
            GameSettings.saveSettings()

            LanguageManager.setLanguage(Language.EN)
            SoundManager.setSfxOn(true)
            GameSettings.boardSize = 4
            GameSettings.age = 0
            GameSettings.loadSettings()

            assertEquals(Language.HE, LanguageManager.currCode)
            assertFalse(SoundManager.isSfxOn() || SoundManager.isMusicOn())
            assertEquals(5, GameSettings.boardSize)
            assertFalse(GameSettings.showHowTo)
            assertEquals(ConsentStatus.DISAGREED, GameSettings.consentStatus)
            assertEquals(40, GameSettings.age)
            assertEquals(1, GameSettings.countDeclinedRateMenu)
            assertEquals(8, GameSettings.appOpenCount)  // this start counted
        } finally {
            // Restores the defaults and saves them, so the stored settings left for later tests
            // hold these values and not the ones above.
            LanguageManager.setLanguage(language)
            SoundManager.setSfxOn(true)
            SoundManager.setMusicOn(true)
            GameSettings.boardSize = 4
            GameSettings.consentStatus = ConsentStatus.AGREED
            GameSettings.countDeclinedRateMenu = 0
            GameSettings.saveSettings()
        }
    }
}
