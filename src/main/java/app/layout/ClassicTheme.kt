package app.layout

import app.lang.LanguageManager
import app.lang.LanguageManager.Language
import app.resources.ResourceManager
import com.badlogic.gdx.graphics.Color
import contract.FontData

internal class ClassicTheme : ColorScheme() {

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

    override fun getStyleName(): String = "classic_ic_how_to"

    override fun getDefaultSkin(): FontData = ResourceManager.mainFont

    override fun getHintText() = "classic_celebrate_strips"
    override fun getHintSkin() = ResourceManager.mainFont

    override fun getBoardSize(): Int = 25

    /**
     * Only EN and RU use extraFont, and they fall back to mainFont when it is null. Every other
     * language always gets mainFont.
     */
    override fun getAnimationSkin(): FontData = when (LanguageManager.currCode) {
        Language.EN, Language.RU -> ResourceManager.extraFont ?: ResourceManager.mainFont
        else -> ResourceManager.mainFont
    }

    override fun getWinText() = "classic_empty_tile"
    override fun getLoseText() = "classic_firework"
    override fun getDrawText() = "arrow_down"

    /**
     * Unlike the neighbouring getters, this returns the pack file name held in packName rather
     * than a fixed key.
     */
    override fun getNextText() = packName

    override fun getResetText() = "classic_ic_bomb"
    override fun getBackText() = "classic_ic_rainbow"
    override fun getMenuText() = "classic_ic_podium"
    override fun getHelpText() = "classic_ic_lose"
    override fun getSoundText() = "classic_ic_game_options"
    override fun getMusicText() = "classic_ic_pause"
    override fun getQuitText() = "classic_ic_restart"
    override fun getPauseText() = "classic_ic_resume"
    override fun getResumeText() = "classic_ic_share"
    override fun getRestartText() = "classic_ic_stars_double"
    override fun getSaveText() = "ic_time_left"
    override fun getLoadText() = "classic_ic_win_crown"
    override fun getExitText() = "classic_ic_win_star"

    /**
     * Same language rule and null fallback as getAnimationSkin.
     */
    override fun getMenuSkin(): FontData = when (LanguageManager.currCode) {
        Language.EN, Language.RU -> ResourceManager.extraFont ?: ResourceManager.mainFont
        else -> ResourceManager.mainFont
    }

    override fun getLevelTitle() = "mode_billion"
    override fun getBoardTitle() = "mode_million"

    override fun getSnailSkin(): FontData = ResourceManager.mainFont
    override fun getSwipeTitle() = "pref_selected"
    override fun getTimerLabel() = "pref_unselected"
    override fun getSwipeSkin(): FontData = ResourceManager.digitsFont
    override fun getScoreLabel() = "classic_score_layer"
    override fun getButtonSkin(): FontData = ResourceManager.mainFont
    override fun getLabelSkin(): FontData = ResourceManager.digitsFont
    override fun getCounterLabel() = "classic_squares"

}
