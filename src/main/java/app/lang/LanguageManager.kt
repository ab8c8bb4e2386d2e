/*
 * Holds the current UI language and its libGDX I18NBundle, and serves localized strings with
 * right-to-left handling. Either loadDefaultLanguage or setLanguage must run first, since currCode
 * and bundle are lateinit. loadDefaultLanguage reads the system locale through LocaleLookup and
 * falls back to EN. AR and FA text passes through the shared BidiProcessor, while HE text is
 * trimmed or word-reversed without it. getLangCodes caches a menu order based on the language
 * current at its first call. wrapText and getWrappedString run the same greedy word wrap, which
 * emits lines last-first.
 */
package app.lang

import com.badlogic.gdx.utils.I18NBundle
import com.badlogic.gdx.Gdx
import java.util.Locale
import analytics.event.ServiceApiHolder
import analytics.event.SettingKey
import text.BidiProcessor

object LanguageManager {
    /**
     * Each entry carries its English display name, its bundle path, and the ISO code plus optional
     * region that build the bundle's Locale. Only EN has a region, giving Locale("en", "US"). HE
     * uses "iw", which LocaleLookup also maps to HE.
     */
    enum class Language(
        private val langName: String,
        val bundlePath: String,
        val isoCode: String,
        val region: String? = null
    ) {
        EN("English", "locale/strings_en_US", "en", "US"),
        RU("Russian", "locale/strings_ru", "ru"),
        FA("Persian", "locale/strings_fa", "fa"),
        AR("Arabic", "locale/strings_ar", "ar"),
        HI("Hindi", "locale/strings_hi", "hi"),
        ES("Spanish", "locale/strings_es_LT", "es"),
        PT("Portuguese", "locale/strings_pt_BR", "pt"),
        DE("German", "locale/strings_de", "de"),
        FR("French", "locale/strings_fr", "fr"),
        IT("Italian", "locale/strings_it", "it"),
        HE("Hebrew", "locale/strings_he", "iw");

        val displayName: String get() = langName
    }

    val maxLineLength: Int get() = 30

    /**
     * Set only by setLanguage and loadDefaultLanguage. Reading it before either has run throws
     * UninitializedPropertyAccessException, which is why langName checks isInitialized first.
     */
    lateinit var currCode: Language
        private set
    private lateinit var currLangIso: String
    private lateinit var bundle: I18NBundle

    /** The current language's name, the value reported as SettingKey.LANGUAGE; null before any load. */
    val langName: String? get() = if (::currCode.isInitialized) currCode.displayName else null
    /**
     * Cached result of buildShowLangCodes. getLangCodes builds it only while it is uninitialized,
     * so a later setLanguage keeps the old order until buildShowLangCodes is called again.
     */
    lateinit var showLangCodes: Array<Language>

    private val bidi = BidiProcessor()

    @JvmField val instance = this

    // Languages left out of the language list
    private val excludedLangs = setOf(
        Language.DE, Language.IT, Language.FR, Language.HI
    )

    /**
     * These three groups, plus HE on its own, decide sharesGroup. A language can belong to a group
     * and still be in excludedLangs, as DE, IT and FR are.
     */
    val latinLangs = setOf(
        Language.ES, Language.DE, Language.IT, Language.FR, Language.PT
    )

    val arabicLangs = setOf(
        Language.AR, Language.FA
    )

    val englishRussianLangs = setOf(
        Language.EN, Language.RU
    )

    /**
     * Unlike loadDefaultLanguage, this neither writes nor reports SettingKey.LANGUAGE, and it does
     * not rebuild showLangCodes.
     */
    @JvmStatic
    fun setLanguage(language: Language) {
        currCode = language
        if (DebugFlag.isDebug) Gdx.app.log("game", "LANG: changeTo code=$currCode")

        val locale = if (currCode.region != null) {
            Locale(currCode.isoCode, currCode.region)
        } else {
            Locale(currCode.isoCode)
        }
        bundle = I18NBundle.createBundle(Gdx.files.internal(currCode.bundlePath), locale)
    }

    private fun trim(s: String) = s.trim()

    /**
     * True only when both languages fall in the same group; HE pairs only with itself, and HI, in
     * no group, never matches. E.g. ES with PT is true, EN with HE false.
     */
    private fun sharesGroup(other: Language): Boolean {
        return when {
            currCode in latinLangs && other in latinLangs -> true
            currCode in arabicLangs && other in arabicLangs -> true
            currCode in englishRussianLangs && other in englishRussianLangs -> true
            currCode == Language.HE && other == Language.HE -> true
            else -> false
        }
    }

    /**
     * Joins the words with no separator. HE reverses only the word order, so ("a", "b") gives
     * "ba". AR and FA take the bidi path below, and every other language keeps the given order.
     */
    fun combine(vararg words: String): String {
        val strBuilder = StringBuilder()
        return when (currCode) {
            Language.HE -> {
                (words.size - 1 downTo 0).forEach {
                    strBuilder.append(words[it])
                }

                if (DebugFlag.isDebug) Gdx.app.log("game", "Lang.comb strBuild res = ${strBuilder.toString()}")
                strBuilder.toString()
            }

            else -> {
                if (isRtl()) {
                    // Words in reverse order, wrapped in right-to-left embedding marks; the close
                    // mark comes first, as the builder is reversed below
                    strBuilder.append('\u202c')

                    (words.size - 1 downTo 0).forEach {
                        strBuilder.append(words[it])

                        if (DebugFlag.isDebug) Gdx.app.log("game", "Lang.comb word[$it] = ${words[it]}")
                    }
                    strBuilder.append('\u202b')

                    if (DebugFlag.isDebug) Gdx.app.log("game", "Lang.comb strBuild res = ${strBuilder.toString()}")
                    // For AR with words ("ab", "cd") the builder holds U+202C "cdab" U+202B.
                    // Reversing gives U+202B "badc" U+202C, so the embedding opens and closes
                    // before bidi.process runs. Zero words still yields both marks.
                    bidi.process(strBuilder.reverse().toString())
                } else {
                    words.forEach { strBuilder.append(it) }
                    strBuilder.toString()
                }
            }
        }
    }

    /**
     * HE text is trimmed but not bidi-processed, AR and FA text is bidi-processed but not trimmed,
     * and other languages get the bundle value unchanged.
     */
    fun getString(key: String): String {
        return when (currCode) {
            Language.HE -> {
                trim(bundle.get(key))
            }

            else -> {
                if (isRtl()) {
                    bidi.process(bundle.get(key))
                } else {
                    bundle.get(key)
                }
            }
        }
    }

    fun getLangCodes(): Array<Language> {
        if (!::showLangCodes.isInitialized) {
            buildShowLangCodes()
        }
        return showLangCodes
    }

    /**
     * The order is EN, then the current language, then the remaining entries in declaration order,
     * skipping EN, the current language and excludedLangs; the AR branch also drops HE. RU gives
     * [EN, RU, FA, AR, ES, PT, HE] and AR gives [EN, AR, RU, FA, ES, PT]. The current language is
     * added even when excluded, so DE gives [EN, DE, RU, FA, AR, ES, PT, HE].
     */
    fun buildShowLangCodes(): Array<Language> {
        return when (currCode) {
            Language.AR -> {
                val allCodes = Language.values()
                val langList = ArrayList<Language>().apply {
                    add(Language.EN)
                    add(LanguageManager.currCode)

                    allCodes.forEach {
                        if (it != Language.EN && it != Language.HE && it != LanguageManager.currCode && it !in excludedLangs) {
                            add(it)
                        }
                    }
                }
                langList.toTypedArray()
            }

            else -> {
                val allCodes = Language.values()
                val langList = ArrayList<Language>().apply {
                    add(Language.EN)

                    if (LanguageManager.currCode != Language.EN) add(LanguageManager.currCode)

                    allCodes.forEach {
                        if (it != Language.EN && it != LanguageManager.currCode && it !in excludedLangs) {
                            add(it)
                        }
                    }
                }
                langList.toTypedArray()
            }
        }.also { showLangCodes = it }
    }

    /**
     * True for AR and FA only; HE is right-to-left but not in arabicLangs.
     */
    fun isArabicLang(): Boolean {
        return currCode in arabicLangs
    }

    /**
     * False when the target shares the current language's group, e.g. ES to PT or ES to ES, while
     * EN to HE is true. With HI current no group matches, so every target, HI included, returns
     * true.
     */
    fun canSwitchTo(newCode: Language): Boolean {
        return !sharesGroup(newCode)
    }

    fun isRtl(): Boolean {
        return currCode in setOf(
            Language.AR, Language.FA, Language.HE
        )
    }

    /**
     * Same membership test as isRtl, applied to the given language instead of currCode.
     */
    fun isRtlCode(language: Language): Boolean {
        return language in setOf(
            Language.AR, Language.FA, Language.HE
        )
    }

    /**
     * Compares against the English display name, e.g. "Hebrew", not the ISO code.
     */
    fun isCurrLang(name: String): Boolean {
        return currCode.displayName == name
    }

    /**
     * Maps the default Locale's language code through LocaleLookup, falling back to EN when
     * nothing matches; "de", for example, gives EN. It then loads the bundle, stores the display
     * name in SettingKey.LANGUAGE and logs that setting through ServiceApiHolder.
     */
    fun loadDefaultLanguage() {
        currLangIso = Locale.getDefault().language
        if (DebugFlag.isDebug) Gdx.app.log("game", "LANG: LOAD DEF lang: Locale.getDefault().getLanguage() = $currLangIso")

        currCode = LocaleLookup.fromLocale(currLangIso) ?: Language.EN
        if (DebugFlag.isDebug) Gdx.app.log("game", "LANG: LOAD DEF lang res code=$currCode")

        val locale = if (currCode.region != null) {
            Locale(currCode.isoCode, currCode.region)
        } else {
            Locale(currCode.isoCode)
        }
        bundle = I18NBundle.createBundle(Gdx.files.internal(currCode.bundlePath), locale)

        SettingKey.LANGUAGE.value = currCode.displayName
        ServiceApiHolder.serviceApi.logSetting(SettingKey.LANGUAGE)
    }

    /**
     * Only logs and delegates to setLanguage, so the setting is not reported again.
     */
    fun loadFromSettings(code: Language) {
        if (DebugFlag.isDebug) Gdx.app.log("game", "LANG: LOAD LANG FROM SETTINGS code = $code")
        setLanguage(code)
    }

    // Splits text into lines of at most maxLineLen characters, joined with the last line first
    fun wrapText(txt: String, maxLineLen: Int, reverseAfterWrapping: Boolean): String {
        // Text that already fits is returned unchanged, with no trailing newline and no reversal,
        // whatever reverseAfterWrapping says.
        if (txt.length <= maxLineLen) return txt

        if (DebugFlag.isDebug) Gdx.app.log("game", "Lang.splitLines START txt = $txt, strBuilder.length = ${txt.length}")

        val strBuilder = StringBuilder()
        var currWord = StringBuilder()
        val strLines = ArrayList<String>()
        val lineBuilder = StringBuilder()

        // currLineLen is the line's length, -1 while it is empty, so adding a word costs
        // currLineLen + 1 + its length: the separating space counts, and the first word adds none.
        var currLineLen = -1
        // Any whitespace character, newlines and tabs included, ends a word; words within a line
        // are rejoined with a space.
        for (c in txt) {
            if (c.isWhitespace()) {
                // Words are never split. If the first word is longer than maxLineLen, an empty
                // line is pushed ahead of it.
                if (currWord.length + currLineLen + 1 > maxLineLen) {
                    // The word opens a new line: the finished line goes to strLines and
                    // currLineLen restarts at the word's length.
                    strBuilder.clear()
                    strBuilder.append(currWord)
                    currLineLen = currWord.length

                    strLines.add(lineBuilder.toString())
                    lineBuilder.clear()
                    lineBuilder.append(currWord)
                } else {
                    if (strBuilder.isNotEmpty()) {
                        strBuilder.append(" ")
                    }
                    // This increment counts the separating space, or lifts the empty-line -1 to 0
                    // for the first word.
                    currLineLen++

                    strBuilder.append(currWord)
                    currLineLen += currWord.length

                    if (lineBuilder.isNotEmpty()) {
                        lineBuilder.append(" ")
                    }

                    lineBuilder.append(currWord)
                }

                currWord.clear()
            } else {
                currWord.append(c)
            }
        }

        // The last word is still in currWord after the loop, so it gets the same overflow test
        // here.
        if (currLineLen + currWord.length + 1 > maxLineLen) {
            strBuilder.clear()
            strBuilder.append(currWord)

            // On overflow both the pending line and the last word are pushed, so the last word
            // stands alone on its own line.
            strLines.add(lineBuilder.toString())
            strLines.add(currWord.toString())
        } else {
            if (strBuilder.isNotEmpty()) {
                strBuilder.append(" ")
            }

            strBuilder.append(currWord)

            if (lineBuilder.isNotEmpty()) {
                lineBuilder.append(" ")
            }

            lineBuilder.append(currWord)
            strLines.add(lineBuilder.toString())
        }

        // With "aa bb cc" and maxLineLen 5, "aa" (2) and "bb" (2 + 2 + 1 = 5) share a line and
        // "cc" would make 8. strLines is then ["aa bb", "cc"], and the result is "cc\naa bb\n",
        // with every line ending in a newline.
        val resultBuilder = StringBuilder()
        (strLines.size - 1 downTo 0).forEach {
            resultBuilder.append(strLines[it])
            resultBuilder.append("\n")
        }

        if (DebugFlag.isDebug) Gdx.app.log("game", "Lang.splitLines FIN strBuilder. = $strBuilder")
        if (DebugFlag.isDebug) Gdx.app.log("game", "Lang.splitLines FIN resultBuilder = $resultBuilder")

        // Reversal works per character over the whole result, so the example becomes "\nbb
        // aa\ncc": the lines are back in first-to-last order, each mirrored, with a leading
        // newline.
        return if (reverseAfterWrapping) {
            resultBuilder.reverse().toString()
        } else {
            resultBuilder.toString()
        }
    }

    /**
     * Runs the wrapText algorithm on a bundle string, with reversal always on. HE uses the raw,
     * untrimmed bundle value; other languages go through getString, so AR and FA text is
     * bidi-processed before wrapping.
     */
    fun getWrappedString(key: String, maxLineLen: Int): String {
        val text = when (currCode) {
            Language.HE -> {
                bundle.get(key)
            }
            else -> getString(key)
        }

        // Short text is only trimmed, neither wrapped nor reversed.
        if (text.length <= maxLineLen) return trim(text)

        if (DebugFlag.isDebug) Gdx.app.log("game", "Lang.splitLines START txt = $text, strBuilder.length = ${text.length}")

        val strBuilder = StringBuilder()
        var currWord = StringBuilder()
        val strLines = ArrayList<String>()
        val lineBuilder = StringBuilder()

        var currLineLen = -1
        for (c in text) {
            if (c.isWhitespace()) {
                if (currWord.length + currLineLen + 1 > maxLineLen) {
                    strBuilder.clear()
                    strBuilder.append(currWord)
                    currLineLen = currWord.length

                    strLines.add(lineBuilder.toString())
                    lineBuilder.clear()
                    lineBuilder.append(currWord)
                } else {
                    if (strBuilder.isNotEmpty()) {
                        strBuilder.append(" ")
                    }
                    currLineLen++

                    strBuilder.append(currWord)
                    currLineLen += currWord.length

                    if (lineBuilder.isNotEmpty()) {
                        lineBuilder.append(" ")
                    }

                    lineBuilder.append(currWord)
                }

                currWord.clear()
            } else {
                currWord.append(c)
            }
        }

        if (currLineLen + currWord.length + 1 > maxLineLen) {
            strBuilder.clear()
            strBuilder.append(currWord)

            strLines.add(lineBuilder.toString())
            strLines.add(currWord.toString())
        } else {
            if (strBuilder.isNotEmpty()) {
                strBuilder.append(" ")
            }

            strBuilder.append(currWord)

            if (lineBuilder.isNotEmpty()) {
                lineBuilder.append(" ")
            }

            lineBuilder.append(currWord)
            strLines.add(lineBuilder.toString())
        }

        val resultBuilder = StringBuilder()
        (strLines.size - 1 downTo 0).forEach {
            resultBuilder.append(strLines[it])
            resultBuilder.append("\n")
        }

        if (DebugFlag.isDebug) Gdx.app.log("game", "Lang.splitLines FIN strBuilder. = $strBuilder")
        if (DebugFlag.isDebug) Gdx.app.log("game", "Lang.splitLines FIN resultBuilder = $resultBuilder")

        // Always reversed, so HE text "aa bb cc" with maxLineLen 5 yields "\nbb aa\ncc".
        return resultBuilder.reverse().toString()
    }
}
