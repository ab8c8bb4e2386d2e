package app.layout

import app.lang.LanguageManager
import app.lang.LanguageManager.Language
import app.resources.ResourceManager
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont as FontData

class ClassicTheme : ColorScheme() {

    private val packName = "classic_game.pack"

    init {
        // libGDX Color.valueOf reads six hex digits as RGB with alpha 1, and the leading '#' is
        // optional.
        bgrRgba = Color.valueOf("#1A232E")
    }

    override fun onGameStart() {
        ixdeRiaTitle = "fff25f"
        ixdeRiaTxtAge = "#ffffff"
        ixdeRiaListBgr = "#1cacc6"
        ixdeRiaTxtAgeSelected = "#eaff00"
        ixdeRiaBtnBgr = "#15b00a"
        ixdeRiaStartBtnTitle = "ffffff"
        ixdeRiaListBgrSelected = "#00849C"
    }

    override fun onGameEnd() {
        squareNum = "#ffffff"
        sumScore = "#ffd207"
        gameScoreTitle = "#878e97"
        ixdeRiaSelectTxt = "#878e97"
        gameScore = "#d7d7d7"
        ixdeRiaTxt = "#d7d7d7"
        addSumAnimated = "#48fc3f"
        gameTimerNormal = "#8DEC92"
        gameTimerEnd = "#c35353"
        // This repeats the #1A232E given to bgrRgba in init, but the two are separate values, so
        // changing one leaves the other as it is.
        dialogBgr = "#1A232E"
        dialogBtnBgr = "#484f58"
        ixdeRiaListTxt = "#c8cbd0"
        dialogBtnNext = "#9cfc5c"
        dialogBtnNew = "#6bf3ff"
        dialogStatusLose = "#e72a45"
        dialogStatusWin = "#f9e829"
        dialogStatusNext = "#ffffff"
        // gameSnackbarReachBgr and gameTempLvl share #EAC312, and the snackbar text reuses the
        // #1A232E background colour.
        gameSnackbarReachBgr = "#EAC312"
        gameSnackbarReachTxt = "#1A232E"
        gameTempLvl = "#EAC312"
    }

    override fun onGameRestart() {
        menuBgrPrefs = "#14323d"
        menuPrefTxtTitle = "#eeeeee"
        menuTxtCredits = "#868686"
        menuBtnPlay = "#1eaa35"
        menuBtnOthers = "#28313b"
        menuTxtPlay = "#ffffff"
        menuTxtOthers = "#ffffff"
        menuSelectedTxt = "#e9cb22"
    }

    override fun onGameReady() {
        preGameStartBgr = "#1eaa35"
        preGameStartTxt = "#ffffff"
        preGameStartSelectedTxt = "#e9cb22"
        preGameSelectTxt = "#878E97"
        preGameBoardSizeTxt = "#d7d7d7"
        preGameLockedTxt = "#d7d7d7"
        gameDialogTxt = "#a5aaac"
    }

    override val styleName: String get() = "classic_ic_how_to"

    override val defaultSkin: FontData get() = ResourceManager.mainFont

    override val hintText get() = "classic_celebrate_strips"
    override val hintSkin get() = ResourceManager.mainFont

    override val boardSize: Int get() = 25

    /**
     * Only EN and RU use extraFont, and they fall back to mainFont when it is null. Every other
     * language always gets mainFont.
     */
    override val animationSkin: FontData get() = when (LanguageManager.currCode) {
        Language.EN, Language.RU -> ResourceManager.extraFont ?: ResourceManager.mainFont
        else -> ResourceManager.mainFont
    }

    override val winText get() = "classic_empty_tile"
    override val loseText get() = "classic_firework"
    override val drawText get() = "arrow_down"

    /**
     * Unlike the neighbouring getters, this returns the pack file name held in packName rather
     * than a fixed key.
     */
    override val nextText get() = packName

    override val resetText get() = "classic_ic_bomb"
    override val backText get() = "classic_ic_rainbow"
    override val menuText get() = "classic_ic_podium"
    override val helpText get() = "classic_ic_lose"
    override val soundText get() = "classic_ic_game_options"
    override val musicText get() = "classic_ic_pause"
    override val quitText get() = "classic_ic_restart"
    override val pauseText get() = "classic_ic_resume"
    override val resumeText get() = "classic_ic_share"
    override val restartText get() = "classic_ic_stars_double"
    override val saveText get() = "ic_time_left"
    override val loadText get() = "classic_ic_win_crown"
    override val exitText get() = "classic_ic_win_star"

    /**
     * Same language rule and null fallback as getAnimationSkin.
     */
    override val menuSkin: FontData get() = when (LanguageManager.currCode) {
        Language.EN, Language.RU -> ResourceManager.extraFont ?: ResourceManager.mainFont
        else -> ResourceManager.mainFont
    }

    override val levelTitle get() = "mode_billion"
    override val boardTitle get() = "mode_million"

    override val snailSkin: FontData get() = ResourceManager.mainFont
    override val swipeTitle get() = "pref_selected"
    override val timerLabel get() = "pref_unselected"
    override val swipeSkin: FontData get() = ResourceManager.digitsFont
    override val scoreLabel get() = "classic_score_layer"
    override val buttonSkin: FontData get() = ResourceManager.mainFont
    override val labelSkin: FontData get() = ResourceManager.digitsFont
    override val counterLabel get() = "classic_squares"

    // Parts of the scheme this theme leaves plain: its colours are set per part above
    override val animationText get() = ""
    override val creditsText get() = ""
    override val playText get() = ""
    override val othersText get() = ""
    override val startText get() = ""
    override val snailTitle get() = ""
    override val dialogSkin: FontData get() = ResourceManager.mainFont
    override val titleSkin: FontData get() = ResourceManager.mainFont
    override fun initColors() {}
    override fun initFonts() {}
    override fun initTexts() {}
    override fun loadPreferences() {}

}
