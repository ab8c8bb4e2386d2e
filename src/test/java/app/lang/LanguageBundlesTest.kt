/*
 * Scans the main Kotlin and Java sources for string keys passed literally to the text lookup
 * calls. It then opens each language's bundle file and collects every such key that is absent or
 * blank there. On failure it lists every "language: key" pair, so one run shows all the gaps.
 */
package app.lang

import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.utils.I18NBundle
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.util.Locale
import java.util.MissingResourceException

class LanguageBundlesTest {
    // A literal key handed to a text lookup: getString, getWrappedString or translate.
    private val lookup = Regex("""\b(?:getString|getWrappedString|translate)\(\s*"([a-z][a-z0-9_]*)"\s*[,)]""")

    // The same call form on remote config and saved settings, not on the bundle.
    private val notBundleKeys = setOf("links", "mode", "language")

    @Test
    fun everyLanguageBundleHasEveryKeyTheCodeReads() {
        // The path is relative to the working directory, so the test has to run from the module
        // folder.
        val keys = File("src/main/java").walk().filter { it.extension == "kt" || it.extension == "java" }
            .flatMap { file -> lookup.findAll(file.readText()).map { it.groupValues[1] } }
            .toSet() - notBundleKeys
        // Guards the regex itself: if it matched nothing, the bundle check below would pass with
        // nothing to check.
        assertTrue(keys.toString(), "menu_play" in keys && "reach_sum_of" in keys)

        val missing = LanguageManager.Language.values().flatMap { lang ->
            // The locale is built as LanguageManager.setLanguage builds it.
            val locale = if (lang.region != null) Locale(lang.isoCode, lang.region) else Locale(lang.isoCode)
            val bundle = I18NBundle.createBundle(FileHandle(File("src/main/assets/" + lang.bundlePath)), locale)
            keys.filter { key ->
                try {
                    // A blank value counts as missing, and so does a key the bundle throws on.
                    bundle.get(key).isBlank()
                } catch (e: MissingResourceException) {
                    true
                }
            }.map { "$lang: $it" }
        }
        assertTrue(missing.toString(), missing.isEmpty())
    }
}
