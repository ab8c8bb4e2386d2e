/*
 * Turns a screen's pixel size and per-axis dpi into an inch diagonal and a width-to-height ratio,
 * then uses that ratio to choose one of six layout profiles and a matching FontScaleConfig font
 * scale. Each profile overwrites a shared set of spacing and size fields in one object, and the
 * rest of the program reads them through public fields and get-accessors. Calls start with
 * setScreenDims(), because the layout and ratio checks read the ScreenDims it stores. A few
 * accessors do not use the stored metrics at all: they read the current language or
 * GameSettings.boardSize on every call.
 */
package app.layout

import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import logging.AppLogger
import kotlin.math.sqrt

/**
 * Screen-dependent layout metrics.
 *
 * setScreenDims() stores the measured screen dimensions; applyScreenLayout()
 * picks a layout profile and a font scale from the screen's aspect ratio.
 */
/** A screen's size in pixels, its diagonal in inches, width / height and its density. */
data class ScreenDims(
    val width: Int, val height: Int, val diagonal: Float, val ratio: Float,
    val density: Float, val dpiX: Float, val dpiY: Float
)

object ScreenLayout {

    // ── Measured values — populated by setScreenDims() ───────────────────────
    private lateinit var screenDims: ScreenDims

    // ── Layout thresholds ─────────────────────────────────────────────────────
    private const val BASE_WIDTH = 480f
    /**
     * BASE_WIDTH and BASE_HEIGHT form the fixed 480 x 800 reference size; worldHeight copies
     * BASE_HEIGHT, while worldWidth has its own 480 literal and does not follow BASE_WIDTH.
     */
    private const val BASE_HEIGHT = 800f
    private const val MAX_WIDTH = 480f
    private const val MAX_HEIGHT = 80f

    // ── Public size values ────────────────────────────────────────────────────
    @JvmField var RATE_HEART_WIDTH = 140
    @JvmField var RATE_HEART_HEIGHT = 130
    @JvmField var RATE_DIALOG_WIDTH = 380
    @JvmField var RATE_DIALOG_HEIGHT = 430
    @JvmField var RATE_STAR_SIZE = 50
    @JvmField var RATE_STAR_GAP = 12
    @JvmField var sizeRow = 30

    // ── Ratios handled by the default layout ─────────────────────────────────
    // Duplicates collapse in the set.
    private val STANDARD_RATIOS = setOf(
        0.5f,
        0.5f,
        0.4864865f,
        0.47368422f,
        0.46153846f,
        0.45f,
        0.4390244f,
        0.42857143f,
        0.41860464f,
        0.4090909f,
        0.45454547f
    )

    /**
     * No value appears in both this set and STANDARD_RATIOS, so isWideRatio() and
     * isStandardRatio() are never both true for one screen.
     */
    private val WIDE_RATIOS = setOf(
        0.75f, 0.6f, 0.625f, 0.5625f, 0.5859375f
    )

    // ── Values rewritten by the layout profiles ──────────────────────────────
    @JvmField var topInset          = 0f
    /**
     * Not every profile writes every field here: contentHeight, contentWidthLarge and extraPadding
     * are set by only some profiles and otherwise keep their last value. adjustedOffset,
     * bannerHeight and horizontalInset are written by no profile.
     */
    @JvmField var rowHeight         = 0f
    private var iconGap           = 0f
    private var marginTop         = 0f
    private var gridGap           = 0f
    private var tileGap           = 0f
    @JvmField var bannerHeight      = 152f  // the age choice picture, square at bannerWidth
    @JvmField var horizontalInset   = 20f
    @JvmField var extraPadding      = 0f
    private var adjustedOffset    = 0f
    private var sideGap           = 0f
    @JvmField var contentHeight     = 468f
    @JvmField var padding           = 20f
    @JvmField var lineHeight        = 40f
    @JvmField var minorSpacing      = 30f
    @JvmField var spacing           = 40f
    private var topGap            = 20f
    private var sideGap2          = 20f
    private var contentWidthLarge = 420f
    private var menuIconGap       = 12f
    @JvmField var baseUnit          = 40f
    @JvmField var sectionGap        = 30f
    @JvmField var labelGap          = 12f
    @JvmField var labelHeight       = 54f
    /**
     * Same 280 the profiles recompute as baseUnit * 7. Keep the two in step if baseUnit's default
     * changes.
     */
    @JvmField var gameAreaHeight    = 7 * 40f
    @JvmField var hintGap           = 20f
    @JvmField var hintSize          = 10f
    @JvmField var hintHeight        = 18f
    @JvmField var hintPadding       = 16f

    // ── Other adjustable values ──────────────────────────────────────────────
    @JvmField var borderWidth       = 88f
    /**
     * No profile writes these; the private ones keep their initial values, and the public ones
     * change only through direct assignment.
     */
    private var rowSpacing        = 48f
    private var gridCellSize      = 80f
    @JvmField var menuSpacing       = 56f
    private var halfScale         = 0.5f
    private var unitScale         = 1f
    private var scaleFactor       = 0.8f
    @JvmField var rowPadding        = 70f
    private var subtitleHeight    = 34f
    @JvmField var gridWidth         = 70f
    @JvmField var contentWidth      = 420f
    private var borderRadius      = 4f
    private var textPadding       = 14f
    @JvmField var footerHeight      = 60f
    private var itemGap           = 12f
    @JvmField var headerPadding     = 60f
    private var topBarHeight      = 80f
    @JvmField var panelHeight       = 126f
    @JvmField var keyboardGap       = 30f

    // ── Fixed sizes (device-independent) ─────────────────────────────────────
    private val narrowSize        = 140f
    @JvmField val cornerRadius      = 60f
    @JvmField val scrollHeight      = 364f
    @JvmField val trackWidth        = 340f
    @JvmField val panelWidth        = 280f
    private val headerGap         = 60f
    @JvmField val labelWidth        = 76f
    @JvmField val textSize          = 56f
    @JvmField val mediumSize        = 40f
    private val listAlpha         = 0.4f
    @JvmField val smallSize         = 40f
    @JvmField val cellSize          = 50f
    @JvmField val worldWidth         = 480f  // the world's width
    private val largeSize         = 42f
    @JvmField val sideMargin        = 40f
    @JvmField val listWidth         = 200f
    private val itemWidth         = 70f
    private val headerWidth       = 360f
    private val hintOffset        = 60f
    @JvmField val headerHeight      = 360f
    private val headerOffset      = 60f
    @JvmField val footerWidth       = 300f
    private val footerOffset      = 60f
    private val dialogWidth       = 250f
    private val dialogAlpha       = 0.1f
    @JvmField val bottomBarSize     = 100f
    private val spacingLarge      = 64f
    private val listCellSize      = 90f
    @JvmField val iconSize          = 64f
    private val menuInset         = 14f
    @JvmField val bannerWidth       = 152f
    private val bannerInset       = 138f
    private val cardWidth         = 200f
    @JvmField val chipHeight        = 50f
    private val dialogHeight      = 400f
    private val iconPadding       = 32f
    const val controlsWidth   = 320f
    private val smallGap          = 12f
    @JvmField val listHeight        = 400f
    @JvmField val chipRadius        = 100f
    @JvmField val cellGap           = 20f
    private val boardMaxWidth     = 80f

    @JvmField val worldHeight = BASE_HEIGHT  // the world's height
    /**
     * No code in this object writes wideInset, cornerInset or phoneInset, and isPhoneInset() and
     * isCornerInset() return constants rather than reading them.
     */
    @JvmField var wideInset = 0f
    @JvmField var cornerInset = 0f
    @JvmField var phoneInset = 0f
    @JvmField val opacity = 0.7f
    @JvmField val subtitleSize = 150f
    @JvmField val menuRowHeight = 40f
    @JvmField val menuPadding = 30f
    @JvmField val itemSpacing = 60f
    @JvmField val tabWidth = 150f
    /**
     * Copies cellSize's 50 once, when the object is initialized; both are vals, so the two stay
     * equal.
     */
    @JvmField val menuButtonSize = cellSize  // pause, as large as restart: RTL swaps their places
    @JvmField val tileSize = 64f
    @JvmField val offsetY = 20f
    @JvmField val statusInset = 44f
    @JvmField val smallBorder = 44f
    @JvmField val hintRadius = 70f
    @JvmField val menuOffset = 60f
    @JvmField val listGap = 70f
    @JvmField val bottomBarHeight = 100f

    /**
     * Converts pixels to inches separately per axis with dpiX and dpiY, then takes the diagonal by
     * Pythagoras. For example, 720 x 1280 at 320 dpi gives 2.25 x 4 inches and a diagonal of about
     * 4.59. The ratio is width over height, so portrait screens give values below 1.
     */
    fun setScreenDims(width: Int, height: Int, density: Float, dpiX: Float, dpiY: Float) {
        // Int divided by Float is float division, so a zero dpi gives an infinite inch value and
        // therefore an infinite diagonal rather than an exception.
        val widthInches = width / dpiX
        val heightInches = height / dpiY
        val diagonal = sqrt(widthInches * widthInches + heightInches * heightInches)
        // A zero height makes the ratio infinite, or NaN when the width is also zero. Neither
        // matches any profile, so applyScreenLayout() falls through to the default.
        val ratio = width.toFloat() / height.toFloat()

        // applyScreenLayout() and the isWide/isStandard checks read screenDims, which is
        // lateinit. Calling them before this setter throws UninitializedPropertyAccessException.
        this.screenDims = ScreenDims(width, height, diagonal, ratio, density, dpiX, dpiY)
    }

    // ── applyScreenLayout ────────────────────────────────────────────────────
    /**
     * Logs the stored screen metrics in debug mode, then applies the layout
     * profile and font scale that match the screen ratio.
     */
    fun applyScreenLayout() {
        val dims = screenDims
        // The log string is built only in debug mode, so other runs skip the formatting work.
        if(DebugFlag.isDebug) {
            AppLogger.debug(
                "game", "RATIO: ${dims.width} x ${dims.height}, " +
                        "dpiX=${dims.dpiX}, dpiY=${dims.dpiY} " +
                        "diagonal=${dims.diagonal}, " +
                        "ratio=${dims.ratio}"
            )
        }
        // Each branch compares the ratio by exact float equality. 480 x 800 gives 0.6 and 768 x
        // 1024 gives 0.75, while 481 x 800 matches nothing and gets the default. Float division is
        // correctly rounded, so an exact fraction such as 600 / 1024 equals the literal 0.5859375.
        when (dims.ratio) {
            0.6f -> {
                applyLayout06()
                FontScaleConfig.initFontScaleForRatio()  // 0.6 ratio
            }
            0.625f -> {
                applyLayout0625()
                FontScaleConfig.applyFontScale0625()  // 0.625 ratio
            }
            0.75f -> {
                applyLayout075()
                FontScaleConfig.applyFontScale075()  // 0.75 ratio
            }
            0.5625f -> {
                applyLayout05625()
                FontScaleConfig.applyLanguageFontScale() // 0.5625 ratio
            }
            0.5859375f -> {
                applyLayout05859375()
                FontScaleConfig.applyFontScale05859375() //0.5859375 ratio
            }
            in STANDARD_RATIOS -> {
                // A 1080 x 2340 screen gives 6/13, stored as 0.46153846, which is in
                // STANDARD_RATIOS and lands here.
                applyDefaultLayout()
                FontScaleConfig.applyDefaultFontScale()
            }

            else -> {
                // Any other ratio, such as 0.55 from 1100 x 2000, gets the same default profile
                // and font scale as the STANDARD_RATIOS branch.
                applyDefaultLayout()
                FontScaleConfig.applyDefaultFontScale()
            }
        }
    }

    /**
     * Re-applies the profile for the stored dimensions only, without measuring again, so
     * setScreenDims() has to run first when the screen size changes.
     */
    fun refreshLayout() {
        applyScreenLayout()
    }

    // ── Ratio-specific layout applicators ────────────────────────────────────
    private fun applyDefaultLayout() {
        // Leaves contentHeight, contentWidthLarge and extraPadding untouched. If another profile
        // ran earlier, they keep that profile's values, for example 442, 320 and 0 after the 0.75
        // profile.
        topInset = 0f
        // Derived from baseUnit rather than fixed: 40 x 7 = 280.
        gameAreaHeight = baseUnit * 7
        sectionGap = 30f
        labelGap = 12f
        labelHeight = 44f
        hintGap = 54f  // the consent buttons: agree height and bottom
        hintHeight = 40f
        hintSize = 10f
        hintPadding = 10f
            topGap = 25f
            iconGap = 22f
        marginTop = 0f
                tileGap = 44f
                gridGap = 40f * 0.75f  // 30f
                rowHeight = 10f * 4.4f  // 44f: with lineHeight 46 the 96 tall tabs stay on screen
        sideGap2 = 20f
                    menuIconGap = 46f
        padding = 0f
        sideGap = 0f
        spacing = 20f
        lineHeight = 10f * 4.6f  // 46f
        minorSpacing = 20f
    }

    /**
     * Used only for an exact 3:4 ratio, which isNarrowScreen() also treats as narrow. It has the
     * largest vertical gaps of all profiles, with labelHeight 112 against 34 to 54 elsewhere, but
     * a lineHeight of only 10.
     */
    private fun applyLayout075() { // 0.75
        topInset = 0f
        // With baseUnit at 40 this gives 200, two units shorter than the 280 used by every other
        // profile.
        gameAreaHeight = baseUnit * 5
        sectionGap = 80f
        labelGap = 20f
        labelHeight = 112f
        hintGap = 120f
        hintHeight = 110f
        extraPadding = 0f
        hintSize = 10f
        hintPadding = 8f
            topGap = 25f
            iconGap = 34f * 1f  // 34f
        marginTop = 70f
                tileGap = 60f * 1f  // 60f
                gridGap = 60f * 1f  // 60f
                rowHeight = 20f * 6f  // 120f: the level label straddles the row's bottom, above the board
        contentWidthLarge = 80f * 4f  // 320f
        sideGap2 = 10f
                    menuIconGap = 20f * 6f  // 120f
            contentHeight = 442f
        padding = 0f
        sideGap = 90f
        spacing = 110f
        lineHeight = 10f
        minorSpacing = 20f
    }

    private fun applyLayout0625() { // 0.625
        topInset = 0f
        gameAreaHeight = baseUnit * 7
        sectionGap = 34f
        labelGap = 12f
        labelHeight = 54f
        hintGap = 54f
        hintHeight = 40f
        // This is the only profile that sets extraPadding above zero. The 0.75 profile resets it
        // to 0, and the other profiles leave it as last set.
        extraPadding = 40f
        hintSize = 20f
        hintPadding = 16f
            topGap = 25f
            iconGap = 34f * 1f  // 34f
        marginTop = 45f
                tileGap = 60f * 1f  // 60f
                gridGap = 60f * 1f  // 60f
                rowHeight = 10f * 4.4f  // 44f
        sideGap2 = 20f
                    menuIconGap = 10f * 6f  // 60f
        padding = 10f
        sideGap = 34f
        spacing = 60f
        lineHeight = 10f * 4.6f  // 46f
        minorSpacing = 20f
    }

    /**
     * Matches the 0.5859375 profile field for field except padding, sideGap, spacing and
     * lineHeight, which are 0, 34, 60 and 46 here against 20, 10, 40 and 36 there.
     */
    private fun applyLayout06() { // 0.6
        topInset = 0f
        gameAreaHeight = baseUnit * 7
        sectionGap = 30f
        labelGap = 12f
        labelHeight = 54f
        hintGap = 54f
        hintHeight = 40f
        hintSize = 20f
        hintPadding = 20f
            topGap = 25f
            iconGap = 34f * 1f  // 34f
        marginTop = 45f
                tileGap = 60f * 1f  // 60f
                gridGap = 60f * 1f  // 60f
                rowHeight = 10f * 4.4f  // 44f
        sideGap2 = 20f
                    menuIconGap = 10f * 4.6f  // 46f
        padding = 0f
        sideGap = 34f
        spacing = 60f
        lineHeight = 10f * 4.6f  // 46f
        minorSpacing = 20f
    }

    private fun applyLayout05859375() { // 0.5859375
        topInset = 0f
        gameAreaHeight = baseUnit * 7
        sectionGap = 30f
        labelGap = 12f
        labelHeight = 54f
        hintGap = 54f
        hintHeight = 40f
        hintSize = 20f
        hintPadding = 20f
            topGap = 25f
            iconGap = 34f * 1f  // 34f
        marginTop = 45f
                tileGap = 60f * 1f  // 60f
                gridGap = 60f * 1f  // 60f
                rowHeight = 10f * 4.4f  // 44f
        sideGap2 = 20f
                    menuIconGap = 10f * 4.6f  // 46f
        // These four values are the only ones that differ from the 0.6 profile; the 0.5859375
        // ratio is matched exactly by screens such as 600 x 1024.
        padding = 20f
        sideGap = 10f
        spacing = 40f
        lineHeight = 10f * 3.6f  // 36f
        minorSpacing = 20f
    }

    /**
     * Chosen for 16:9 portrait screens such as 720 x 1280 or 1080 x 1920; its font scale comes
     * from applyLanguageFontScale() rather than a ratio-named method.
     */
    private fun applyLayout05625() { // 0.5625
        topInset = 0f
        gameAreaHeight = baseUnit * 7
        sectionGap = 30f
        labelGap = 24f
        labelHeight = 34f
        hintGap = 54f
        hintHeight = 40f
        hintSize = 10f
        hintPadding = 10f
            topGap = 25f
            iconGap = 22f
        marginTop = 45f
                tileGap = 44f
                gridGap = 80f * 1f  // 80f
                rowHeight = 10f * 4.4f  // 44f
        sideGap2 = 20f
                    menuIconGap = 12f
        padding = 20f
        contentHeight = 456f
        sideGap = 0f
        spacing = 40f
        lineHeight = 10f * 4.6f  // 46f
        minorSpacing = 20f
    }

    /**
     * Checks Arabic before Hebrew and returns 30 for Arabic, 0 for HE and 10 for any other
     * language. It reads LanguageManager on every call, so it follows a language change without
     * re-running the layout.
     */
    fun getStatusBarInset(): Float {
        return if (LanguageManager.isArabicLang()) {
            30f
        } else if (LanguageManager.currCode == LanguageManager.Language.HE) {
            0f
        } else {
            10f
        }
    }

    // ── Public accessors ─────────────────────────────────────────────────────
    fun getListHeight()            = listHeight
    /**
     * Each accessor returns the field's current value, so the results for profile-written fields
     * change after applyScreenLayout() runs.
     */
    fun getMenuIconGap()           = menuIconGap
    fun getGridCellSize()          = gridCellSize
    fun getFooterWidth()           = footerWidth
    fun getRowSpacing()            = rowSpacing
    fun getListCellSize()          = listCellSize
    fun getPadding()               = padding
    fun getBottomBarSize()         = bottomBarSize
    fun getContentHeight()         = contentHeight
    fun getHeaderPadding()         = headerPadding
    fun getListAlpha()             = listAlpha
    fun getFooterHeight()          = footerHeight
    fun getSmallSize()             = smallSize
    fun getMenuInset()             = menuInset
    fun getHeaderGap()             = headerGap
    fun getPanelWidth()            = panelWidth
    /**
     * getMaxHeight() and getMaxWidth() return the constants 80 and 480, not values from any
     * profile.
     */
    fun getMaxHeight()             = MAX_HEIGHT
    fun getLabelWidth()            = labelWidth
    fun getMaxWidth()              = MAX_WIDTH
    fun getTrackWidth()            = trackWidth
    fun getBaseWidth()             = BASE_WIDTH
    fun getScrollHeight()          = scrollHeight
    fun getMinorSpacing()          = minorSpacing
    fun getMediumSize()            = mediumSize
    fun getTextSize()              = textSize
    fun getSpacing()               = spacing
    fun getLargeSize()             = largeSize
    fun getSideMargin()            = sideMargin
    fun getCellSize()              = cellSize
    fun getCornerRadius()          = cornerRadius
    fun getNarrowSize()            = narrowSize
    fun getLineHeight()            = lineHeight
    fun getBorderWidth()           = borderWidth
    fun getSideGap()               = sideGap
    fun getControlsWidth()             = controlsWidth
    fun getSmallGap()              = smallGap
    fun getIconPadding()           = iconPadding
    fun getChipHeight()            = chipHeight
    fun getBaseHeight()            = BASE_HEIGHT
    fun getDialogHeight()          = dialogHeight
    fun getRowHeight()             = rowHeight
    fun getBannerInset()           = bannerInset
    fun getIconGap()               = iconGap
    fun getSectionGap()            = sectionGap
    fun getMenuSpacing()           = menuSpacing
    fun getBannerWidth()           = bannerWidth
    fun getUnitScale()             = unitScale
    fun getKeyboardGap()           = keyboardGap
    fun getTopGap()                = topGap
    fun getLabelGap()              = labelGap
    fun getHintOffset()            = hintOffset
    fun getLabelHeight()           = labelHeight
    fun getHeaderHeight()          = headerHeight
    fun getPanelHeight()           = panelHeight
    fun getItemWidth()             = itemWidth
    fun getBaseUnit()              = baseUnit
    fun getHeaderWidth()           = headerWidth
    fun getCardWidth()             = cardWidth
    fun getContentWidthLarge()     = contentWidthLarge
    fun getGameAreaHeight()        = gameAreaHeight
    fun getContentWidth()          = contentWidth
    fun getTopBarHeight()          = topBarHeight
    fun getListWidth()             = listWidth
    fun getTopInset()              = topInset
    fun getMarginTop()             = marginTop
    fun getCellGap()               = cellGap
    fun getSideGap2()              = sideGap2
    fun getHintHeight()            = hintHeight
    fun getGridWidth()             = gridWidth
    fun getBoardMaxWidth()         = boardMaxWidth
    fun getSubtitleHeight()        = subtitleHeight
    fun getHintPadding()           = hintPadding
    fun getRowPadding()            = rowPadding
    fun getBannerHeight()          = bannerHeight
    fun getGridGap()               = gridGap
    fun getChipRadius()            = chipRadius
    fun getHintGap()               = hintGap
    fun getFooterOffset()          = footerOffset
    fun getExtraPadding()          = extraPadding
    fun getDialogWidth()           = dialogWidth
    fun getHintSize()              = hintSize
    fun getHeaderOffset()          = headerOffset

    /**
     * These setters write the same fields as the public vars. A later profile run leaves
     * bannerHeight and horizontalInset alone, but the 0.75 and 0.625 profiles overwrite
     * extraPadding.
     */
    fun setBannerHeight(value: Float) { bannerHeight = value }
    fun setExtraPadding(value: Float) { extraPadding = value }
    fun setHorizontalInset(value: Float) { horizontalInset = value }

    // ── Board-size dependent values ──────────────────────────────────────────
    fun getBoardMargin(): Float = if (GameSettings.boardSize == 5) 60f else 80f
    /**
     * The board getters check boardSize == 5 at call time: 5 gives margin 60 and a 70 x 70 cell,
     * and any other size gives 80 and 90 x 90.
     */
    fun getBoardCellWidth(): Float = if (GameSettings.boardSize == 5) 70f else 90f
    fun getBoardCellHeight(): Float = if (GameSettings.boardSize == 5) 70f else 90f

    fun getAdjustedHeight(): Float {
        val boardHeight = if(GameSettings.boardSize == 5)88f else 106f
        // adjustedOffset starts at 0 and nothing in this object changes it, so the result is 88
        // for a board of 5 and 106 for any other size.
        return boardHeight - adjustedOffset
    }

    fun isPhoneInset(): Boolean = true

    fun isCornerInset(): Boolean = false

    /**
     * True for an exact 0.75 ratio or any diagonal under 3.5 inches. For 480 x 800 at 240 dpi the
     * screen is 2 x 3.33 inches with a diagonal of about 3.89, so it is not narrow.
     */
    fun isNarrowScreen(): Boolean = screenDims.ratio == 0.75f || screenDims.diagonal < 3.5
    /**
     * WIDE_RATIOS holds exactly the five ratios that have their own profile in
     * applyScreenLayout(). Set membership compares boxed Floats, which for these values matches
     * ==.
     */
    fun isWideRatio(): Boolean = screenDims.ratio in WIDE_RATIOS
    /**
     * STANDARD_RATIOS holds only ratios from 9:22 up to 1:2, so a ratio such as 0.55 is neither
     * standard nor wide.
     */
    fun isStandardRatio(): Boolean = screenDims.ratio in STANDARD_RATIOS
}
