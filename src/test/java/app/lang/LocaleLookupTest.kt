/*
 * Checks how LocaleLookup maps device locale strings to a supported Language. The cases are a full
 * language-and-region code, a bare two-letter code, the code iw, an unsupported two-letter code,
 * and upper-case three-letter codes that are left to the prefix tables.
 */
package app.lang

import app.lang.LanguageManager.Language
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LocaleLookupTest {
    @Test
    fun mapsDeviceLanguagesAndLeavesUnknownTwoLetterCodesUnmapped() {
        assertEquals(Language.EN, LocaleLookup.fromLocale("en_US"))
        assertEquals(Language.AR, LocaleLookup.fromLocale("ar"))
        assertEquals(Language.HE, LocaleLookup.fromLocale("iw"))
        assertNull(LocaleLookup.fromLocale("de"))
        // No two lower-case letters: the prefix tables decide, the alternative codes last.
        assertEquals(Language.ES, LocaleLookup.fromLocale("SPA"))
        assertNull(LocaleLookup.fromLocale("XYZ"))
    }
}
