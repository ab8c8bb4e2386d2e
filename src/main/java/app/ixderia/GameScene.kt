/*
 * Runs the game screen: construction wires this scene into ScoreTracker and GameLogic, prepares
 * the mode steps and tiles, and loads the saved board unless the tutorial is on. show then builds
 * the board grid and square pool, the score row, the pause and restart icons, fireworks, the level
 * label and the reach snackbar, and hands off to GameLogic for either the tutorial or a loaded
 * game. Squares come from a Pool that attaches each one to groupSquares and registers it in
 * GameState.activeSquares, while the grid fills GameState.swipePoints with the cell centres. A
 * first-touch listener on groupSquares sets GameLogic to RUNNING and starts the timer. dispose
 * saves the board, empties the shared GameState collections and resets GameLogic.
 */
package app.ixderia

import analytics.event.AnalyticsEvent
import analytics.event.ServiceApiHolder
import app.board.CenteredSprite
import app.board.Square
import app.dialog.EndRoundDialogs
import app.dialog.PauseDialog
import app.game.FloatPoint
import app.game.GameLogic
import app.game.GameState
import app.game.ModeProgress
import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import app.layout.FontScaleConfig
import app.layout.ScreenLayout
import logging.AppLogger
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SceneManager.SceneType
import app.resources.SoundManager
import app.score.ScoreTracker
import app.ui.StageUtils
import app.ui.UiFactory
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Pool
import java.util.Locale

/**
 * The init block runs at construction, before show, so GameLogic and ScoreTracker already hold
 * this instance when show builds the widgets.
 */
class GameScene : BaseScene(SceneType.GAME) {
    /**
     * Holds the empty cell sprites and the pooled Square actors; swipePoints are measured from
     * this group's origin, not from the stage.
     */
    val groupSquares = Group()
    val endRoundDialogs = EndRoundDialogs()

    // --- UI elements ---
    lateinit var layerScores: Table                // layer with score sum, reach sum and timer
    lateinit var txtScoreSum: Label                // label with total score
    lateinit var txtReachSum: Label                // label with reach sum score
    lateinit var txtTimer: Label                    // label with timer
    lateinit var txtScoreAddToSum: Label           // label for "+N" animation (score added to total)
    lateinit var imgPause: Image                // pause button
    lateinit var imgRestart: Image                // restart button
    /**
     * No code in this class assigns it, so showRestartButton checks isInitialized before calling
     * removeExtraTime, which would otherwise throw on the unset lateinit.
     */
    lateinit var imgExtraTime: Image
    lateinit var txtBtnReachSum: TextButton        // button "Reach Sum Of"

    lateinit var imgArrowDown: Image       // arrow hint below the scores layer

    lateinit var imgFireworks: Image   // fireworks image
    lateinit var txtBtnSnackbarReach:
            TextButton        // reach sum status bar
    lateinit var txtStep: Label                    // level label

    // listener will start timer, if game not started yet
    lateinit var groupSquaresListener: InputListener

    /**
     * Built once in show through buildDialog with exit as its exit action; the dialog getter
     * exposes its dialogPause.
     */
    private val pauseDialog =  PauseDialog()

    init {
        if (DebugFlag.isDebug) AppLogger.log("game", "GameScene init board size = " + GameSettings.boardSize)

        ScoreTracker.setGameScene(this)
        GameLogic.gameScene = this
        // The tutorial's squares are laid out for 4x4, as restartGame makes it from the pause menu.
        if (GameSettings.showHowTo) GameSettings.boardSize = 4
        // Runs after the possible switch to a 4x4 board.
        ModeProgress.initCurrModeSteps()

        // create empty board
        GameLogic.createTiles()

        // load board only if learn more is NOT enabled
        if (!GameSettings.showHowTo) {
            // In the tutorial the saved board is not read, so only the empty tiles from
            // createTiles exist.
            GameLogic.loadBoardState()
        }
    }

    val dialog: Dialog
        get() = pauseDialog.dialogPause

    /**
     * Every "#" in the localized template is replaced by the current stage label, so a template
     * "Reach #" with label "2048" gives "Reach 2048".
     */
    private val reachSumText: String
        get() {
            val template: String = LanguageManager.instance.getString("reach_sum_of")

            return template.replace("#", ModeProgress.currentStageLabel)
        }


    /**
     * Must run after initScoreLayer, as it reads txtScoreSum's parent. The x sits contentHeight /
     * 6 in from the board's left edge, minus half the icon; with worldWidth 480 and contentHeight
     * 420 that is 70 + 30 - 17 = 83, and in RTL it mirrors to 480 - 70 - 30 - 17 = 363. It starts
     * hidden at scale 0 until showFireworks.
     */
    private fun initFireworks() {
        imgFireworks = Image(ResourceManager.instance.fireworkRegion)
        imgFireworks.setSize(34f, 34f)
        imgFireworks.setOrigin(Align.center)
        imgFireworks.setX(
            if (LanguageManager.instance.isRtl())
                ScreenLayout.worldWidth - ScreenLayout.contentHeight / 6 - (ScreenLayout.worldWidth - ScreenLayout.contentHeight) / 2 - imgFireworks.getWidth() / 2
            else
                ScreenLayout.contentHeight / 6 + (ScreenLayout.worldWidth - ScreenLayout.contentHeight) / 2 - imgFireworks.getWidth() / 2
        )
        // Places the icon 8 below the top edge of the score container.
        imgFireworks.setY(txtScoreSum.getParent().getY() + txtScoreSum.getParent().getHeight() - 8)
        imgFireworks.setVisible(false)
        imgFireworks.setScale(0f)
        stage.addActor(imgFireworks)
    }

    /**
     * Parked off-screen at (-100, -100) and hidden; animateArrowDown gives it its real position.
     */
    private fun initArrowDown() {
        imgArrowDown = Image(ResourceManager.instance.gameArrowRegion)
        imgArrowDown.setSize(ScreenLayout.iconSize, ScreenLayout.tileSize)
        imgArrowDown.setX(-100f)
        imgArrowDown.setY(-100f)
        imgArrowDown.setVisible(false)
        stage.addActor(imgArrowDown)
    }

    /**
     * Builds both corner icons; in RTL the restart icon is mirrored horizontally and the two icons
     * swap corners.
     */
    private fun initPauseAndRestart() {
        imgPause = Image(ResourceManager.pauseIcon)
        imgPause.setSize(ScreenLayout.menuButtonSize, ScreenLayout.menuButtonSize)
        imgPause.setY(ScreenLayout.spacing)
        // Pause stops game logic first, then showPauseDialog plays the sound and shows the pause
        // dialog.
        imgPause.addListener(object: ClickListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                UiFactory.pulseActor(imgPause)
                GameLogic.onPauseGame()
                showPauseDialog()
                return true
            }
        })
        stage.addActor(imgPause)
        val restartRegion: TextureRegion = ResourceManager.restartIcon
        if (LanguageManager.instance.isRtl()) {
            restartRegion.flip(true, false)
        }
        imgRestart = Image(restartRegion)
        imgRestart.setSize(ScreenLayout.cellSize, ScreenLayout.cellSize)
        imgRestart.setY(ScreenLayout.spacing)
        imgRestart.addListener(object : ClickListener() {
            override fun touchDown(
                event: InputEvent?,
                x: Float,
                y: Float,
                pointer: Int,
                button: Int
            ): Boolean {
                SoundManager.playMenuClick()
                // animate button pulse on click
                UiFactory.pulseActor(imgRestart)

                // The current round is finished before retryGame starts the next one.
                GameLogic.onGameFinish()
                GameLogic.retryGame()
                return true
            }
        })
        stage.addActor(imgRestart)

        if (LanguageManager.instance.isRtl()) {
            imgRestart.setX(ScreenLayout.mediumSize) // Left corner
            imgPause.setX(ScreenLayout.worldWidth - ScreenLayout.cellSize - ScreenLayout.mediumSize) // Right corner
        } else {
            imgPause.setX(ScreenLayout.mediumSize) // Left corner
            imgRestart.setX(ScreenLayout.worldWidth - ScreenLayout.cellSize - ScreenLayout.mediumSize) // Right corner
        }
    }

    /**
     * Lays out the board grid: one empty cell actor and one swipe point per cell.
     */
    private fun initBoard() {
        // tileSide is the cell size. With contentHeight 400 and boardSize 4, tileSide is 100, centres sit at
        // 50, 150, 250 and 350, and rows run from y 350 down to 50.
        val tileSide: Float = ScreenLayout.contentHeight / GameSettings.boardSize
        val boardSide: Float = ScreenLayout.contentHeight
        var centerX: Float = tileSide / 2
        var centerY: Float = ScreenLayout.contentHeight - tileSide / 2

        groupSquares.setSize(boardSide, boardSide)
        groupSquares.setX((ScreenLayout.worldWidth - ScreenLayout.contentHeight) / 2.0f) // middle
        // Centres the board vertically on worldHeight / 2, then lowers it by padding.
        groupSquares.setY(ScreenLayout.worldHeight / 2.0f - ScreenLayout.contentHeight / 2.0f - ScreenLayout.padding) // middle with respect to extra time button

        var y: Int = 0
        while (y < GameSettings.boardSize) {
            // centerX restarts at the first column's centre for each row, while centerY carries on downward.
            centerX = tileSide / 2
            var x: Int = 0
            while (x < GameSettings.boardSize) {
                // Each cell gets its row, column and centre, with getAdjustedHeight used for both
                // width and height.
                val cell = CenteredSprite(y, x, centerX, centerY, ScreenLayout.getAdjustedHeight(), ScreenLayout.getAdjustedHeight(), ResourceManager.instance.emptyTileRegion)

                groupSquares.addActor(cell)

                // Points are added row by row from the top-left, so a cell's index is row *
                // boardSize + column; on a 4x4 board with tileSide 100, row 1 column 2 is index 6
                // at (250, 250).
                GameState.swipePoints.add(FloatPoint(centerX, centerY))
                centerX = centerX + tileSide
                x++
            }
            centerY = centerY - tileSide
            y++
        }
        // groupSquares is attached after its cells are added. clearBoard detaches it, and the next
        // initBoard attaches it again.
        stage.addActor(groupSquares)
    }

    /**
     * Builds one row of three cells: score, reach tab and timer tab in LTR, reversed in RTL. Each
     * tab is a TextButton whose own label is top-aligned, with a value Label added as a child and
     * aligned to its bottom.
     */
    private fun initScoreLayer() {
        layerScores = Table()
        layerScores.setWidth(ScreenLayout.contentHeight)
        layerScores.setHeight(ScreenLayout.rowHeight)
        layerScores.setTransform(true)
        layerScores.setX((ScreenLayout.worldWidth - ScreenLayout.contentHeight) / 2.0f)
        // Keeps the score row at the top: worldHeight minus its own height and lineHeight.
        layerScores.setY(ScreenLayout.worldHeight - layerScores.getHeight() - ScreenLayout.lineHeight)
        stage.addActor(layerScores)

        //************************************************************************//
        val styleScores: Label.LabelStyle = Label.LabelStyle()

        styleScores.font = ResourceManager.style.scoreFont
        styleScores.fontColor = Color.valueOf(ResourceManager.style.gameScore)

        // total score
        txtScoreSum = Label("0", styleScores)
        txtScoreSum.setFontScale(FontScaleConfig.scoreRatio)
        txtScoreSum.setOrigin(Align.center)
        txtScoreSum.setAlignment(Align.center)

        val containerScore: Container<Label> = Container<Label>(txtScoreSum)
        containerScore.setSize(ScreenLayout.contentHeight / 3f, ScreenLayout.rowHeight)
        containerScore.setTransform(true)

        //************************************************************************//
        val styleReachSum: TextButton.TextButtonStyle = TextButton.TextButtonStyle()
        styleReachSum.up =
            TextureRegionDrawable(ResourceManager.scoreFrameRegion).apply { minWidth = ScreenLayout.tabWidth }
        styleReachSum.font = ResourceManager.style.tabFont
        styleReachSum.fontColor = Color.valueOf(ResourceManager.style.gameScoreTitle)

        val styleReachSumValue = Label.LabelStyle()
        // The smaller font is used only when the target sum has exactly 7 or 10 digits: 1000000
        // gets smallFont, while 10000000 (8 digits) keeps scoreFont.
        val smallFontLengths = setOf(7, 10)
        styleReachSumValue.font =
            if (smallFontLengths.contains(ModeProgress.currentStageTargetSum.toString().length))
                ResourceManager.style.smallFont
            else
                ResourceManager.style.scoreFont
        styleReachSumValue.fontColor = Color.valueOf(ResourceManager.style.valueColor)

        val styleTimer: Label.LabelStyle = Label.LabelStyle()
        styleTimer.font = ResourceManager.style.scoreFont
        styleTimer.fontColor = Color.valueOf(ResourceManager.style.valueColor)

        // Reach
        txtBtnReachSum = TextButton(LanguageManager.getString("reach"), styleReachSum)
        txtBtnReachSum.setOrigin(Align.center) // rotate from center
        txtBtnReachSum.setSize(ScreenLayout.tabWidth, ScreenLayout.rowHeight)
        txtBtnReachSum.getLabel().setFontScale(FontScaleConfig.gameRatio)
        txtBtnReachSum.getLabel().setAlignment(Align.top)

        txtReachSum = Label(ModeProgress.currentStageLabel, styleReachSumValue)
        // The value's scale depends on the target sum's digit count through mediumScaleFor.
        txtReachSum.setFontScale(FontScaleConfig.mediumScaleFor(ModeProgress.currentStageTargetSum.toString().length))
        txtReachSum.setWidth(ScreenLayout.tabWidth)
        txtReachSum.setOrigin(Align.center) // rotate from center
        txtReachSum.setAlignment(Align.bottom)
        // The value sits 2 above the tab's bottom for Arabic and 6 otherwise; the timer value
        // below uses the same offsets.
        txtReachSum.setY(if (LanguageManager.isArabicLang()) 2f else 6f)
        txtBtnReachSum.addActor(txtReachSum)

        // Timer
        val btnTimer = TextButton(LanguageManager.getString("timer"), styleReachSum)
        btnTimer.setOrigin(Align.center) // rotate from center
        btnTimer.setSize(ScreenLayout.tabWidth, ScreenLayout.rowHeight)
        btnTimer.getLabel().setFontScale(FontScaleConfig.gameRatio)
        btnTimer.getLabel().setAlignment(Align.top)

        txtTimer = Label("00:00", styleTimer)
        txtTimer.setFontScale(FontScaleConfig.timerRatio)
        txtTimer.setColor(Color.valueOf(ResourceManager.style.gameTimerNormal))

        txtTimer.setWidth(ScreenLayout.tabWidth)
        txtTimer.setOrigin(Align.center) // rotate from center
        txtTimer.setAlignment(Align.bottom)
        txtTimer.setY(if (LanguageManager.isArabicLang()) 2f else 6f)
        btnTimer.addActor(txtTimer)

        // Starts hidden; its text at creation sets the label's size, which the x and y placement
        // below reads.
        txtScoreAddToSum = Label("+85492", styleScores)
        txtScoreAddToSum.setFontScale(FontScaleConfig.countRatio)
        txtScoreAddToSum.setColor(Color.valueOf(ResourceManager.style.addSumAnimated))
        txtScoreAddToSum.setOrigin(Align.center)
        txtScoreAddToSum.setVisible(false)
        stage.addActor(txtScoreAddToSum)

        if (LanguageManager.isRtl()) {
            layerScores.add(btnTimer).center().pad(4f)
            layerScores.add(txtBtnReachSum).center().pad(4f)
            layerScores.add(txtScoreSum).width(ScreenLayout.contentHeight / 3f)
                .fill().center()

            // In RTL the label sits near the right edge: worldWidth minus half its width minus 10.
            // In both branches y is half its height plus 8 below the score row.
            txtScoreAddToSum.setX(ScreenLayout.worldWidth - txtScoreAddToSum.getWidth() / 2 - 10)
            txtScoreAddToSum.setY(layerScores.getY() - txtScoreAddToSum.getHeight() / 2 - 8)
        } else {
            layerScores.add(txtScoreSum).width(ScreenLayout.contentHeight / 3f)
                .fill().center()
            layerScores.add(txtBtnReachSum).center().pad(4f)
            layerScores.add(btnTimer).center().pad(4f)

            txtScoreAddToSum.setX(txtScoreSum.getOriginX())
            txtScoreAddToSum.setY(layerScores.getY() - txtScoreAddToSum.getHeight() / 2 - 8)
        }
    }

    /**
     * Builds the reach bar with a solid worldWidth by borderWidth background made from a pixmap.
     * The pixmap can be disposed once the Texture is built, as the Texture keeps its own GPU copy
     * of the pixels.
     */
    private fun initSnackbar() {
        val pixmap: Pixmap = Pixmap(
            ScreenLayout.worldWidth.toInt(), ScreenLayout.borderWidth.toInt(),
            Pixmap.Format.RGBA8888
        )
        pixmap.setColor(Color.valueOf(theme.gameSnackbarReachBgr))
        pixmap.setFilter(Pixmap.Filter.NearestNeighbour)
        pixmap.setBlending(Pixmap.Blending.None)
        pixmap.fill()
        pixmap.drawRectangle(0, 0, pixmap.getWidth(), pixmap.getHeight())

        // Create texture from pixmap
        val texture: Texture = Texture(pixmap, Pixmap.Format.RGBA8888, false)
        val snackbarBackground: TextureRegionDrawable =
            TextureRegionDrawable(TextureRegion(texture))

        pixmap.dispose()

        //******************************************************//

        val style: TextButton.TextButtonStyle = TextButton.TextButtonStyle()
        style.up = snackbarBackground

        style.font = ResourceManager.style.smallFont
        style.fontColor = Color.valueOf(ResourceManager.style.gameSnackbarReachTxt)

        // The bar starts hidden at y offsetY, the spot the animated show in updateSnackbar slides
        // it back to.
        txtBtnSnackbarReach = TextButton(this.reachSumText, style)
        txtBtnSnackbarReach.setSize(ScreenLayout.worldWidth, ScreenLayout.borderWidth)
        txtBtnSnackbarReach.getLabel().setFontScale(FontScaleConfig.hintRatio)
        txtBtnSnackbarReach.setPosition(0f, ScreenLayout.offsetY)
        txtBtnSnackbarReach.setVisible(false)
        stage.addActor(txtBtnSnackbarReach)
    }

    /**
     * Must run after initScoreLayer, as y is taken from layerScores. Narrow screens, RTL and other
     * layouts each get a different offset below the score row. x is centred using the width of the
     * initial text, which updateStepLabel later replaces.
     */
    private fun initStepLabel() {
        val style: Label.LabelStyle = Label.LabelStyle()
        style.font = ResourceManager.mainFont
        style.fontColor = Color.valueOf(ResourceManager.style.gameTempLvl)
        txtStep = Label("Level #", style)
        txtStep.setFontScale(FontScaleConfig.stepRatio)
        txtStep.setOrigin(Align.center)
        txtStep.setAlignment(Align.center)
        txtStep.setX(ScreenLayout.worldWidth / 2f - txtStep.getWidth() / 2f)
        txtStep.setY(
            if (ScreenLayout.isNarrowScreen())
                layerScores.getY() - txtStep.getHeight() / 2f - 6
            else
                if (LanguageManager.instance.isRtl())
                    layerScores.getY() - txtStep.getHeight() + 10
                else
                    layerScores.getY() - txtStep.getHeight() - 4
        )
        txtStep.setVisible(false)
        stage.addActor(txtStep)
    }

    /**
     * Does nothing unless the ratio is wide, so on other screens the label stays hidden as
     * initStepLabel left it. RTL gives "3  Level", others the uppercased form "LEVEL  3".
     */
    private fun updateStepLabel(isVisible: Boolean) {
        if (!ScreenLayout.isWideRatio()) {
            return
        }

        val levelText: String
        if (LanguageManager.isRtl()) {
            levelText = ModeProgress.stage.toString() + "  " + LanguageManager.getString("level")
        } else {
            levelText = LanguageManager.combine(LanguageManager.getString("level").uppercase(Locale.getDefault()), "  ", ModeProgress.stage.toString())
        }
        txtStep.setText(levelText)
        txtStep.setVisible(isVisible)
    }

    /**
     * Used only by restartGame when the board size changes; the next initBoard attaches
     * groupSquares again.
     */
    private fun clearBoard() {
        // Remove all squares and clear references

        GameState.swipePoints.clear()
        GameState.poolSquares.clear()
        groupSquares.clearChildren()
        groupSquares.remove()
    }

    /**
     * Wide screens show or hide at once. Otherwise hiding slides the bar below the screen, to y =
     * -(height + 20 + offsetY), over 3 seconds and hides it only at the end, while showing
     * refreshes the text and scale, makes it visible and slides it back to offsetY over 3 seconds.
     */
    private fun updateSnackbar(isVisible: Boolean) {
        if (txtBtnSnackbarReach == null) {
            initSnackbar()
        }

        if (ScreenLayout.isWideRatio()) {
            updateSnackbarNoAnim(isVisible)
            return
        }

        // animated open / close when the screen is not wide
        if (!isVisible) {
            txtBtnSnackbarReach.addAction(
                Actions.sequence(
                    Actions.moveTo(0f, -txtBtnSnackbarReach.getHeight() - 20 - ScreenLayout.offsetY, 3f),
                    Actions.run { txtBtnSnackbarReach.setVisible(false) })
            )
        } else {
            txtBtnSnackbarReach.getLabel()
                .setFontScale(FontScaleConfig.iberianScaleFor(ScoreTracker.reachSum.toString().length))
            txtBtnSnackbarReach.getLabel().setText(this.reachSumText)
            txtBtnSnackbarReach.setVisible(true)
            txtBtnSnackbarReach.addAction(Actions.moveTo(0f, ScreenLayout.offsetY, 3f))
        }
    }

    /**
     * Builds the listener that starts a round on the first touch. If the game is already RUNNING,
     * touchDown returns false, leaving the touch unhandled and receiving no touchUp. Otherwise it
     * sets RUNNING, starts the timer and calls showReachStatusBar(false), which also removes this
     * same listener through removeFirstTouchListener, so it acts only once.
     */
    private fun createGroupSquaresListener(): InputListener {
        return object : InputListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                if (DebugFlag.isDebug) AppLogger.log("game", "groupSquares listener touchDown")
                synchronized(GameLogic.state) {
                    // listener will start timer, because game not started yet
                    if (GameLogic.state === GameLogic.State.RUNNING) {
                        return false
                    } // game already running

                    GameLogic.state = GameLogic.State.RUNNING
                    GameLogic.startTimer()

                    // hide statusbar reach
                    this@GameScene.showReachStatusBar(false)
                }
                return true
            }
        }
    }


    /**
     * Shows or hides the reach status bar without animation.
     *
     * @param isVisible
     */
    private fun updateSnackbarNoAnim(isVisible: Boolean) {
        if (!isVisible) {
            txtBtnSnackbarReach.setVisible(false)
        } else {
            txtBtnSnackbarReach.getLabel()
                .setFontScale(FontScaleConfig.iberianScaleFor(ScoreTracker.reachSum.toString().length))
            txtBtnSnackbarReach.getLabel().setText(this.reachSumText)
            // On wide screens the bar is centred vertically at worldHeight / 2 instead of staying
            // at offsetY.
            txtBtnSnackbarReach.setY(ScreenLayout.worldHeight / 2f - txtBtnSnackbarReach.getHeight() / 2f)
            txtBtnSnackbarReach.setVisible(true)
        }
    }

    /**
     * Shared by the back button and the pause dialog. In how-to mode it clears the tutorial board
     * and logs HOW_TO_SKIPPED before stopping the game and loading the main menu.
     */
    private fun exit() {
        if (GameLogic.isHowToMode) {
            // hide how-to
            GameLogic.howToScreen?.clearBoard()
            ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.HOW_TO_SKIPPED)
        }

        GameLogic.onStopGame()

        SceneManager.instance.loadScene(SceneType.MAIN_MENU)
    }

    /**
     * Re-adding imgRestart puts the restart icon back on the stage in place of the extra-time
     * image.
     */
    fun removeExtraTime() {
        imgExtraTime.remove()
        stage.addActor(imgRestart) // show again reset button
    }

    /**
     * Rebuilds the grid, then a fresh pool whose squares share a single base style, each passed
     * through UiFactory.squareStyle with squareDrawables[0] as background.
     */
    fun initSquares() {
        initBoard()

        val style: TextButton.TextButtonStyle = TextButton.TextButtonStyle()
        style.up = ResourceManager.squareDrawables[0]
        style.font = ResourceManager.style.squareFont
        style.fontColor = Color.valueOf(ResourceManager.style.squareNum)

        val count: Int = GameSettings.boardSize * GameSettings.boardSize
        // Pool capacity is boardSize squared, so 16 tiles for 4x4 and 25 for 5x5. New tiles are
        // added to groupSquares and to activeSquares at creation.
        GameState.poolSquares = object : Pool<Square>(count, count) {
            // Both overrides lock on the pool itself, so creating and handing out squares never
            // interleave across threads.
            @Synchronized
            override fun newObject(): Square {
                val square = Square(UiFactory.squareStyle(style))
                if (DebugFlag.isDebug) AppLogger.log("board", "poolSquares NEW #s" + square.tileId)
                groupSquares.addActor(square)
                if (DebugFlag.isDebug) AppLogger.log("board", "poolSquares NEW #s" + square.tileId + " before inserting to activeSquares")
                GameState.activeSquares.put(square.tileId, square)
                return square
            }

            @Synchronized
            override fun obtain(): Square {
                if (DebugFlag.isDebug) AppLogger.log("board", "poolSquares START obtain")
                val square = super.obtain()
                if (DebugFlag.isDebug) AppLogger.log("board", "poolSquares obtained #s" + square.tileId)
                // a reused square must be registered and shown again
                if (!GameState.activeSquares.containsKey(square.tileId)) {
                    if (DebugFlag.isDebug) {
                        AppLogger.log(
                            "game",
                            "poolSquares obtain add to containers #" + square.tileId + ", groupSquares contains = " +
                                    StageUtils.contains(groupSquares, square)
                        )
                    }
                    GameState.activeSquares.put(square.tileId, square)
                    groupSquares.addActor(square)
                }
                return square
            }
        }
    }

    /**
     * Any earlier first-touch listener is removed before the new one is added, so this scene never
     * has two on groupSquares.
     */
    fun setStartTimerOnFirstTouch() {
        if (DebugFlag.isDebug) AppLogger.log("game", "GameScene setStartTimerOnFirstTouch")

        removeFirstTouchListener()
        groupSquaresListener = createGroupSquaresListener()
        groupSquares.addListener(groupSquaresListener)
    }

    /**
     * Order matters: initSquares comes first so the board is drawn beneath later actors, and
     * initScoreLayer must come before initFireworks and initStepLabel, which read its widgets.
     */
    override fun show() {
        if (DebugFlag.isDebug) AppLogger.log("game", "GameScene show")

        // initialize ui
        initSquares()
        initScoreLayer()
        initPauseAndRestart()
        pauseDialog.buildDialog(this::exit)
        initFireworks()
        initStepLabel()
        initSnackbar() // bottom

        // The arrow exists only under these tutorial flags; animateArrowDown needs initArrowDown
        // to have run.
        if (GameSettings.showHowTo || GameSettings.showHowToResetAndReachSum) {
            initArrowDown()
        }

        // check mode if is Learn more and show
        if (GameSettings.showHowTo) {
            imgRestart.setVisible(false) // hide
            imgPause.setVisible(false) // hide
            GameLogic.startHowTo()
        } else {
            GameLogic.loadGame()
        }
    }

    override fun pause() {
        if (DebugFlag.isDebug) AppLogger.log("game", "GameScene pause")

        GameLogic.onPauseGame()
    }

    override fun resume() {
        if (DebugFlag.isDebug) AppLogger.log("game", "GameScene resume")

        GameLogic.onResumeGame()
    }

    /**
     * Nothing is torn down here; cleanup happens in dispose.
     */
    override fun hide() {
    }

    override fun dispose() {
        if (DebugFlag.isDebug) AppLogger.log("game", "GameScene dispose")
        // The board is saved before the shared GameState collections are cleared. super.dispose
        // runs last, after the state reset.
        GameLogic.saveBoardState()

        GameState.tiles.clear()
        GameState.swipePoints.clear()
        GameState.activeSquares.clear()
        GameState.colorGroups.clear()
        GameState.valueGroups.clear()
        GameState.poolSquares.clear()

        // GameLogic is reset only after the shared collections are emptied.
        GameLogic.resetState()

        super.dispose()
    }

    //***************************************************************//
    //****************************** Methods ************************//
    //***************************************************************//
    /**
     * Shows or hides the bouncing arrow below the scores layer.
     *
     * @param isShown
     */
    fun animateArrowDown(isShown: Boolean) {
        if (isShown) {
            // x centres the arrow under the score row. lowY is 14 lower than highY.
            val x: Float = layerScores.getX() + layerScores.getWidth() / 2 - imgArrowDown.getWidth() / 2
            val lowY: Float = layerScores.getY() - imgArrowDown.getHeight() - 14
            val highY: Float = layerScores.getY() - imgArrowDown.getHeight()
            imgArrowDown.setX(x)
            imgArrowDown.setY(lowY) // from
            imgArrowDown.setVisible(true)
            imgArrowDown.addAction(
                Actions.forever(
                    Actions.sequence(
                        Actions.moveTo(x, lowY, 0.5f, Interpolation.smooth), Actions.moveTo(x, highY, 0.5f, Interpolation.smooth)
                    )
                )
            )
        } else {
            imgArrowDown.clearActions()
            imgArrowDown.setVisible(false)
        }
    }

    /**
     * Reached from the pause icon after GameLogic.onPauseGame. The sound plays before the dialog
     * opens on this scene's stage.
     */
    fun showPauseDialog() {
        SoundManager.playSlideUp()

        pauseDialog.show(this.stage)
    }

    /**
     * Updates the level label and snackbar together. Both branches remove the current first-touch
     * listener; showing then installs a fresh one, so the next touch on the board starts the
     * timer.
     */
    fun showReachStatusBar(isShown: Boolean) {
        if (DebugFlag.isDebug) AppLogger.log("game", "GameScene showReachStatusBar isShown = " + isShown)

        this.updateStepLabel(isShown)
        this.updateSnackbar(isShown)
        if (!isShown) {
            removeFirstTouchListener()
        } else {
            removeFirstTouchListener()
            groupSquaresListener = this@GameScene.createGroupSquaresListener()
            groupSquares.addListener(groupSquaresListener)
        }
    }

    /** One first-touch listener at a time, so a finished round's listener cannot start a later timer. */
    private fun removeFirstTouchListener() {
        if (this::groupSquaresListener.isInitialized) groupSquares.removeListener(groupSquaresListener)
    }

    /**
     * Back behaves like the pause dialog's exit: back to the main menu.
     */
    override fun onBackPressed() {
        exit()
    }

    /**
     * Acts only when the restart icon has been detached. If imgExtraTime was assigned,
     * removeExtraTime both drops it and re-adds the icon; otherwise the icon is just added again.
     */
    fun showRestartButton() {
        if (!imgRestart.hasParent()) {
            if (this::imgExtraTime.isInitialized) {
                this.removeExtraTime()
            } else {
                stage.addActor(imgRestart)
            }
        }
    }

    /**
     * Scales from 0 to 1 over a second with bounceOut, then hides and resets scale to 0 so the
     * next call plays again from the start.
     */
    fun showFireworks() {
        imgFireworks.setVisible(true)
        imgFireworks.addAction(
            Actions.sequence(
                Actions.scaleTo(1f, 1f, 1f, Interpolation.bounceOut),
                Actions.run { imgFireworks.setVisible(false); imgFireworks.setScale(0f) })
        )
    }

    /**
     * Only a 5x5 board is rebuilt as 4x4; any other size keeps its board and only the state reset
     * below runs. Afterwards the score and timer labels are zeroed, both icons hidden and the
     * reach bar removed before the tutorial starts.
     */
    fun restartGame() {
        if (GameSettings.boardSize == 5) {
            // change board from 5x5 to 4x4
            GameSettings.boardSize =
                4
            // recreate squares with new board size

            // need to clear old squares and create new ones
            this.clearBoard()
            // clearBoard has already emptied swipePoints and the pool and detached groupSquares, so
            // initSquares rebuilds the grid and re-adds groupSquares at the new size without duplicates.
            initSquares()

            // Tiles are cleared and recreated so their array matches the new 4x4 size.
            GameState.tiles
                .clear() // need to clear tiles. To create own view from new 4x4 array
            GameLogic.createTiles()
        }

        // clear current state
        GameLogic.resetGame()

        txtScoreSum.setText("0")
        txtTimer.setText("00:00") // zero timer
        imgRestart.setVisible(false)
        imgPause.setVisible(false)
        // The tutorial has no round: no reach bar, and no first touch starting the timer.
        showReachStatusBar(false)

        GameLogic.startHowTo()
    }

    /** The pause dialog's how-to entry: the tutorial on a fresh 4x4 board. */
    fun openHowTo() = restartGame()

}
