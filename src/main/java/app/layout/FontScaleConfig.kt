/*
 * Holds the process-wide font scale factors and layout ratios that screens read, and rewrites them
 * to suit the current language. initFontScaleForRatio reads LanguageManager.currCode and runs one
 * private per-language layout method that overwrites nearly every mutable field, and several of
 * those methods also zero three insets on ScreenLayout. Each apply method starts with that same
 * call, and applyLanguageFontScale then adjusts a few fields for six languages. The index-based
 * lookups read fields, the language and the board size at call time, so their results follow the
 * most recent layout call.
 */
package app.layout

import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import app.lang.LanguageManager.Language
import logging.AppLogger

object FontScaleConfig {

    /**
     * The starting values in this block and the ratio block hold only until the first layout call,
     * because every language layout writes every var in both blocks; for a language without a
     * layout they stay in force.
     */
    private val scaleBase = 0.88f
    /**
     * Public alias of the private base value 0.88; mediumScaleFor subtracts from it.
     */
    val scaleMinor = scaleBase
    val scaleAccent = 0.45f
    val scaleMid = 0.55f
    var scaleLow = 0.325f
        private set
    private var scaleHigh = 0.6f
    var scaleTop = 0.675f
        private set
    private var scaleWide = 0.6725f
    var scaleNarrow = 0.375f
        private set
    var scaleHalf = 0.48f
        private set
    var scaleHalfAlt = 0.48f
        private set
    var scaleSmall = 0.45f
        private set
    private var scaleSmallAlt = 0.5f
    var scaleSoft = 0.5f
        private set
    var scaleCore = 0.575f
        private set
    var scaleCoreAlt = 0.5f
        private set
    var scaleBody = 0.5f
        private set
    var scaleCaption = 0.45f
        private set
    var scaleTitle = 0.45f
        private set
    var scaleLabel = 0.45f
        private set
    var scaleSub = 0.45f
        private set
    var scaleFooter = 0.35f
        private set
    private val scaleFloor = 0.5f
    private val scaleCeil = 0.6f
    /**
     * This and the other fields that start at 0f stay zero until a layout that sets them runs. If
     * an unlisted language is the only one used, they remain zero.
     */
    var labelRatio = 0f
        private set
    var cellRatio = 0f
        private set
    var tileRatio = 0f
        private set
    var panelRatio = 0f
        private set
    var buttonRatio = 0f
        private set
    var gridRatio = 0.8f
        private set
    private var headerRatio = 0.55f
    private var footerRatio = 0.6f
    private var bannerRatio = 0.6f
    var rowRatio = 0.45f
        private set
    var iconRatio = 0.8f
        private set
    var titleRatio = 0.65f
        private set
    var subtitleRatio = 0.65f
        private set
    var menuRatio = 0.6f
        private set
    var sideRatio = 0f
        private set
    var hintRatio = 0.41f
        private set
    var textRatio = 0f
        private set
    var labelSize = 0f
        private set
    var chipRatio = 0f
        private set
    var spacingRatio = 0.4f
        private set
    /**
     * Unlike the surrounding fields, these three have public setters, so other code may assign
     * them, but the next layout call overwrites all three, for example to 0.475, 0.525 and 0.475
     * under English.
     */
    var scoreRatio = 0f
    var timerRatio = 0f
    var gameRatio = 0f
    var stepRatio = 0.5f
        private set
    var countRatio = 0.5f
        private set
    var pageRatio = 0.45f
        private set

    // ── Dialog scales (pause, round end, rate, error and credits dialogs; the font is 60 px) ──
    @JvmField var titleFontScale = 0.55f
    /**
     * No method in this object writes this block or the screen block below, so a language change
     * leaves these values as they are; only assignments from other code change them.
     */
    @JvmField var bodyFontScale = 0.42f
    @JvmField var buttonFontScale = 0.55f
    @JvmField var levelFontScale = 0.5f
    @JvmField var loseFontScale = 0.65f
    @JvmField var congratsFontScale = 0.62f
    @JvmField var messageFontScale = 0.45f
    @JvmField var okFontScale = 0.55f
    @JvmField var resumeScale = 0.7f
    @JvmField var menuScale = 0.6f
    @JvmField var howToScale = 0.6f

    // ── Screen scales (age choice, consent, main menu, pre-game) ──
    @JvmField var mainTitleFontScale = 0.5f
    @JvmField var secondTitleFontScale = 0.34f  // RTL cells are a third of the unscaled height
    @JvmField var noteFontScale = 0.33f
    @JvmField var labelFontScale = 0.5f
    @JvmField var startButtonFontScale = 0.65f
    /**
     * These four are functions returning constants, so unlike the fields above they cannot be
     * changed at run time.
     */
    fun listFontScale() = 0.55f
    fun continueFontScale() = 0.6f
    fun lockedFontScale() = 0.42f
    fun langFontScale() = 0.4f

    /**
     * With scaleMinor at 0.88, indexes 1 to 4 give 0.88; indexes 5 to 10 give 0.88 minus 0.05
     * times the index, so 5 gives 0.63, 8 gives 0.48 and 10 gives 0.38; any other index, including
     * 0 and negatives, falls back to 0.88. The 5..8 and 9..10 branches use the same formula.
     */
    fun mediumScaleFor(index: Int): Float {
        if (index in 1..4) return scaleMinor + 0.0f
        if (index in 5..8) return scaleMinor - index * 0.05f
        if (index in 9..10) return scaleMinor - index * 0.05f
        return scaleMinor + 0.0f
    }

    // Portuguese and Spanish get a slightly smaller scale for some indexes.
    fun iberianScaleFor(index: Int): Float {
        // The set is rebuilt on every call; only PT and ES reach the per-index table, and every
        // other language gets scaleCoreAlt unchanged.
        val iberian = setOf(Language.PT, Language.ES)
        val isIberian = iberian.contains(LanguageManager.currCode)
        if (isIberian) {
            // Offsets apply to scaleCoreAlt as it stands now: after the Spanish layout it is 0.42,
            // so index 5 gives 0.39, 6 gives 0.38, 7 gives 0.41, 4 and 10 give 0.40, and other
            // indexes 0.42; after applyLanguageFontScale for ES it is 0.4, so index 5 gives 0.37.
            when (index) {
                5 -> return scaleCoreAlt - 0.03f
                6 -> return scaleCoreAlt - 0.04f
                7 -> return scaleCoreAlt - 0.01f
                4, 10 -> return scaleCoreAlt - 0.02f
            }
        }
        return scaleCoreAlt
    }

    // Scale depends on the board size (4 or other) and the index.
    fun boardScaleFor(index: Int): Float {
        // Board size is read from GameSettings on every call, so the result follows the current
        // setting; only a size of exactly 4 uses the first table.
        val boardSize = GameSettings.boardSize
        if (boardSize == 4) {
            // Size 4: index 4 gives 0.68, 5 gives 0.53, 6 and 7 give the index times 0.05 (0.30
            // and 0.35), 8 gives 0.325, 9 to 20 give 0.2, and anything else, such as 1 to 3, 0 or
            // 21, gives 0.88.
            if (index == 4) return scaleBase - 0.2f
            if (index == 5) return scaleBase - 0.35f
            if (index in 6..7) return index * 0.05f
            if (index == 8) return 0.325f
            if (index in 9..20) return 0.2f
            return scaleBase
        } else if (index in 1..2) {
            return scaleBase - 0.08f
        } else if (index == 3) {
            return scaleBase - 0.2f
        } else if (index == 4) {
            return scaleBase - 0.35f
        } else if (index == 5) {
            return 0.45f
        } else if (index == 6) {
            return 0.375f
        } else {
            return 0.25f
        }
    }

    /**
     * Same effect as calling initFontScaleForRatio directly.
     */
    fun applyFontScale05859375() {
        initFontScaleForRatio()
    }

    /**
     * The layout must run first so that the values below replace some of its values; for example,
     * RU scaleTitle becomes 0.425 instead of 0.45. A later call to initFontScaleForRatio,
     * applyFontScale05859375, applyFontScale0625 or applyDefaultFontScale discards these overrides.
     */
    fun applyLanguageFontScale() {
        initFontScaleForRatio()
        // For ES, scaleCoreAlt goes from the layout's 0.42 to 0.4, scaleCaption from 0.42 to 0.39
        // and scaleTitle from 0.55 to 0.52, while scaleLabel is rewritten to the 0.55 it already
        // had. Languages without a branch keep the layout values.
        when (LanguageManager.currCode) {
            // English changes only scaleCaption, from the layout's 0.525 to 0.5; Russian below
            // lowers scaleCoreAlt from 0.5 to 0.48 and scaleCaption from 0.515 to 0.5.
            Language.EN -> {
                scaleCaption = 0.5f
            }
            Language.RU -> {
                scaleCoreAlt = 0.48f
                scaleCaption = 0.5f
                scaleTitle = 0.425f
            }
            Language.ES -> {
                scaleCoreAlt = 0.4f
                scaleCaption = 0.39f
                scaleTitle = 0.52f
                scaleLabel = 0.55f
            }
            Language.PT -> {
                scaleCoreAlt = 0.4f
                scaleCaption = 0.4f
                scaleTitle = 0.52f
                scaleLabel = 0.55f
            }
            // The caption, title and label values equal what the Arabic layout already wrote, so
            // the net change for AR is scaleCoreAlt, from 0.585 to 0.52.
            Language.AR -> {
                scaleCoreAlt = 0.52f
                scaleCaption = 0.585f
                scaleTitle = 0.585f
                scaleLabel = 0.585f
            }
            // For HE, likewise, only scaleCoreAlt changes, from 0.515 to 0.485; the other three
            // repeat the Hebrew layout.
            Language.HE -> {
                scaleCoreAlt = 0.485f
                scaleCaption = 0.54f
                scaleTitle = 0.54f
                scaleLabel = 0.54f
            }
            else -> Unit
        }
    }

    // No per-language adjustments beyond the base tables.
    fun applyFontScale075() {
        initFontScaleForRatio()
        // Every branch, else included, is empty, so the result is the same as calling
        // initFontScaleForRatio alone.
        when (LanguageManager.currCode) {
            Language.EN -> Unit
            Language.RU -> Unit
            Language.HI -> Unit
            Language.DE -> Unit
            Language.FA -> Unit
            Language.ES -> Unit
            Language.IT -> Unit
            Language.FR -> Unit
            Language.PT -> Unit
            Language.AR -> Unit
            Language.HE -> Unit
            else -> Unit
        }
    }

    /**
     * Only the listed languages call a layout; IT, FR and DE take the English one. For any other
     * language every value keeps whatever the previous call or the initial values left.
     */
    fun initFontScaleForRatio() {
        // The message is logged only when DebugFlag.isDebug is set; the choice of layout below
        // does not depend on the flag.
        if (DebugFlag.isDebug) AppLogger.debug("game", "initFontScaleForRatio5to3")
        // The language is read once per call, so after LanguageManager.currCode changes, this
        // method or one of the apply methods must run again for the fields to follow.
        when (LanguageManager.currCode) {
            Language.RU -> initRussianLayout()
            Language.EN -> initEnglishLayout()
            Language.DE -> initGermanLayout()
            Language.FA -> initPersianLayout()
            Language.ES -> initSpanishLayout()
            Language.IT -> initItalianLayout()
            Language.FR -> initFrenchLayout()
            Language.PT -> initPortugueseLayout()
            Language.AR -> initArabicLayout()
            Language.HE -> initHebrewLayout()
            Language.HI -> initHindiLayout()
            else -> Unit
        }
    }

    fun applyFontScale0625() {
        initFontScaleForRatio()
    }

    /**
     * This does not restore the initial field values. Like applyFontScale05859375 and applyFontScale0625,
     * it reapplies the current language's layout.
     */
    fun applyDefaultFontScale() {
        initFontScaleForRatio()
    }

    /**
     * Differs from the English layout in only seven values, all smaller: textRatio 0.885,
     * labelSize and spacingRatio 0.8, scaleCaption 0.515, scaleTitle 0.45, and scaleCore and
     * scaleSub 0.415. Like the English layout, it leaves the ScreenLayout insets untouched.
     */
    private fun initRussianLayout() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "initRussianFor5to3")
        titleRatio = 0.6f
        subtitleRatio = 0.6f
        sideRatio = 0.55f
        menuRatio = 0.6f
        textRatio = 0.885f
        labelSize = 0.8f
        chipRatio = 0.75f
        spacingRatio = 0.8f
        labelRatio = 0.7f
        cellRatio = 0.6f
        tileRatio = 0.6f
        panelRatio = 0.6f
        buttonRatio = 0.55f
        gridRatio = 0.7f
        headerRatio = 0.55f
        footerRatio = 0.6f
        bannerRatio = 0.6f
        rowRatio = 0.45f
        iconRatio = 0.8f
        scaleCoreAlt = 0.5f
        scaleCaption = 0.515f
        scaleTitle = 0.45f
        scaleLabel = 0.55f
        scaleSmall = 0.45f
        scaleSmallAlt = 0.5f
        scaleCore = 0.415f
        scaleSoft = 0.45f
        scaleHigh = 0.575f
        scaleTop = 0.575f
        scaleWide = 0.5725f
        scaleNarrow = 0.425f
        scaleHalf = 0.48f
        scaleHalfAlt = 0.48f
        scaleSub = 0.415f
        scaleFooter = 0.4f
        scaleLow = 0.325f
        scaleBody = 0.5f
        scoreRatio = 0.475f
        timerRatio = 0.525f
        gameRatio = 0.475f
        pageRatio = 0.51f
        countRatio = 0.55f
        stepRatio = 0.525f
        hintRatio = 0.75f
    }

    /**
     * English writes no ScreenLayout insets, so if an earlier layout set them to zero they stay
     * zero; IT, FR and DE run this same method. Its scaleTitle of 0.55 replaces the starting 0.45.
     */
    private fun initEnglishLayout() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "initEnglishFor5to3")
        titleRatio = 0.6f
        subtitleRatio = 0.6f
        sideRatio = 0.55f
        menuRatio = 0.6f
        textRatio = 0.9f
        labelSize = 0.825f
        chipRatio = 0.75f
        spacingRatio = 0.825f
        labelRatio = 0.7f
        cellRatio = 0.6f
        tileRatio = 0.6f
        panelRatio = 0.6f
        buttonRatio = 0.55f
        gridRatio = 0.7f
        headerRatio = 0.55f
        footerRatio = 0.6f
        bannerRatio = 0.6f
        rowRatio = 0.45f
        iconRatio = 0.8f
        scaleCoreAlt = 0.5f
        scaleCaption = 0.525f
        scaleTitle = 0.55f
        scaleLabel = 0.55f
        scaleSmall = 0.45f
        scaleSmallAlt = 0.5f
        scaleCore = 0.575f
        scaleSoft = 0.45f
        scaleHigh = 0.575f
        scaleTop = 0.575f
        scaleWide = 0.5725f
        scaleNarrow = 0.425f
        scaleHalf = 0.48f
        scaleHalfAlt = 0.48f
        scaleSub = 0.45f
        scaleFooter = 0.4f
        scaleLow = 0.325f
        scaleBody = 0.5f
        scoreRatio = 0.475f
        timerRatio = 0.525f
        gameRatio = 0.475f
        pageRatio = 0.51f
        countRatio = 0.55f
        stepRatio = 0.525f
        hintRatio = 0.75f
    }

    /**
     * Spanish differs from the Portuguese layout only in scaleHigh, scaleTop and scaleWide, which
     * are 0.52 here and 0.525 there; like most layouts other than EN and RU, it sets the three
     * ScreenLayout insets to zero.
     */
    private fun initSpanishLayout() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "initSpanishFor5to3")
        titleRatio = 0.55f
        subtitleRatio = 0.575f
        sideRatio = 0.525f
        menuRatio = 0.6f
        textRatio = 0.5f
        labelSize = 0.475f
        chipRatio = 0.45f
        ScreenLayout.wideInset = 0.0f
        ScreenLayout.cornerInset = 0.0f
        ScreenLayout.phoneInset = 0.0f
        spacingRatio = 0.5f
        labelRatio = 0.6f
        cellRatio = 0.55f
        tileRatio = 0.6f
        panelRatio = 0.5f
        buttonRatio = 0.55f
        gridRatio = 0.6f
        headerRatio = 0.55f
        footerRatio = 0.6f
        bannerRatio = 0.6f
        rowRatio = 0.45f
        iconRatio = 0.8f
        scaleCoreAlt = 0.42f
        scaleCaption = 0.42f
        scaleTitle = 0.55f
        scaleLabel = 0.55f
        scaleSmall = 0.385f
        scaleSmallAlt = 0.5f
        scaleCore = 0.4f
        scaleSoft = 0.4f
        scaleHigh = 0.52f
        scaleTop = 0.52f
        scaleWide = 0.52f
        scaleNarrow = 0.425f
        scaleHalf = 0.48f
        scaleHalfAlt = 0.48f
        scaleSub = 0.45f
        scaleFooter = 0.385f
        scaleLow = 0.325f
        scaleBody = 0.5f
        scoreRatio = 0.475f
        timerRatio = 0.525f
        gameRatio = 0.475f
        pageRatio = 0.51f
        countRatio = 0.55f
        stepRatio = 0.525f
        hintRatio = 0.38f
    }

    private fun initItalianLayout() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "initItalianFor5to3")
        // No tables of its own: the English layout sets every value, so none stays zero.
        initEnglishLayout()
    }

    private fun initFrenchLayout() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "initFrenchFor5to3")
        // No tables of its own: the English layout sets every value, so none stays zero.
        initEnglishLayout()
    }

    private fun initGermanLayout() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "initGermanFor5to3")
        // No tables of its own: the English layout sets every value, so none stays zero.
        initEnglishLayout()
    }

    private fun initPortugueseLayout() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "initPortuFor5to3")
        titleRatio = 0.55f
        subtitleRatio = 0.575f
        sideRatio = 0.525f
        menuRatio = 0.6f
        textRatio = 0.5f
        labelSize = 0.475f
        chipRatio = 0.45f
        ScreenLayout.wideInset = 0.0f
        ScreenLayout.cornerInset = 0.0f
        ScreenLayout.phoneInset = 0.0f
        spacingRatio = 0.5f
        labelRatio = 0.6f
        cellRatio = 0.55f
        tileRatio = 0.6f
        panelRatio = 0.5f
        buttonRatio = 0.55f
        gridRatio = 0.6f
        headerRatio = 0.55f
        footerRatio = 0.6f
        bannerRatio = 0.6f
        rowRatio = 0.45f
        iconRatio = 0.8f
        scaleCoreAlt = 0.42f
        scaleCaption = 0.42f
        scaleTitle = 0.55f
        scaleLabel = 0.55f
        scaleSmall = 0.385f
        scaleSmallAlt = 0.5f
        scaleCore = 0.4f
        scaleSoft = 0.4f
        scaleHigh = 0.525f
        scaleTop = 0.525f
        scaleWide = 0.525f
        scaleNarrow = 0.425f
        scaleHalf = 0.48f
        scaleHalfAlt = 0.48f
        scaleSub = 0.45f
        scaleFooter = 0.385f
        scaleLow = 0.325f
        scaleBody = 0.5f
        scoreRatio = 0.475f
        timerRatio = 0.525f
        gameRatio = 0.475f
        pageRatio = 0.51f
        countRatio = 0.55f
        stepRatio = 0.525f
        hintRatio = 0.38f
    }

    /**
     * Its hintRatio of 0.415 and scaleLow of 0.385 differ from the English values of 0.75 and
     * 0.325; every value matches the Persian layout.
     */
    private fun initArabicLayout() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "initArabicFor5to3")
        titleRatio = 0.6f
        subtitleRatio = 0.6f
        sideRatio = 0.555f
        menuRatio = 0.6f
        textRatio = 0.525f
        labelSize = 0.475f
        chipRatio = 0.475f
        ScreenLayout.wideInset = 0.0f
        ScreenLayout.cornerInset = 0.0f
        ScreenLayout.phoneInset = 0.0f
        spacingRatio = 0.52f
        labelRatio = 0.8f
        cellRatio = 0.575f
        tileRatio = 0.5f
        panelRatio = 0.5f
        buttonRatio = 0.55f
        gridRatio = 0.7f
        headerRatio = 0.55f
        footerRatio = 0.6f
        bannerRatio = 0.6f
        rowRatio = 0.45f
        iconRatio = 0.8f
        scaleCoreAlt = 0.585f
        scaleCaption = 0.585f
        scaleTitle = 0.585f
        scaleLabel = 0.585f
        scaleSmall = 0.515f
        scaleSmallAlt = 0.5f
        scaleCore = 0.5f
        scaleSoft = 0.5f
        scaleHigh = 0.55f
        scaleTop = 0.55f
        scaleWide = 0.55f
        scaleNarrow = 0.5f
        scaleHalf = 0.48f
        scaleHalfAlt = 0.48f
        scaleSub = 0.45f
        scaleFooter = 0.385f
        scaleLow = 0.385f
        scaleBody = 0.55f
        scoreRatio = 0.52f
        timerRatio = 0.575f
        gameRatio = 0.475f
        pageRatio = 0.525f
        countRatio = 0.55f
        stepRatio = 0.525f
        hintRatio = 0.415f
    }

    /**
     * Hebrew has the highest scaleBody of all layouts, 0.625, and the lowest scoreRatio,
     * timerRatio and gameRatio, at 0.45, 0.475 and 0.425.
     */
    private fun initHebrewLayout() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "initHebrewFor5to3")
        titleRatio = 0.5f
        subtitleRatio = 0.5f
        sideRatio = 0.45f
        menuRatio = 0.6f
        textRatio = 0.5f
        labelSize = 0.45f
        chipRatio = 0.425f
        ScreenLayout.wideInset = 0.0f
        ScreenLayout.cornerInset = 0.0f
        ScreenLayout.phoneInset = 0.0f
        spacingRatio = 0.425f
        labelRatio = 0.6f
        cellRatio = 0.55f
        tileRatio = 0.55f
        panelRatio = 0.5f
        buttonRatio = 0.5f
        gridRatio = 0.6f
        headerRatio = 0.55f
        footerRatio = 0.6f
        bannerRatio = 0.6f
        rowRatio = 0.45f
        iconRatio = 0.8f
        scaleCoreAlt = 0.515f
        scaleCaption = 0.54f
        scaleTitle = 0.54f
        scaleLabel = 0.54f
        scaleSmall = 0.5f
        scaleSmallAlt = 0.5f
        scaleCore = 0.5f
        scaleSoft = 0.5f
        scaleHigh = 0.525f
        scaleTop = 0.525f
        scaleWide = 0.525f
        scaleNarrow = 0.425f
        scaleHalf = 0.48f
        scaleHalfAlt = 0.48f
        scaleSub = 0.415f
        scaleFooter = 0.39f
        scaleLow = 0.34f
        scaleBody = 0.625f
        scoreRatio = 0.45f
        timerRatio = 0.475f
        gameRatio = 0.425f
        pageRatio = 0.51f
        countRatio = 0.55f
        stepRatio = 0.525f
        hintRatio = 0.38f
    }

    /**
     * Every value matches the Portuguese layout, so a change meant for both languages has to be
     * made in each method.
     */
    private fun initHindiLayout() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "initHindiFor5to3")
        titleRatio = 0.55f
        subtitleRatio = 0.575f
        sideRatio = 0.525f
        menuRatio = 0.6f
        textRatio = 0.5f
        labelSize = 0.475f
        chipRatio = 0.45f
        ScreenLayout.wideInset = 0.0f
        ScreenLayout.cornerInset = 0.0f
        ScreenLayout.phoneInset = 0.0f
        spacingRatio = 0.5f
        labelRatio = 0.6f
        cellRatio = 0.55f
        tileRatio = 0.6f
        panelRatio = 0.5f
        buttonRatio = 0.55f
        gridRatio = 0.6f
        headerRatio = 0.55f
        footerRatio = 0.6f
        bannerRatio = 0.6f
        rowRatio = 0.45f
        iconRatio = 0.8f
        scaleCoreAlt = 0.42f
        scaleCaption = 0.42f
        scaleTitle = 0.55f
        scaleLabel = 0.55f
        scaleSmall = 0.385f
        scaleSmallAlt = 0.5f
        scaleCore = 0.4f
        scaleSoft = 0.4f
        scaleHigh = 0.525f
        scaleTop = 0.525f
        scaleWide = 0.525f
        scaleNarrow = 0.425f
        scaleHalf = 0.48f
        scaleHalfAlt = 0.48f
        scaleSub = 0.45f
        scaleFooter = 0.385f
        scaleLow = 0.325f
        scaleBody = 0.5f
        scoreRatio = 0.475f
        timerRatio = 0.525f
        gameRatio = 0.475f
        pageRatio = 0.51f
        countRatio = 0.55f
        stepRatio = 0.525f
        hintRatio = 0.38f
    }

    /**
     * Matches initArabicLayout value for value, but applyLanguageFontScale has no FA branch, so
     * Persian keeps a scaleCoreAlt of 0.585 where Arabic ends at 0.52.
     */
    private fun initPersianLayout() {
        if (DebugFlag.isDebug) AppLogger.debug("game", "initPersianFor5to3")
        titleRatio = 0.6f
        subtitleRatio = 0.6f
        sideRatio = 0.555f
        menuRatio = 0.6f
        textRatio = 0.525f
        labelSize = 0.475f
        chipRatio = 0.475f
        ScreenLayout.wideInset = 0.0f
        ScreenLayout.cornerInset = 0.0f
        ScreenLayout.phoneInset = 0.0f
        spacingRatio = 0.52f
        labelRatio = 0.8f
        cellRatio = 0.575f
        tileRatio = 0.5f
        panelRatio = 0.5f
        buttonRatio = 0.55f
        gridRatio = 0.7f
        headerRatio = 0.55f
        footerRatio = 0.6f
        bannerRatio = 0.6f
        rowRatio = 0.45f
        iconRatio = 0.8f
        scaleCoreAlt = 0.585f
        scaleCaption = 0.585f
        scaleTitle = 0.585f
        scaleLabel = 0.585f
        scaleSmall = 0.515f
        scaleSmallAlt = 0.5f
        scaleCore = 0.5f
        scaleSoft = 0.5f
        scaleHigh = 0.55f
        scaleTop = 0.55f
        scaleWide = 0.55f
        scaleNarrow = 0.5f
        scaleHalf = 0.48f
        scaleHalfAlt = 0.48f
        scaleSub = 0.45f
        scaleFooter = 0.385f
        scaleLow = 0.385f
        scaleBody = 0.55f
        scoreRatio = 0.52f
        timerRatio = 0.575f
        gameRatio = 0.475f
        pageRatio = 0.525f
        countRatio = 0.55f
        stepRatio = 0.525f
        hintRatio = 0.415f
    }
}
