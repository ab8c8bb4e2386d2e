package app.lang

import app.lang.GameSettings.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness
import java.util.Locale

class GameSettingsTest {
    private fun consentAsked(locale: Locale, age: Int): Boolean {
        Locale.setDefault(locale)
        GameSettings.age = age
        GameSettings.tfua = false
        GameSettings.consentStatus = ConsentStatus.UNKNOWN
        return GameSettings.isConsentRequired
    }

    @Test
    fun consentDependsOnTheCountrysAgeLimit() = GameHarness.onGlThread {
        val (locale, age, status) = Triple(Locale.getDefault(), GameSettings.age, GameSettings.consentStatus)
        try {
            GameSettings.loadSettings()  // reads data/GDPR_Countries.json
            assertTrue(consentAsked(Locale.GERMANY, 16))  // DEU: 16
            assertFalse(consentAsked(Locale.GERMANY, 15))
            assertEquals(ConsentStatus.NOT_REQUIRED, GameSettings.consentStatus)
            assertTrue(GameSettings.tfua)
            assertFalse(consentAsked(Locale.US, 30))  // no limit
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
}
