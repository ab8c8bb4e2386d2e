/*
 * Supplies the concrete look of a dark theme by filling in a ColorScheme: a background colour
 * parsed once at construction, hex colour strings for the age choice, game, main menu and pre-game
 * screens, asset names that share one texture pack, and the font for each kind of text. The four
 * colour setters only assign inherited fields and read nothing, so their effect depends on when
 * they are invoked. Each overridden property is a getter that is evaluated again on every read, so
 * the language-dependent font choices follow the language current at the moment of the read rather
 * than at construction.
 */
package app.layout

import app.lang.LanguageManager
import app.lang.LanguageManager.Language
import app.resources.ResourceManager
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont

/**
 * Every colour is kept as a hex string except the background, which is the only value turned into
 * a Color inside this class.
 */
class ClassicTheme : ColorScheme() {

    private val packName = "classic_game.pack"

    /**
     * Runs once per instance; Color.valueOf reads the six hex digits as RGB and, with no alpha
     * digits given, sets alpha to 1, so the background is opaque.
     */
    init {
        bgrRgba = Color.valueOf("#1A232E")
    }

    override fun setAgeChoiceColors() {
        ixdeRiaTitle = "fff25f"
        ixdeRiaTxtAge = "#ffffff"
        ixdeRiaListBgr = "#1cacc6"
        ixdeRiaTxtAgeSelected = "#eaff00"
        ixdeRiaBtnBgr = "#15b00a"
        ixdeRiaStartBtnTitle = "ffffff"
        ixdeRiaListBgrSelected = "#00849C"
    }

    override fun setGameColors() {
        squareNum = "#ffffff"
        sumScore = "#ffd207"
        gameScoreTitle = "#878e97"
        ixdeRiaSelectTxt = "#878e97"
        gameScore = "#d7d7d7"
        ixdeRiaTxt = "#d7d7d7"
        addSumAnimated = "#48fc3f"
        gameTimerNormal = "#8DEC92"
        gameTimerEnd = "#c35353"
        dialogBgr = "#1A232E"
        dialogBtnBgr = "#484f58"
        ixdeRiaListTxt = "#c8cbd0"
        dialogBtnNext = "#9cfc5c"
        dialogBtnNew = "#6bf3ff"
        dialogStatusLose = "#e72a45"
        dialogStatusWin = "#f9e829"
        dialogStatusNext = "#ffffff"
        gameSnackbarReachBgr = "#EAC312"
        gameSnackbarReachTxt = "#1A232E"
        gameTempLvl = "#EAC312"
    }

    override fun setMainMenuColors() {
        menuBgrPrefs = "#14323d"
        menuPrefTxtTitle = "#eeeeee"
        menuTxtCredits = "#868686"
        menuBtnPlay = "#1eaa35"
        menuBtnOthers = "#28313b"
        menuTxtPlay = "#ffffff"
        menuTxtOthers = "#ffffff"
        menuSelectedTxt = "#e9cb22"
    }

    override fun setPreGameColors() {
        preGameStartBgr = "#1eaa35"
        preGameStartTxt = "#ffffff"
        preGameStartSelectedTxt = "#e9cb22"
        preGameSelectTxt = "#878E97"
        preGameBoardSizeTxt = "#d7d7d7"
        preGameLockedTxt = "#d7d7d7"
        gameDialogTxt = "#a5aaac"
    }

    override val howToIconName: String get() = "classic_ic_how_to"

    override val defaultThemeFont: BitmapFont get() = ResourceManager.mainFont

    override val celebrateStripsName get() = "classic_celebrate_strips"
    override val endRoundFont get() = ResourceManager.mainFont

    /**
     * A fixed count that, unlike the font getters, does not vary with the language.
     */
    override val squareColorCount: Int get() = 25

    /**
     * EN and RU get extraFont whenever it is non-null and mainFont otherwise; every other language
     * always gets mainFont, so a language switch shows on the next read without rebuilding the
     * theme.
     */
    override val animationFont: BitmapFont get() = when (LanguageManager.currCode) {
        Language.EN, Language.RU -> ResourceManager.extraFont ?: ResourceManager.mainFont
        else -> ResourceManager.mainFont
    }

    override val emptyTileName get() = "classic_empty_tile"
    override val fireworkName get() = "classic_firework"
    override val arrowDownName get() = "arrow_down"

    /**
     * Reads the private packName, so the pack file name for this theme is kept in a single place.
     */
    override val gamePackName get() = packName

    override val bombIconName get() = "classic_ic_bomb"
    override val rainbowIconName get() = "classic_ic_rainbow"
    override val podiumIconName get() = "classic_ic_podium"
    override val loseIconName get() = "classic_ic_lose"
    override val gameOptionsIconName get() = "classic_ic_game_options"
    override val pauseIconName get() = "classic_ic_pause"
    override val restartIconName get() = "classic_ic_restart"
    override val resumeIconName get() = "classic_ic_resume"
    override val shareIconName get() = "classic_ic_share"
    override val starsDoubleIconName get() = "classic_ic_stars_double"
    override val timeLeftIconName get() = "ic_time_left"
    override val winCrownIconName get() = "classic_ic_win_crown"
    override val winStarIconName get() = "classic_ic_win_star"

    /**
     * Same language rule and null fallback as animationFont.
     */
    override val menuFont: BitmapFont get() = when (LanguageManager.currCode) {
        Language.EN, Language.RU -> ResourceManager.extraFont ?: ResourceManager.mainFont
        else -> ResourceManager.mainFont
    }

    override val modeBillionName get() = "mode_billion"
    override val modeMillionName get() = "mode_million"

    override val pauseFont: BitmapFont get() = ResourceManager.mainFont
    override val prefSelectedName get() = "pref_selected"
    override val prefUnselectedName get() = "pref_unselected"
    /**
     * Swipe and label text use digitsFont for every language, while the other fixed font getters
     * here return mainFont.
     */
    override val swipeFont: BitmapFont get() = ResourceManager.digitsFont
    override val scoreLayerName get() = "classic_score_layer"
    override val buttonFont: BitmapFont get() = ResourceManager.mainFont
    override val labelFont: BitmapFont get() = ResourceManager.digitsFont
    override val squaresName get() = "classic_squares"

    // Parts of the scheme this theme leaves plain: its colours are set per part above
    override val animationText get() = ""
    override val creditsText get() = ""
    override val playText get() = ""
    override val othersText get() = ""
    override val startText get() = ""
    override val snailTitle get() = ""
    override val dialogFont: BitmapFont get() = ResourceManager.mainFont
    override val titleFont: BitmapFont get() = ResourceManager.mainFont
    /**
     * These hooks do nothing in this theme; the only state it sets itself is bgrRgba in init and
     * the strings written by the set*Colors overrides.
     */
    override fun initColors() {}
    override fun initFonts() {}
    override fun initTexts() {}
    override fun loadPreferences() {}

}
