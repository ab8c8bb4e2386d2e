/*
 * Builds the game's bitmap fonts for the current language and stores them on ResourceManager.
 * generateFont rasterises a TrueType file at a given pixel size with linear filtering, limited to
 * a chosen character set. On a libGDX runtime failure it falls back to a default BitmapFont
 * instead. applyMegaFont fills digitsFont. loadFonts then picks mainFont by language and reuses
 * digitsFont for EN and RU, so applyMegaFont has to run first for those two. The EN/RU path also
 * loads a prebuilt .fnt file synchronously through the AssetManager into extraFont.
 */
package app.resources

import analytics.event.ServiceApiHolder
import app.lang.DebugFlag
import app.lang.LanguageManager
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import com.badlogic.gdx.utils.GdxRuntimeException
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.assets.loaders.BitmapFontLoader
import java.util.Locale

class FontManager {

    /**
     * Glyph set for the digits font: the full Cyrillic upper and lower case including Ё, then
     * Latin letters, digits and punctuation.
     */
    private val cyrillicCharset = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюяABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890.,:;_¡!¿?\"'+-*/()[]={}x‘’“”"

    /**
     * Latin with Croatian-style letters, an extended Cyrillic set and accented Western letters.
     * Being a raw string, it also holds the line breaks and leading spaces of its continuation
     * lines, and the backslash before the quote stays a character of its own.
     */
    private val centralEuropeanCharset = """ABCČĆDĐEFGHIJKLMNOPQRSŠTUVWXYZŽabcčćdđefghijklmnopqrsštuvwxyzž
            АБВГҐДЂЕЁЄЖЗЅИІЇЙКЛЉМНЊОПРСТЋУЎФХЦЧЏШЩЪЫЬЭЮЯабвгґдђеёєжзѕиіїйклљмнњопрстћуўфхцчџшщъыьэюя
            1234567890.,:;_¡!¿?\"'+-*/()[]={}x‘’“”
            ĂÂÄÀàáãâäăÉÈËÊéèêëÎÏìíïîÔÖƠòóôõöơÙÚÛÜƯúùûüưŸÿñÇçÆæŒœẞß"""

    /**
     * Escaped letters first, then the same digits, punctuation and Latin letters the other sets
     * carry.
     */
    private val hebrewCharset = "\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05da\u05dc\u05de\u05dd\u05e0\u05df\u05e1\u05e2\u05e4\u05e3\u05e6\u05e5\u05e7\u05e8\u05e9\u05ea1234567890.,:;_\u00a1!\u00bf?\"'+-*/()[]={}x\u2018\u2019\u201c\u201dABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"

    /**
     * Every code point from U+0900 through U+097F, 128 in all, followed by Latin letters, digits
     * and punctuation.
     */
    private val devanagariCharset = "\u0900\u0901\u0902\u0903\u0904\u0905\u0906\u0907\u0908\u0909\u090a\u090b\u090c\u090d\u090e\u090f\u0910\u0911\u0912\u0913\u0914\u0915\u0916\u0917\u0918\u0919\u091a\u091b\u091c\u091d\u091e\u091f\u0920\u0921\u0922\u0923\u0924\u0925\u0926\u0927\u0928\u0929\u092a\u092b\u092c\u092d\u092e\u092f\u0930\u0931\u0932\u0933\u0934\u0935\u0936\u0937\u0938\u0939\u093a\u093b\u093c\u093d\u093e\u093f\u0940\u0941\u0942\u0943\u0944\u0945\u0946\u0947\u0948\u0949\u094a\u094b\u094c\u094d\u094e\u094f\u0950\u0951\u0952\u0953\u0954\u0955\u0956\u0957\u0958\u0959\u095a\u095b\u095c\u095d\u095e\u095f\u0960\u0961\u0962\u0963\u0964\u0965\u0966\u0967\u0968\u0969\u096a\u096b\u096c\u096d\u096e\u096f\u0970\u0971\u0972\u0973\u0974\u0975\u0976\u0977\u0978\u0979\u097a\u097b\u097c\u097d\u097e\u097fABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890.,:;_\u00a1!\u00bf?\"'+-*/()[]={}x\u2018\u2019\u201c\u201d"

    /**
     * Never throws GdxRuntimeException: a failure is recorded through the service API (and logged
     * only in debug) and an empty BitmapFont is returned, so the caller always gets a font object.
     */
    fun generateFont(fileName: String, size: Int, color: Color = Color.WHITE, charset : String? = null): BitmapFont {
        try {
            if (DebugFlag.instance.isDebug) {
                Gdx.app.log("game", "loadFonts generateFont - $fileName")
            }
            // The constructor reads the file at once, so a missing or unreadable font surfaces
            // here as GdxRuntimeException, before any generator exists that would need disposing.
            val fontGenerator = FreeTypeFontGenerator(Gdx.files.internal(fileName))
            val parameter = FreeTypeFontGenerator.FreeTypeFontParameter().apply {
                this.size = size
                this.color = color
                // Linear filtering for both shrinking and enlarging keeps glyph edges smooth when
                // drawn at other scales.
                minFilter = Texture.TextureFilter.Linear
                magFilter = Texture.TextureFilter.Linear
                // When charset is null the parameter keeps its default character set; otherwise only
                // the listed characters get glyphs.
                charset?.let { this.characters = it }
            }
            // The generator is only needed to build the glyphs, so it is released once the font
            // exists, or once building it failed.
            return try { fontGenerator.generateFont(parameter) } finally { fontGenerator.dispose() }
        } catch (e: GdxRuntimeException) {
            if (DebugFlag.instance.isDebug) {
                Gdx.app.error("game", null, e)
            }
            // Only GdxRuntimeException is caught here; any other exception still reaches the
            // caller.
            ServiceApiHolder.serviceApi.logException(e)
            return BitmapFont()
        }

    }

    fun applyMegaFont() {
        // Size 60 with the Cyrillic set; loadFonts reuses this object as mainFont for EN and RU.
        ResourceManager.instance.digitsFont = generateFont("fonts/MegaFontInc.ttf", 60, charset = cyrillicCharset)
    }

    fun loadFonts(assetManager: AssetManager) {
        // Exactly one branch applies, checked top down: EN and RU match before latinLangs is
        // consulted, and a language in none of the groups leaves mainFont as it was.
        val currLang = LanguageManager.currCode

        //load main font
        when {
            currLang === LanguageManager.Language.EN || currLang === LanguageManager.Language.RU -> { //en or ru
                ResourceManager.instance.run{
                    // Shares the font built by applyMegaFont; if that has not run, mainFont gets
                    // whatever digitsFont currently holds.
                    mainFont = digitsFont
                    queueFontLoad(assetManager, "fonts/NotoSansRegular.fnt")
                    // finishLoading blocks until every queued asset is loaded, so the get below
                    // finds the font; without it get would throw because the asset is not loaded
                    // yet.
                    assetManager.finishLoading()
                    extraFont = assetManager.get("fonts/NotoSansRegular.fnt", BitmapFont::class.java)
                }
            }
            LanguageManager.latinLangs.contains(currLang) -> { //latin, cyrillic and diacritic latin languages
                ResourceManager.instance.mainFont = generateFont("fonts/VarelaRound.ttf", 60, charset = centralEuropeanCharset)
            }
            LanguageManager.arabicLangs.contains(currLang) -> { // arabic
                // The default locale's string form, a space and a few escaped marks start the set,
                // so those characters get glyphs too.
                var arabicChars = Locale.getDefault().toString() + " \u0651\u0621\u02be\u0627\u25cc\u064f\ufe78\u25cc\u064b\ufe70\u06C7"
                arabicChars += "1234567890.,:;_¡!؟¿?\"'+-*/()[]={}x‘’“”" //western digits and punctuation
                arabicChars += "،." // Arabic comma and full stop
                arabicChars += "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
                // The Arabic and Persian letters and the joined forms the bidi processor draws them in
                arabicChars += ('\u0600'..'\u06ff').joinToString("") + ('\ufb50'..'\ufbff').joinToString("") +
                    ('\ufe70'..'\ufeff').joinToString("")
                // Characters left out of the set gathered above have no glyph in this font.
                ResourceManager.instance.mainFont = generateFont("fonts/ElMessiri.ttf", 60, charset = arabicChars)
            }
            currLang === LanguageManager.Language.HE -> {// hebrew
                ResourceManager.instance.mainFont = generateFont("fonts/VarelaRound.ttf", 60, charset = hebrewCharset)
            }
            currLang === LanguageManager.Language.HI -> {// hindi
                ResourceManager.instance.mainFont = generateFont("fonts/MartelBold.ttf", 60, charset = devanagariCharset)
            }
        }
    }

    /**
     * Only queues the load; the font is usable after the AssetManager finishes, which loadFonts
     * forces with finishLoading.
     */
    private fun queueFontLoad(assetManager: AssetManager, fileName: String) {
        val parameter = BitmapFontLoader.BitmapFontParameter().apply {
            minFilter = Texture.TextureFilter.Linear
            magFilter = Texture.TextureFilter.Linear
            flip = false
        }
        assetManager.load(fileName, BitmapFont::class.java, parameter)
    }
}
