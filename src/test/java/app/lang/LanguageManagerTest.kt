/*
 * Checks how LanguageManager joins text pieces and wraps lines for left-to-right and right-to-left
 * languages. Each case switches the current language through inLanguage, which runs on the GL
 * thread and always restores the previous language, even when an assertion fails.
 */
package app.lang

import app.lang.LanguageManager.Language
import org.junit.Assert.assertEquals
import org.junit.Test
import testutil.GameHarness

class LanguageManagerTest {
    /**
     * Returns the block's result, so assertions can run after the language is switched back, as
     * the right-to-left test does.
     */
    private fun <T> inLanguage(language: Language, block: () -> T): T = GameHarness.onGlThread {
        val previous = LanguageManager.currCode
        LanguageManager.setLanguage(language)
        try { block() } finally { LanguageManager.setLanguage(previous) }
    }

    @Test
    fun leftToRightCombinesInOrderAndWrapsLastLineFirst() = inLanguage(Language.EN) {
        assertEquals("Level 3", LanguageManager.combine("Level", " ", "3"))
        // A text shorter than the width comes back unchanged, with no newline added.
        assertEquals("short", LanguageManager.wrapText("short", 10, true))
        // Words fill lines of at most 10 characters, "ab cd efgh" then "ij". The lines come out
        // last line first, each ending in a newline.
        assertEquals("ij\nab cd efgh\n", LanguageManager.wrapText("ab cd efgh ij", 10, false))
        // With the flag true, the same result comes back with the whole string reversed, newlines
        // included.
        assertEquals("\nhgfe dc ba\nji", LanguageManager.wrapText("ab cd efgh ij", 10, true))
    }

    @Test
    fun rightToLeftCombinesWordsInDrawingOrder() {
        // Hebrew reverses the word order only.
        assertEquals("cd ab", inLanguage(Language.HE) { LanguageManager.combine("ab", " ", "cd") })
        // Arabic and Persian take drawing-order words and give the drawing order of the whole.
        assertEquals("\u05d2 \u05d0\u05d1", inLanguage(Language.AR) { LanguageManager.combine("\u05d0\u05d1", " ", "\u05d2") })
        // Arabic letters are joined: lam and alef become their ligature.
        assertEquals("\ufefb", inLanguage(Language.FA) { LanguageManager.combine("\u0627\u0644") })
    }
}
