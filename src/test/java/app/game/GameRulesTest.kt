/*
 * Plays the board rules on the live game scene. Each test places squares, moves or swipes them,
 * sleeps so the scene's actions and timers can run, then reads back tile values, active squares,
 * score and stage. All reads and writes of game state go through gl, while settle sleeps outside
 * it so that frames advance. freshRound resets the settings, deletes saved games and restarts on
 * stage 1 before each test. A cell left empty reads -1.
 */
package app.game

import app.board.Square
import app.lang.GameSettings
import app.resources.SceneManager
import app.resources.SceneManager.SceneType
import app.score.ScoreTracker
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.math.Vector2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import testutil.GameHarness

/** The board's rules, played on the real game scene in the harness window. */
class GameRulesTest {
    /**
     * Short form of GameHarness.onGlThread that returns the block's value, so checks can compare
     * it outside.
     */
    private fun <T> gl(block: () -> T) = GameHarness.onGlThread(block)

    /** Lets the scene's actions (0.1 s moves, 0.2 s line clears) and timers run. */
    private fun settle(millis: Long = 400) = Thread.sleep(millis)

    /**
     * Reads the tile's stored value rather than the square actor, so it shows what the rules
     * decided.
     */
    private fun value(row: Int, col: Int) = gl { GameState.tiles.tileAt(row, col).value.get() }

    /** Puts a square of this value on the cell, as a spawn does. */
    private fun place(row: Int, col: Int, value: Int): Square = gl {
        val tile = GameState.tiles.tileAt(row, col)
        tile.value.set(value)
        val square = GameState.poolSquares.obtain()
        // The tile's pendingColor holds the square's tileId; squareAt uses this to find the square
        // again.
        tile.pendingColor.set(square.tileId)
        // Sets the tile's colour index, which initAndShow then reads back from colorInd.
        GameLogic.setSquareColor(row, col)
        square.initAndShow(row, col, tile.colorInd.get(), value, false)
        square
    }

    private fun move(square: Square, row: Int, col: Int) = gl { square.moveTo(row, col) }

    /**
     * Looks the square up in activeSquares by the id kept in the tile's pendingColor, giving null
     * when no active square has that id.
     */
    private fun squareAt(row: Int, col: Int) = gl { GameState.activeSquares[GameState.tiles.tileAt(row, col).pendingColor.get()] }

    @Before
    fun freshRound() = gl {
        GameSettings.age = 30
        GameSettings.showHowTo = false
        GameSettings.boardSize = 4
        GameSettings.selectedBoardSize = 4
        GameSettings.selectedMode = SumMode.MILLION_SUM
        Gdx.files.local("gameSaves").deleteDirectory()
        // Loads the game scene only when another scene is showing, so most tests reuse the one
        // already running.
        if (SceneManager.instance.sceneType != SceneType.GAME) SceneManager.instance.loadScene(SceneType.GAME)
        // Ends any round still running, then closes an end-of-round dialog left over from the last
        // test.
        GameLogic.onGameFinish()
        GameLogic.gameScene.endRoundDialogs.dismiss()
        // With the rate-me flag off, guided mode off and input on, moves act at once.
        GameSettings.showRateMeDialog = false
        GameLogic.isHowToMode = false
        GameLogic.inputEnabled = true
        ModeProgress.stage = 1
        // Leaves an empty board: the merge test later expects exactly one square left from the two
        // it placed.
        GameLogic.restartGame()
        GameLogic.resetGame()
    }

    @Test
    fun aSwipeMovesOneCellStartsTheTimerAndBringsNewSquares() {
        // A 7 on row 2, column 1.
        val square = place(2, 1, 7)
        gl {
            val stage = GameLogic.gameScene.stage
            val centre = square.localToStageCoordinates(Vector2(square.width / 2, square.height / 2))
            val from = stage.stageToScreenCoordinates(centre.cpy())
            // The finger ends 60 stage units higher, since stage y grows upward, so the swipe is
            // UP and the square goes from row 2 to row 1.
            val to = stage.stageToScreenCoordinates(centre.cpy().add(0f, 60f))
            // Only a touch down and a touch up are sent; the distance between them makes the
            // swipe.
            stage.touchDown(from.x.toInt(), from.y.toInt(), 0, 0)
            stage.touchUp(to.x.toInt(), to.y.toInt(), 0, 0)
        }
        settle()
        assertEquals(7, value(1, 1))
        assertEquals(square, squareAt(1, 1))
        assertEquals(GameLogic.State.RUNNING, gl { GameLogic.state })
        // More squares than the one moved: new squares arrived after the move.
        assertTrue(gl { GameState.activeSquares.size } > 1)
    }

    @Test
    fun meetingSquaresSumAndASumAtTheTargetLimitIsZero() {
        place(0, 1, 5)
        // 10 moved onto 5 makes 15 on the target cell and leaves the source cell empty, with one
        // square left.
        move(place(0, 0, 10), 0, 1)
        settle()
        assertEquals(15, value(0, 1))
        assertEquals(-1, value(0, 0))
        assertEquals(1, gl { GameState.activeSquares.size })

        place(3, 3, 4)
        // 4 plus targetLimit minus 4 lands exactly on the limit, so the cell holds 0 and its label
        // shows "0".
        move(place(3, 2, gl { ModeProgress.targetLimit } - 4), 3, 3)
        settle()
        assertEquals(0, value(3, 3))
        val merged = squareAt(3, 3)!!
        assertEquals("0", gl { merged.label.text.toString() })

        // Two 5s meet other values one after the other: the 5s' colour is free once both are gone.
        place(2, 0, 5)
        place(2, 2, 5)
        place(2, 1, 10)
        move(squareAt(2, 0)!!, 2, 1)
        settle()
        move(squareAt(2, 2)!!, 2, 1)
        settle()
        // 10 + 5 = 15, then 15 + 5 = 20.
        assertEquals(20, value(2, 1))
        assertFalse(gl { GameState.valueGroups.containsKey(5) })
    }

    @Test
    fun bombClearsBothDoubleDoublesChameleonTakesTheValue() {
        place(0, 1, 6)
        // A bomb moved onto the 6 empties both cells.
        move(place(0, 0, TileType.bomb), 0, 1)
        place(1, 1, 7)
        // Double stars moved onto the 7 make 14.
        move(place(1, 0, TileType.doubleStars), 1, 1)
        place(2, 1, 9)
        // A chameleon moved onto the 9 leaves 9.
        move(place(2, 0, TileType.chameleon), 2, 1)
        settle()
        assertEquals(-1, value(0, 1))
        assertEquals(-1, value(0, 0))
        assertEquals(14, value(1, 1))
        assertEquals(9, value(2, 1))
        // Two squares are left, the 14 and the 9; the bomb took both of its squares away.
        assertEquals(2, gl { GameState.activeSquares.size })
    }

    @Test
    fun aFullLineOfOneValueScoresValueTimesBoardSizeAndClears() {
        // Three 25s on row 3; moving a fourth 25 down into the last cell fills the row with 25s.
        listOf(0, 1, 2).forEach { place(3, it, 25) }
        move(place(2, 3, 25), 3, 3)
        settle()
        // 25 times a board size of 4 gives 100.
        assertEquals(100, gl { ScoreTracker.sum })
        (0..3).forEach { assertEquals(-1, value(3, it)) }
        assertEquals(0, gl { GameState.activeSquares.size })
        // Clearing the line also empties the colour and value groups.
        assertTrue(gl { GameState.colorGroups.isEmpty() && GameState.valueGroups.isEmpty() })

        // Every square of the cleared line swells before it goes.
        val line = (0..3).map { place(0, it, 9) }
        settle()
        val scales = gl {
            GameLogic.isLineSum()
            // One 0.1 s step of each square's action, read right after the line is found.
            line.forEach { it.act(0.1f) }
            line.map { it.scaleX }
        }
        scales.forEach { assertEquals(1.1f, it, 0.001f) }
    }

    @Test
    fun theExactTargetCompletesTheLevelAnOvershootLoses() {
        // 900 plus the 100 from the line is the exact-target case: stage 2 opens with the
        // end-of-round dialog.
        gl { ScoreTracker.sum = 900 }
        listOf(0, 1, 2).forEach { place(3, it, 25) }
        move(place(2, 3, 25), 3, 3)
        settle()
        assertEquals(2, gl { ModeProgress.stage })
        // reachSum now holds stage 2's target.
        assertEquals(gl { ModeProgress.currentStageTargetSum }, gl { ScoreTracker.reachSum })
        assertEquals(SceneManager.DialogType.END_ROUND_DIALOG, gl { SceneManager.instance.dialogType })

        freshRound()
        // 950 plus 100 overshoots: the stage falls back to 1 and the sum to 0.
        gl { ScoreTracker.sum = 950 }
        listOf(0, 1, 2).forEach { place(3, it, 25) }
        move(place(2, 3, 25), 3, 3)
        settle()
        assertEquals(1, gl { ModeProgress.stage })
        assertEquals(0, gl { ScoreTracker.sum })

        gl {
            GameLogic.gameScene.endRoundDialogs.dismiss()
            // On the last stage, with the sum equal to reachSum, game over still returns play to
            // stage 1 at 0.
            ModeProgress.stage = ModeProgress.stageCount
            ScoreTracker.reset()
            ScoreTracker.sum = ScoreTracker.reachSum
            GameLogic.onGameOver()
        }
        assertEquals(1, gl { ModeProgress.stage })
        assertEquals(0, gl { ScoreTracker.sum })
    }

    @Test
    fun theRoundIsLostWhenTheTimerReachesZero() {
        gl {
            ScoreTracker.sum = 500
            // One second left on a running timer; after 1.4 s the time has run out, the score is
            // zeroed and the round is finished with the end-of-round dialog.
            GameLogic.secondsLeft = 1
            GameLogic.startTimer()
        }
        settle(1400)
        assertEquals(0, gl { GameLogic.secondsLeft })
        assertEquals(0, gl { ScoreTracker.sum })
        assertEquals(GameLogic.State.FINISHED, gl { GameLogic.state })
        assertEquals(SceneManager.DialogType.END_ROUND_DIALOG, gl { SceneManager.instance.dialogType })
    }

    @Test
    fun theFirstPlayTutorialRunsOnFourByFourWhenFiveByFiveWasPicked() {
        gl {
            // 5x5 picked with the tutorial still pending; loading the game turns the board size to
            // 4.
            GameSettings.boardSize = 5
            GameSettings.showHowTo = true
            SceneManager.instance.loadScene(SceneType.GAME)
        }
        assertEquals(4, gl { GameSettings.boardSize })
        assertEquals(8, value(1, 1))  // the tutorial's squares stand on the 4x4 board
        // Tutorial off and a normal game loaded again, so later tests get an ordinary board.
        gl { GameSettings.showHowTo = false; SceneManager.instance.loadScene(SceneType.GAME) }
    }

    @Test
    fun aWrongTutorialMergeRestartsItGuidedAndSkippingItLeavesANormalGame() {
        gl { GameLogic.gameScene.openHowTo() }
        // Two guided moves bring the 5 from (3,2) to (2,1).
        move(squareAt(3, 2)!!, 3, 1)
        settle()
        move(squareAt(3, 1)!!, 2, 1)
        settle()
        // 5 onto an 8 makes 13, not the 8 the tutorial asks for: the board is laid out again.
        move(squareAt(2, 1)!!, 1, 1)
        settle()
        // After the relayout the 5 and the 8 are back on their starting cells.
        assertEquals(5, value(3, 2))
        assertEquals(8, value(1, 1))

        // Escape sent to the input processor skips the tutorial, and the skip is logged.
        gl { Gdx.input.inputProcessor.keyUp(Input.Keys.ESCAPE) }
        assertTrue(GameHarness.calls.any { it.startsWith("logEvent [HOW_TO_SKIPPED") })
        // Loading the game again then gives a normal round that waits for its first move.
        gl { SceneManager.instance.loadScene(SceneType.GAME) }
        assertEquals(false, gl { GameLogic.isHowToMode })
        assertEquals(GameLogic.State.READY_TO_START, gl { GameLogic.state })
    }

    @Test
    fun pauseSavesTheBoardAndComingBackRestoresIt() {
        // A 33 and a double-stars square are saved along with the stage, score and time when the
        // game is paused.
        place(1, 2, 33)
        place(3, 0, TileType.doubleStars)
        gl {
            ModeProgress.stage = 2
            ScoreTracker.sum = 1200
            GameLogic.secondsLeft = 77
            GameLogic.onPauseGame()
            SceneManager.instance.dialogType = SceneManager.DialogType.NONE
            SceneManager.instance.loadScene(SceneType.MAIN_MENU)
            // Overwritten in memory, so the checks below pass only if loading the game reads the
            // save back.
            ModeProgress.stage = 1
            ScoreTracker.sum = 0
            SceneManager.instance.loadScene(SceneType.GAME)
        }
        assertEquals(33, value(1, 2))
        assertEquals(TileType.doubleStars, value(3, 0))
        assertEquals(2, gl { GameState.activeSquares.size })
        assertEquals(2, gl { ModeProgress.stage })
        assertEquals(1200, gl { ScoreTracker.sum })
        assertEquals(77, gl { GameLogic.secondsLeft })
        // Deletes the save so that no later scene load restores this board.
        gl { Gdx.files.local("gameSaves").deleteDirectory() }
    }
}
