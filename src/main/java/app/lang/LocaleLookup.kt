/*
 * Maps a locale string to a Language, or returns null when nothing matches. fromLocale takes the
 * first run of two lowercase letters that the regex finds and looks it up exactly in langByCode.
 * Only when the regex finds nothing does it lowercase the input and search langByCode, then
 * langByAltCode, by key prefix.
 */
package app.lang

import com.badlogic.gdx.Gdx
import java.util.Locale
import app.lang.LanguageManager.Language

object LocaleLookup {
    /**
     * The keys mix language and country codes. A repeated key keeps the value of its last pair, so
     * "ar" gives AR.
     */
    private val langByCode: Map<String, Language> = mapOf(
        "en" to LanguageManager.Language.EN,
        "us" to LanguageManager.Language.EN,

        "es" to LanguageManager.Language.ES,
        "ar" to LanguageManager.Language.ES,

        "br" to LanguageManager.Language.PT,
        "pt" to LanguageManager.Language.PT,

        "gb" to LanguageManager.Language.EN,
        "ca" to LanguageManager.Language.EN,

        "ru" to LanguageManager.Language.RU,
        "by" to LanguageManager.Language.RU,

        "fr" to LanguageManager.Language.FR,

        "iw" to LanguageManager.Language.HE,
        "he" to LanguageManager.Language.HE,

        "kz" to LanguageManager.Language.RU,

        "ar" to LanguageManager.Language.AR,
        "fa" to LanguageManager.Language.FA,
        "il" to LanguageManager.Language.HE
    )

    private val langByAltCode: Map<String, Language> = mapOf(
        "spa" to LanguageManager.Language.ES,
        "pot" to LanguageManager.Language.PT,
        "rus" to LanguageManager.Language.RU,
        "blr" to LanguageManager.Language.RU,
        "kaz" to LanguageManager.Language.RU,
        "per" to LanguageManager.Language.FA,
        "isr" to LanguageManager.Language.HE
    )

    @JvmStatic
    fun fromLocale(locale: String): Language? {
        val regEx = try {
            """([a-z]{2})(_([A-Z]{2})_*\D*)?""".toRegex()
        } catch (ex: RuntimeException) {
            if (DebugFlag.isDebug) Gdx.app.error("game", null, ex)
            null
        }

        val langCode = if (regEx != null) {
            // find matches anywhere in the string, so "pt-BR" still yields "pt", and group 1 holds
            // the two letters.
            val matchResult = regEx.find(locale)
            matchResult?.destructured?.toList()?.get(0)
        } else {
            return fromPrefixTables(locale)
        }
        if (langCode == null || langCode.isEmpty()) return fromPrefixTables(locale)
        // A code that is found but not mapped, e.g. "de", returns null without the prefix
        // fallback.
        return langByCode[langCode]
    }

    /**
     * Returns the first key, in the map's insertion order, that the code starts with.
     */
    private fun findByPrefix(code: String, map: Map<String, Language>): Language? {
        for ((key, value) in map) {
            if (code.startsWith(key)) return value
        }
        return null
    }

    /**
     * "RUS" has no lowercase pair, so it lowercases to "rus" and hits key "ru". "ISR" misses
     * langByCode and matches "isr" in langByAltCode.
     */
    private fun fromPrefixTables(code: String): Language? {
        val lang = code.lowercase(Locale.ROOT)

        return findByPrefix(lang, langByCode)
            ?: findByPrefix(lang, langByAltCode)
    }
}
