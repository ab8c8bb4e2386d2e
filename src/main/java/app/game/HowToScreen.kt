/*
 * Runs a scripted tutorial on the game board. show() lays out four fixed squares, one pulsing
 * square the player can move, a looping swipe-hint image and a full-width caption button. After
 * each merge, checkAfterMerge either rebuilds the board in auto mode or moves to the "sum in a
 * line" step. showReachSumHint then locks the board, pulses every square and schedules
 * finishHowTo, which removes the tutorial and opens the start screen. All state lives in lateinit
 * fields set by show(), so show() must run before any other public method.
 */
package app.game

import analytics.event.AnalyticsEvent
import analytics.event.ServiceApiHolder
import app.ixderia.GameScene
import app.board.Square
import app.ui.UiFactory
import app.layout.FontScaleConfig
import app.layout.ScreenLayout
import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import logging.AppLogger
import app.resources.ResourceManager
import app.score.ScoreTracker
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Timer

/**
 * Controller for How to mode
 */
class HowToScreen(private val gameScene: GameScene) {

    /**
     * Static squares from setupBoard. They are made untouchable and this class only ever removes
     * them.
     */
    private lateinit var boardSquares: ArrayList<Square>
    /**
     * The only square the player moves. setupBoard replaces it on every call, so older references
     * go stale.
     */
    private lateinit var currTouchSquare: Square
    /**
     * Replaced on each setupSwipeHint call. Later steps reuse whichever instance is current.
     */
    private lateinit var imgSwipe: Image

    private lateinit var txtBtnHowTo: TextButton
    /**
     * Kept so later steps can swap its up drawable and reapply it with setStyle, which changes the
     * button colour.
     */
    private lateinit var txtBtnHowToStyle: TextButton.TextButtonStyle

    /**
     * Stored so the listener can remove itself from groupSquares.
     */
    private lateinit var groupSquareListener: InputListener
    /**
     * Becomes true in startAutoMode and is never reset. This stops checkAfterMerge from restarting
     * the board more than once.
     */
    private var isAutoMode = false
    private var firstTouchHandled = false

    /**
     * The hint loops forever: it moves from the point of (row, col) to the point one row up over 1
     * s, waits 0.5 s, jumps back and waits 1 s. Because it reads row - 1, row must be at least 1;
     * the callers pass 3, so the hint slides from (3,2) to (2,2).
     */
    private fun setupSwipeHint(row: Int, col: Int) {
        // Create swipe hint image
        imgSwipe = Image(ResourceManager.swipeRegion)
        imgSwipe.setScale(1f)
        imgSwipe.setSize(200f, 200f)
        // The origin temporarily holds the target point so x and y can be derived from it. The
        // setOrigin call below then replaces it with the image centre.
        imgSwipe.originX = GameState.swipePoints.tileAt(row, col).x
        imgSwipe.originY = GameState.swipePoints.tileAt(row, col).y
        imgSwipe.x = imgSwipe.originX - imgSwipe.width / 2f + 56f
        imgSwipe.y = imgSwipe.originY - imgSwipe.height / 2f - 74f
        imgSwipe.setOrigin(Align.center)
        imgSwipe.touchable = Touchable.disabled

        // Captured once so every loop resets the image to the same start, not to wherever it
        // happens to be.
        val startX = imgSwipe.x
        val startY = imgSwipe.y
        val endX = GameState.swipePoints.tileAt(row - 1, col).x - imgSwipe.width / 2f + 56f
        val endY = GameState.swipePoints.tileAt(row - 1, col).y - imgSwipe.height / 2f - 74f

        imgSwipe.addAction(Actions.forever(Actions.sequence(Actions.moveTo(endX, endY, 1f), Actions.delay(.5f), Actions.run {
            imgSwipe.setPosition(startX, startY)
        }, Actions.delay(1F))))

        // Added to the squares group so the hint draws with, and in the coordinates of, the board
        // squares.
        GameLogic.gameScene.groupSquares.addActor(imgSwipe)
    }

    private fun setupBoard() {
        // Normal input stays off for the whole tutorial; only the squares group listener and
        // merges drive it.
        GameLogic.inputEnabled = false
        ScoreTracker.sum = 0
        ScoreTracker.reachSum = 1000
        GameLogic.gameScene.txtScoreSum.setText("0")
        // The reach label shows 32, matching the 32 that showReachSumHint later adds, while
        // reachSum holds 1000.
        GameLogic.gameScene.txtReachSum.setText("32")
        GameLogic.secondsLeft = 600

        // A fresh list on every call. startAutoMode therefore has to remove the old squares before
        // calling this.
        boardSquares = ArrayList<Square>()

        // Arguments are (row, col, value, colorIndex): three 8s in row 1 at columns 0, 1 and 3,
        // and a 3 at (2,2).
        boardSquares.add(createSquare(1, 0, 8, 8))
        boardSquares.add(createSquare(1, 1, 8, 8))
        boardSquares.add(createSquare(1, 3, 8, 8))
        boardSquares.add(createSquare(2, 2, 3, 17))

        for (square in boardSquares) {
            square.touchable = Touchable.disabled
        }

        // The movable 5 starts directly below the 3, at (3,2).
        currTouchSquare = createSquare(3, 2, 5, 0)
        currTouchSquare.setOrigin(Align.center)
        currTouchSquare.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1f),
                Actions.scaleTo(1f, 1f, 1f))))

        // These calls repeat the positions and colour indices passed to createSquare above. Keep
        // both lists in step when changing the layout.
        GameLogic.addColor(1, 0, 8)
        GameLogic.addColor(1, 1, 8)
        GameLogic.addColor(1, 3, 8)
        GameLogic.addColor(2, 2, 17)
        GameLogic.addColor(3, 2, 0)
    }

    private fun createHowToButton() {
        // The up drawable is a solid colour sized to the button, so the button reads as a coloured
        // caption bar.
        txtBtnHowToStyle = TextButton.TextButtonStyle()
        txtBtnHowToStyle.up = UiFactory.createColorDrawable(ScreenLayout.worldWidth, ScreenLayout.borderWidth,
                Color.valueOf(ResourceManager.style.buttonColor), filter = Pixmap.Filter.BiLinear)
        txtBtnHowToStyle.font = ResourceManager.style.font
        txtBtnHowToStyle.fontColor = Color.valueOf(ResourceManager.style.buttonTextColor)

        txtBtnHowTo = TextButton(LanguageManager.getString("how_to_move_and_merge"), txtBtnHowToStyle)
        txtBtnHowTo.setSize(ScreenLayout.worldWidth, ScreenLayout.borderWidth)
        txtBtnHowTo.label.setFontScale(FontScaleConfig.scaleCaption)
        txtBtnHowTo.setPosition(0f, ScreenLayout.offsetY)
        gameScene.stage.addActor(txtBtnHowTo)
    }

    /**
     * Clearing both flags keeps the tutorial from showing again. Timer.instance().clear() cancels
     * every task on the shared timer, including any the game scheduled.
     */
    private fun finishHowTo() {
        GameLogic.isHowToMode = false
        GameSettings.showHowTo = false
        ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.HOW_TO_FINISHED)
        for (square in boardSquares) {
            GameLogic.removeSquare(square.tileId)
        }
        GameLogic.removeSquare(currTouchSquare.tileId)
        txtBtnHowTo.remove()
        gameScene.imgPause.isVisible = true
        gameScene.imgRestart.isVisible = true
        GameLogic.gameScene.txtReachSum.color = Color.valueOf(ResourceManager.style.reachSumTextColor)
        GameLogic.gameScene.animateArrowDown(false)
        Timer.instance().clear()
        gameScene.endRoundDialogs.showStartScreen(gameScene.stage)
    }

    /**
     * Runs 5 s after an auto-mode restart. It stops both animations and, if a static square with
     * value 3 exists, moves the player square to (2,2), onto that square.
     */
    private fun resetSwipeHint() {
        imgSwipe.clearActions()
        imgSwipe.isVisible = false

        currTouchSquare.clearActions()
        currTouchSquare.setScale(1f)
        val hintSquare = boardSquares.find { it.tileValue == 3 }
        if (hintSquare != null) {
            currTouchSquare.moveTo(2, 2)
        }
    }

    /**
     * The hint is detached from the stage entirely. The square moves to (1,2), the gap between the
     * 8s at columns 1 and 3.
     */
    private fun dismissSwipeHint() {
        imgSwipe.clearActions()
        imgSwipe.isVisible = false
        imgSwipe.remove()

        currTouchSquare.moveTo(1, 2)
    }

    /**
     * Writes the value and colour into the model tile first, then takes a square from the pool and
     * links it to the tile through pendingColor before displaying it.
     */
    private fun createSquare(row: Int, col: Int, value: Int, colorIndex: Int): Square {
        val tile = GameState.tiles.tileAt(row, col)
        tile.value.set(value)
        tile.colorInd.set(colorIndex)
        val square = GameState.poolSquares.obtain()
        tile.pendingColor.set(square.tileId)
        square.initAndShow(tile.index, tile.type, colorIndex, value, false)
        return square
    }

    /**
     * Rebuilds the opening board and plays the move automatically instead of waiting for the
     * player.
     */
    private fun startAutoMode() {
        // Remove squares and prepare board
        isAutoMode = true
        for (square in boardSquares) {
            GameLogic.removeSquare(square.tileId)
        }
        GameLogic.removeSquare(currTouchSquare.tileId)
        imgSwipe.remove()


        // This reassigns boardSquares and currTouchSquare, which is why the removals above must
        // come first. Otherwise the old squares would stay on the board with no reference to them.
        setupBoard()
        // The player cannot drag in auto mode; resetSwipeHint moves the square instead.
        currTouchSquare.touchable = Touchable.disabled

        setupSwipeHint(3, 2)

        // Reset how-to button
        txtBtnHowTo.label.setText(LanguageManager.getString("how_to_move_and_merge"))
        txtBtnHowTo.label.setFontScale(FontScaleConfig.scaleCaption)
        txtBtnHowToStyle.up = UiFactory.createColorDrawable(ScreenLayout.worldWidth, ScreenLayout.borderWidth,
                Color.valueOf(ResourceManager.style.buttonColor), filter = Pixmap.Filter.BiLinear)
        txtBtnHowTo.setStyle(txtBtnHowToStyle)

        // Runs 5 s later.
        Timer.instance().scheduleTask(object : Timer.Task() {
            override fun run() {
                resetSwipeHint()
            }
        }, 5F)
    }

    /**
     * Called after a merge. A manual result other than 8 restarts the board in auto mode and
     * returns. Otherwise, or once already in auto mode, the tutorial advances to the "sum in a
     * line" step.
     */
    fun checkAfterMerge() {
        if (DebugFlag.instance.isDebug) {
            AppLogger.log("game", "checkAfterMerge currTouchSquare.value = " +
                    "${currTouchSquare.tileValue}, isAutoMode = $isAutoMode")
        }

        if (!isAutoMode && currTouchSquare.tileValue != 8) {
            startAutoMode()
            return
        }

        // Disable swipe hint
        if (isAutoMode) {
            // In auto mode the second move is also automatic: 5 s later dismissSwipeHint moves the
            // square to (1,2).
            Timer.instance().scheduleTask(object : Timer.Task() {
                override fun run() {
                    dismissSwipeHint()
                }
            }, 5F)
        }

        // Change how-to text
        txtBtnHowTo.label.setText(LanguageManager.getString("how_to_sum_in_a_line"))
        txtBtnHowTo.label.setFontScale(FontScaleConfig.scaleCaption)
        txtBtnHowToStyle.up = UiFactory.createColorDrawable(ScreenLayout.worldWidth, ScreenLayout.borderWidth, Color.valueOf("#CD2790"),
                filter = Pixmap.Filter.BiLinear)
        txtBtnHowTo.setStyle(txtBtnHowToStyle)

        // Animate touch square
        currTouchSquare.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 1f), Actions.scaleTo(1f, 1f, 1f))))

        // Enable swipe hint
        val startX = GameState.swipePoints.tileAt(2, 2).x - imgSwipe.width / 2f + 56f
        val startY = GameState.swipePoints.tileAt(2, 2).y - imgSwipe.height / 2f - 74f
        val endX = GameState.swipePoints.tileAt(1, 2).x - imgSwipe.width / 2f + 56f
        val endY = GameState.swipePoints.tileAt(1, 2).y - imgSwipe.height / 2f - 74f

        imgSwipe.addAction(Actions.forever(Actions.sequence(Actions.moveTo(endX, endY, 1f), Actions.delay(.5f), Actions.run {
            imgSwipe.setPosition(startX, startY)
        }, Actions.delay(1F))))
        imgSwipe.isVisible = true
    }

    /** Creates a continuous scale animation (pulsing effect) for how-to mode. */
    fun createPulseAction(): RepeatAction {
        return Actions.forever(Actions.sequence(
            Actions.scaleTo(1.05f, 1.05f, 1f, Interpolation.elasticOut),
            Actions.scaleTo(1f, 1f, 1f, Interpolation.elasticOut)))
    }

    /** Clears all how-to mode board squares. */
    fun clearBoard() {
        // Same teardown as finishHowTo, minus the analytics, UI restoration and start screen.
        GameLogic.isHowToMode = false
        GameSettings.showHowTo = false
        Timer.instance().clear()
        for (square in boardSquares) {
            GameLogic.removeSquare(square.tileId)
        }
        GameLogic.removeSquare(currTouchSquare.tileId)
    }

    fun showReachSumHint() {
        // Final step. The board is locked and the hint removed, so only the animation and the
        // timer remain.
        GameLogic.setBoardLocked(true)
        currTouchSquare.touchable = Touchable.disabled
        imgSwipe.clearActions()
        imgSwipe.isVisible = false
        imgSwipe.remove()

        txtBtnHowTo.label.setText(LanguageManager.getString("how_to_reach_sum"))
        txtBtnHowTo.label.setFontScale(FontScaleConfig.scaleCaption)
        txtBtnHowToStyle.up = UiFactory.createColorDrawable(ScreenLayout.worldWidth, ScreenLayout.borderWidth,
                Color.valueOf(ResourceManager.style.gameSnackbarReachBgr), filter = Pixmap.Filter.BiLinear)
        txtBtnHowTo.setStyle(txtBtnHowToStyle)

        // Activate reach sum
        GameLogic.gameScene.txtReachSum.color = Color.valueOf(ResourceManager.style.gameSnackbarReachBgr)
        GameLogic.gameScene.animateArrowDown(true)
        // Adds the 32 shown in the reach label by setupBoard.
        ScoreTracker.addSum(32)

        // Set continuous animation on board squares
        for (square in boardSquares) {
            // Transform must be on for the pulse's scaling to show on the square and its label;
            // scaling is around the centre.
            square.setTransform(true)
            square.setOrigin(Align.center)
            square.label.setOrigin(Align.center)
            square.addAction(createPulseAction())
        }
        currTouchSquare.addAction(createPulseAction())

        // The tutorial ends on its own 10 s later.
        Timer.instance().scheduleTask(object : Timer.Task() {
            override fun run() {
                finishHowTo()
            }
        }, 10F)
    }

    /**
     * Prepares How to mode game screen
     */
    fun show() {
        // setupBoard and setupSwipeHint must run before the listener is added, since it uses
        // imgSwipe and currTouchSquare.
        setupBoard()
        setupSwipeHint(3, 2)
        createHowToButton()

        groupSquareListener = object : InputListener() {
            // Returning false leaves the touch unhandled, so normal square dragging still receives
            // it.
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                if (!firstTouchHandled) {
                    firstTouchHandled = true
                    imgSwipe.clearActions()
                    imgSwipe.isVisible = false

                    currTouchSquare.clearActions()
                    currTouchSquare.setScale(1f)
                    // Removing the listener stops it from firing again. firstTouchHandled guards
                    // against a repeat in the meantime.
                    GameLogic.gameScene.groupSquares.removeListener(groupSquareListener)
                }
                return false
            }
        }
        GameLogic.gameScene.groupSquares.addListener(groupSquareListener)
    }
}
