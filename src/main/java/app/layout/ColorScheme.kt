/*
 * Defines the shared shape of a UI theme: fixed hex colour strings, per-element colour slots that
 * start empty and are filled later, and abstract atlas names, fonts and texts that a concrete
 * theme supplies. Element colours live in lateinit COLOR_ fields, and camel-case delegated
 * properties further down read and write those same fields, so both names see one value. The
 * digits and main fonts are not stored here but fetched from ResourceManager.instance on every
 * read. Nothing in this class calls the abstract init or set methods, so a theme's slots stay
 * empty until outside code triggers them. The companion factory ignores the style it is given and
 * always builds a ClassicTheme.
 */
package app.layout

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import app.resources.ResourceManager
import app.lang.GameSettings

/**
 * Базовая цветовая схема интерфейса: постоянные цвета, цвета элементов,
 * которые задаются после создания схемы, а также тексты и шрифты наследников.
 */
abstract class ColorScheme {

    /**
     * Fixed colours are kept as "#rrggbb" hex strings; among the element slots below, only the
     * background slot holds a libGDX Color object.
     */
    val colorGreen: String = "#15b00a"
    val colorYellow: String = "#eaff00"
    private val colorRedAlt: String = "#ea2c00"
    private val colorDarkAlt: String = "#121212"
    val colorNavy: String = "#1A232E"
    val colorWhite: String ="#ffffff"
    /**
     * colorDark holds the same hex as the private colorDarkAlt, and colorGreen the same as
     * colorGreenBright, yet each is a separate field, so editing one of a pair leaves the other as
     * it was.
     */
    val colorDark = "#121212"
    val colorBlue = "#004A7F"
    val colorGrey = "#707070"
    val colorBlack: String = "#000000"
    /**Зелёный <b>#0C961C</b>            */
    val colorGreenDark: String = "#0C961C"

    /* UI COLORS */

    /**Зелёный <b>#15b00a</b>            */
    val colorGreenBright: String = "#15b00a"
    val colorCyan: String = "#1cacc6"

    /**
     * Светло-голубой <b>#D0E2EF</b>
     */
    val colorPaleBlue: String = "#D0E2EF"

    /**
     * Яркий - <b>#eaff00</b>
     *
     */
    val colorYellowBright: String = "#eaff00"

    /**
     * Серый <b>#a3a1a1</b>
     */
    val colorSilver: String = "#a3a1a1"

    /**
     * Красный <b>#ea2c00</b>
     */
    val colorRedBright: String = "#ea2c00"

    // Цвета элементов интерфейса, задаются через сеттеры после создания схемы
    lateinit var COLOR_BGR_RGBA: Color
    /**
     * Each slot throws UninitializedPropertyAccessException if read before the theme has assigned
     * it, so a screen that reads, say, COLOR_MENU_BTN_PLAY too early fails at that read instead of
     * getting a default colour.
     */
    lateinit var COLOR_SQUARE_NUM: String
    lateinit var COLOR_SUM_SCORE: String
    lateinit var COLOR_GAME_SCORE: String
    lateinit var COLOR_GAME_SCORE_TITLE: String
    lateinit var COLOR_RECORD: String
    lateinit var COLOR_RECORD_TITLE: String
    lateinit var COLOR_ADD_SUM_ANIMATED: String
    lateinit var COLOR_GAME_TIMER_NORMAL: String
    lateinit var COLOR_GAME_TIMER_END: String
    lateinit var COLOR_GAME_SNACKBAR_REACH_BGR: String
    lateinit var COLOR_GAME_SNACKBAR_REACH_TXT: String
    lateinit var COLOR_GAME_TEMP_LVL: String
    lateinit var COLOR_GAME_DIALOG_BGR: String
    lateinit var COLOR_GAME_DIALOG_BTN_BGR: String
    lateinit var COLOR_GAME_DIALOG_BTN_MENU: String
    lateinit var COLOR_GAME_DIALOG_BTN_NEXT: String
    lateinit var COLOR_GAME_DIALOG_BTN_NEW: String
    lateinit var COLOR_GAME_DIALOG_STATUS_LOSE: String
    lateinit var COLOR_GAME_DIALOG_STATUS_WIN: String
    lateinit var COLOR_GAME_DIALOG_STATUS_NEXT: String
    lateinit var COLOR_MENU_BTN_PLAY: String
    lateinit var COLOR_MENU_BTN_OTHERS: String
    lateinit var COLOR_MENU_TXT_PLAY: String
    lateinit var COLOR_MENU_TXT_OTHERS: String
    lateinit var COLOR_MENU_BGR_PREFS: String
    lateinit var COLOR_MENU_PREF_TXT_TITLE: String
    lateinit var COLOR_MENU_TXT_CREDITS: String
    lateinit var COLOR_MENU_SELECTED_TXT: String
    lateinit var COLOR_PRE_GAME_START_BGR: String
    lateinit var COLOR_PRE_GAME_START_TXT: String
    lateinit var COLOR_PRE_GAME_START_SELECTED_TXT: String
    lateinit var COLOR_PRE_GAME_SELECT_TXT: String
    lateinit var COLOR_PRE_GAME_BOARD_SIZE_TXT: String
    lateinit var COLOR_PRE_GAME_BTN_BGR: String
    lateinit var COLOR_PRE_GAME_BOARD_SIZE_TXT_SELECTED: String
    lateinit var COLOR_AGE_CHOICE_TITLE: String
    lateinit var COLOR_AGE_CHOICE_START_BTN_TITLE: String
    lateinit var COLOR_AGE_CHOICE_BTN_BGR: String
    lateinit var COLOR_AGE_CHOICE_LIST_BGR: String
    lateinit var COLOR_AGE_CHOICE_LIST_BGR_SELECTED: String
    lateinit var COLOR_AGE_CHOICE_TXT_AGE: String
    lateinit var COLOR_AGE_CHOICE_TXT_AGE_SELECTED: String

    /**
     * Abstract names and texts have no defaults here; every concrete theme must override each one
     * or it will not compile.
     */
    abstract val animationText: String

    /**
     * This is the only nullable font, so callers must handle null.
     */
    abstract val animationFont: BitmapFont?

    abstract val squaresName: String

    /** Colours of the squares sheet: the number of squares in it. */
    abstract val squareColorCount: Int

    /**
     * defaultThemeFont is left to the subclass, unlike defaultFont further down, which is always
     * mainFont from the resource manager.
     */
    abstract val defaultThemeFont: BitmapFont

    /**
     * The getter has no backing field, so each read asks ResourceManager.instance again and
     * returns whatever font that manager holds at that moment.
     */
    val digitsFont: BitmapFont
        get() = ResourceManager.instance.digitsFont

    abstract val modeMillionName: String

    abstract val labelFont: BitmapFont

    abstract val modeBillionName: String
    abstract val scoreLayerName: String
    abstract val prefUnselectedName: String
    abstract val podiumIconName: String
    abstract val loseIconName: String
    abstract val gameOptionsIconName: String
    abstract val pauseIconName: String
    abstract val bombIconName: String
    /**
     * These lateinit strings have no camel-case delegates, so they must be assigned under these
     * exact names; valueColor and reachSumTextColor below read gameScore and squareNum.
     */
    lateinit var gameScore: String
    lateinit var gameScoreTitle: String
    lateinit var sumScore: String
    lateinit var squareNum: String
    lateinit var dialogStatusNext: String
    lateinit var dialogStatusLose: String
    lateinit var dialogStatusWin: String
    abstract val creditsText: String

    /**
     * Works like digitsFont, but reads mainFont.
     */
    val mainFont: BitmapFont
        get() = ResourceManager.instance.mainFont

    abstract val menuFont: BitmapFont

    abstract val playText: String
    abstract val othersText: String

    abstract val dialogFont: BitmapFont

    abstract val startText: String
    abstract val howToIconName: String

    abstract val titleFont: BitmapFont

    abstract val prefSelectedName: String

    abstract val swipeFont: BitmapFont

    /**
     * snailName and swipeName are fixed getters and final because they are not open, so a subclass
     * cannot change these two names, unlike the abstract names around them.
     */
    val snailName: String
        get() = "snail"

    abstract val pauseFont: BitmapFont

    abstract val snailTitle: String

    val swipeName: String
        get() = "swipe"

    // Colours a theme sets when each part's atlas loads, under the COLOR_ names above
    var bgrRgba: Color by this::COLOR_BGR_RGBA
    /**
     * Delegating to this::COLOR_AGE_CHOICE_TITLE forwards both get and set to that lateinit field,
     * so writing ixdeRiaTitle fills COLOR_AGE_CHOICE_TITLE, and reading either name before any
     * write throws; every delegate in this block works the same way.
     */
    var ixdeRiaTitle: String by this::COLOR_AGE_CHOICE_TITLE
    var ixdeRiaTxtAge: String by this::COLOR_AGE_CHOICE_TXT_AGE
    var ixdeRiaListBgr: String by this::COLOR_AGE_CHOICE_LIST_BGR
    var ixdeRiaTxtAgeSelected: String by this::COLOR_AGE_CHOICE_TXT_AGE_SELECTED
    var ixdeRiaBtnBgr: String by this::COLOR_AGE_CHOICE_BTN_BGR
    var ixdeRiaStartBtnTitle: String by this::COLOR_AGE_CHOICE_START_BTN_TITLE
    var ixdeRiaListBgrSelected: String by this::COLOR_AGE_CHOICE_LIST_BGR_SELECTED
    var addSumAnimated: String by this::COLOR_ADD_SUM_ANIMATED
    var gameTimerNormal: String by this::COLOR_GAME_TIMER_NORMAL
    var gameTimerEnd: String by this::COLOR_GAME_TIMER_END
    var dialogBgr: String by this::COLOR_GAME_DIALOG_BGR
    var dialogBtnBgr: String by this::COLOR_GAME_DIALOG_BTN_BGR
    var dialogBtnNext: String by this::COLOR_GAME_DIALOG_BTN_NEXT
    var dialogBtnNew: String by this::COLOR_GAME_DIALOG_BTN_NEW
    var gameSnackbarReachBgr: String by this::COLOR_GAME_SNACKBAR_REACH_BGR
    var gameSnackbarReachTxt: String by this::COLOR_GAME_SNACKBAR_REACH_TXT
    var gameTempLvl: String by this::COLOR_GAME_TEMP_LVL
    var menuBgrPrefs: String by this::COLOR_MENU_BGR_PREFS
    var menuPrefTxtTitle: String by this::COLOR_MENU_PREF_TXT_TITLE
    var menuTxtCredits: String by this::COLOR_MENU_TXT_CREDITS
    var menuBtnPlay: String by this::COLOR_MENU_BTN_PLAY
    var menuBtnOthers: String by this::COLOR_MENU_BTN_OTHERS
    var menuTxtPlay: String by this::COLOR_MENU_TXT_PLAY
    var menuTxtOthers: String by this::COLOR_MENU_TXT_OTHERS
    var menuSelectedTxt: String by this::COLOR_MENU_SELECTED_TXT
    var preGameStartBgr: String by this::COLOR_PRE_GAME_START_BGR
    var preGameStartTxt: String by this::COLOR_PRE_GAME_START_TXT
    var preGameStartSelectedTxt: String by this::COLOR_PRE_GAME_START_SELECTED_TXT
    var preGameSelectTxt: String by this::COLOR_PRE_GAME_SELECT_TXT
    var preGameBoardSizeTxt: String by this::COLOR_PRE_GAME_BOARD_SIZE_TXT
    /**
     * These five are plain lateinit fields with no COLOR_ twin, so they are empty until set
     * directly and throw if read first.
     */
    lateinit var preGameLockedTxt: String
    lateinit var ixdeRiaSelectTxt: String
    lateinit var ixdeRiaTxt: String
    lateinit var ixdeRiaListTxt: String
    lateinit var gameDialogTxt: String

    // Atlas region names and fonts of the game, and the colour sets of each part
    abstract val celebrateStripsName: String
    abstract val endRoundFont: BitmapFont
    abstract val buttonFont: BitmapFont
    abstract val emptyTileName: String
    abstract val fireworkName: String
    abstract val arrowDownName: String
    abstract val gamePackName: String
    abstract val restartIconName: String
    abstract val resumeIconName: String
    abstract val shareIconName: String
    abstract val starsDoubleIconName: String
    abstract val timeLeftIconName: String
    abstract val winCrownIconName: String
    abstract val winStarIconName: String
    abstract val rainbowIconName: String
    /**
     * The four set...Colors methods have no bodies here; a theme fills the matching COLOR_ slots
     * in them, and a screen must not read those slots before the right one has run.
     */
    abstract fun setAgeChoiceColors()
    abstract fun setGameColors()
    abstract fun setMainMenuColors()
    abstract fun setPreGameColors()

    /**
     * These aliases are recomputed on each read from the fixed colours above and are final, so
     * they always match them; for example, warningColor yields "#ea2c00" through colorRedBright.
     */
    val primaryColorHex get() = colorWhite
    val buttonColor get() = colorGreen
    val buttonTextColor get() = colorWhite
    val marketColor get() = colorWhite
    val cancelColor get() = colorSilver
    val okColor get() = colorWhite
    val warningColor get() = colorRedBright
    /**
     * Unlike the aliases above it, valueColor reads a lateinit slot, so it throws until gameScore
     * has been assigned.
     */
    val valueColor get() = gameScore
    /** White: the reach label's own font colour shows again after the how-to tint. */
    val reachSumTextColor get() = squareNum
    /**
     * Every font alias from here to listFont resolves to mainFont or digitsFont through
     * ResourceManager, not to the abstract theme fonts, so overriding labelFont or menuFont in a
     * theme does not change them.
     */
    val defaultFont get() = mainFont
    val boardFont get() = mainFont
    val tabFont get() = mainFont
    val scoreFont get() = digitsFont
    val squareFont get() = digitsFont
    val smallFont get() = mainFont
    /**
     * largeFont is a function rather than a property, so callers write largeFont() while the
     * neighbouring aliases are read without parentheses.
     */
    fun largeFont() = digitsFont
    // Age choice (on the theme's background) and consent (on white): titles readable on both
    val font get() = mainFont
    val selectFont get() = mainFont
    val listFont get() = digitsFont
    /**
     * These consent-screen colours are final getters over the fixed palette, so they stay the same
     * whatever colours a theme assigns to its slots.
     */
    val mainTitleColor get() = colorGreenDark
    val lockedButtonColor get() = colorGrey
    val agreeButtonColor get() = colorGreen
    val disagreeButtonColor get() = colorGrey
    val secondTitleColor get() = colorNavy
    val noteColor get() = colorDark
    val privacyLinkColor get() = colorBlue

    /**
     * initColors, initFonts, initTexts and loadPreferences are abstract and never called from this
     * class, so whoever builds a theme must call whichever of them fills the lateinit slots before
     * those slots are read.
     */
    abstract fun initColors()

    abstract fun initFonts()

    abstract fun initTexts()

    abstract fun loadPreferences()

    /**
     * create discards style and builds a new ClassicTheme on every call, so two calls give two
     * separate instances, each with its own empty lateinit slots.
     */
    companion object {
        /** Стиль не учитывается: для любого стиля создаётся одна и та же схема. */
        fun create(style: GameSettings.Theme): ClassicTheme {
            // The declared return type is ClassicTheme, so callers get that concrete type
            // rather than ColorScheme.
            return ClassicTheme()
        }
    }
}
