/*
 * Runs one round of a sum-the-line board game on a square grid of tiles: it starts a round, spawns
 * numbered squares, keeps equal values in one color, scores a full row or column of matching
 * tiles, and ends the round on the target sum or on timeout. Tile data lives in GameState.tiles,
 * where each tile holds a value (-1 when empty), the id of its square in pendingColor, and a
 * colorInd. colorGroups and valueGroups mirror each other and must change together; activeSquares
 * maps square ids to actors taken from poolSquares. RoundTimerTask counts secondsLeft down once a
 * second and calls onGameOver at zero. gameScene must be assigned before any call that touches the
 * scene.
 */
package app.game

import analytics.event.ServiceApiHolder.serviceApi
import app.ixderia.GameScene
import app.dialog.RateDialog
import app.lang.DebugFlag
import app.lang.GameSettings
import app.layout.FontScaleConfig
import logging.AppLogger
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SoundManager
import app.score.LeaderboardStore
import app.score.ScoreTracker
import app.util.RandomUtil
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.utils.Timer
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object GameLogic {
    /**
     * Set false by startNewRound and true by onGameFinish; onResumeGame restarts music and the
     * timer only while it is false.
     */
    private var roundOver = false
    /**
     * Being lateinit, any method that reads gameScene before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gameScene: GameScene

    var isHowToMode = false
    var isPaused = false
        private set
    /**
     * One worker thread, used by removeSquareOnDelay, so delayed removals queue behind each other
     * instead of running in parallel.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(1)
    /**
     * Written by onPauseGame and saveBoardState, read by loadBoardState; loadGame checks its
     * isLoaded flag to choose between restoring and a fresh game.
     */
    private var boardState = BoardStateStore()

    /**
     * Whole seconds remaining in the round; onGameOver passes secondsLeft == 0 to the lose screen
     * to tell a timeout from other losses.
     */
    var secondsLeft = 0
    var inputEnabled = true
    /**
     * Set to READY_TO_START by startNewRound, PAUSE by onPauseGame, FINISHED by onGameFinish,
     * HOW_TO by startHowTo and NONE by resetState.
     */
    var state: State = State.NONE

    var howToScreen: HowToScreen? = null
        private set

    enum class State {
        READY_TO_START, RUNNING, HOW_TO, PAUSE, FINISHED, NONE
    }

    /**
     * Replaced on each startTimer call and cancelled by the stop, pause and finish handlers.
     */
    private var roundTimer: Timer.Task? = null

    /** A merge in how-to mode moves the tutorial on. */
    fun handleHowToMove() {
        howToScreen?.checkAfterMerge()
    }

    /**
     * Uses >=, so reaching or passing reachSum both end the round through applyLineSum.
     */
    private val isSumReached: Boolean
        get() = ScoreTracker.sum >= ScoreTracker.reachSum

    fun loadBoardState() {
        boardState.load()
    }

    /**
     * A full line needs boardSize squares, so with fewer active squares no line can match; on a 4
     * board, 3 squares return false at once. Each pass checks row rowN and then column rowN, and
     * the first matching line is scored and ends the call, so one call scores at most one line.
     */
    fun isLineSum(): Boolean {
        if (DebugFlag.instance.isDebug) AppLogger.debug("board", "isLineSum func started")
        if (GameState.activeSquares.size <= GameSettings.boardSize - 1) {
            return false
        }

        // проходим по строкам
        for (rowN in 0 until GameSettings.boardSize) {
            // A row is only examined when its first cell is filled.
            if (tileAt(GameState.tiles, rowN, 0).value.get() != -1) {
                val numInThisRow = findFirstFilledValue(
                    GameSettings.boardSize, rowN, null
                )
                if (numInThisRow != null && isLineMatching(
                        GameSettings.boardSize, numInThisRow, rowN, null
                    )
                ) {
                    applyLineSum(
                        numInThisRow, rowN, null
                    )
                    return true
                }
            }

            // Here rowN is reused as the column index, and the column is examined only when its
            // top cell is filled.
            if (tileAt(GameState.tiles, 0, rowN).value.get() != -1) {
                val numInThisColumn = findFirstFilledValue(
                    GameSettings.boardSize, null, rowN
                )
                if (numInThisColumn != null && isLineMatching(
                        GameSettings.boardSize, numInThisColumn, null, rowN
                    )
                ) {
                    applyLineSum(
                        numInThisColumn, null, rowN
                    )
                    return true
                }
            }
        }
        if (DebugFlag.instance.isDebug) AppLogger.debug("board", "isLineSum func finished")
        return false
    }

    /**
     * Locked by onGameFinish so no moves land during end-of-round dialogs, unlocked as the last
     * step of startNewRound.
     */
    fun setBoardLocked(locked: Boolean) {
        gameScene.groupSquares.touchable = if (locked) Touchable.disabled else Touchable.enabled
    }

    /**
     * The id of the square on the destination is read before moveSquareData overwrites it with the
     * moving square's id; the square that was landed on is removed and the moved one stays.
     * Swapping these two steps would remove the moving square.
     */
    fun moveAndRemoveSquare(fromRow: Int, fromCol: Int, toRow: Int, toCol: Int) {
        val squareId = tileAt(GameState.tiles, toRow, toCol).pendingColor.get()
        moveSquareData(fromRow, fromCol, toRow, toCol)
        removeSquare(squareId)
    }

    /**
     * Passed to RateDialog as its callback and counts how often the in-game rating prompt was
     * declined.
     */
    private fun countDeclinedRate(unused: Void) {
        GameSettings.countDeclinedRateInGame++
    }

    /**
     * The score is reset before the new round, so updateTimerLabel shows a sum of zero next to the
     * fresh time.
     */
    fun restartGame() {
        ScoreTracker.reset()
        startNewRound()
        updateTimerLabel()
    }

    /**
     * onGameFinish runs first, so the board is locked and the timer and music are stopped before
     * any dialog appears. An exact sum wins: on the last stage the congratulations show and
     * progress wraps to stage 1, otherwise the stage advances and a rating request may follow.
     */
    fun onGameOver() {
        onGameFinish()
        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "game",
            "GameLogic gameOver: sum = " + ScoreTracker.sum + ", reachSum = " + ScoreTracker.reachSum
        )
        if (ScoreTracker.sum == ScoreTracker.reachSum) {
            if (ModeProgress.stage == ModeProgress.stageCount) {
                SoundManager.playGameWin()
                LeaderboardStore.instance.save()
                gameScene.endRoundDialogs.showCongratulations(gameScene.stage)
                ModeProgress.stage = 1
                ScoreTracker.sum = 0
            } else {
                SoundManager.playLevelUp()
                LeaderboardStore.instance.save()
                // The old stage number is kept for the dialog: finishing stage 2 shows 2 while
                // ModeProgress.stage becomes 3.
                val previousStageNumber = ModeProgress.stage
                ModeProgress.stage = previousStageNumber + 1
                gameScene.endRoundDialogs.showLevelComplete(
                    gameScene.stage,
                    previousStageNumber
                )
                if (GameSettings.shouldShowRateMeInGame()) {
                    // When rating is allowed the platform review flow is requested; otherwise the
                    // app's own dialog opens and a decline increments the counter through
                    // countDeclinedRate.
                    if (GameSettings.isRateMeAllowed) serviceApi.requestReview()
                    else RateDialog().showRateDialog(
                        SceneManager.instance.stage, { s -> countDeclinedRate(s) })
                }
            }
            // Read after the stage changed, so this is the next stage's target, or stage 1's after
            // the wrap.
            ScoreTracker.reachSum = ModeProgress.currentStageTargetSum
            GameSettings.rateFlagSeen = true
        } else {
            SoundManager.playGameOver()
            ScoreTracker.sum = 0
            // secondsLeft == 0 tells the lose screen the time ran out.
            gameScene.endRoundDialogs.showLoseScreen(gameScene.stage, secondsLeft == 0)
        }
    }

    /**
     * Returns null outside how-to mode, so a finished tutorial's screen is not driven by later games.
     */
    fun checkHowToMerge(): Unit? = if (isHowToMode) howToScreen?.checkAfterMerge() else null

    /**
     * Timer.instance().clear() drops every task on the shared libGDX timer, not only roundTimer.
     */
    fun onStopGame() {
        if (DebugFlag.instance.isDebug) AppLogger.debug("game", "GameLogic.onStopGame")
        roundTimer?.cancel()
        Timer.instance().clear()
        SoundManager.stopMusic(secondsLeft)
    }

    /**
     * The board is saved here so a later loadGame can restore it.
     */
    fun onPauseGame() {
        if (DebugFlag.instance.isDebug) AppLogger.debug("game", "GameLogic.onPauseGame")
        state = State.PAUSE
        roundTimer?.cancel()
        Timer.instance().clear()
        SoundManager.pauseMusic(secondsLeft)
        boardState.save()
    }

    fun onGameFinish() {
        if (DebugFlag.instance.isDebug) AppLogger.debug("game", "GameLogic.onGameFinish")
        setBoardLocked(true)
        roundTimer?.cancel()
        Timer.instance().clear()
        roundOver = true
        state = State.FINISHED
        SoundManager.stopMusic(secondsLeft)
    }

    /**
     * While a dialog is open, only a call from the pause dialog gets past the first check. Music
     * and timer come back only in a live, non-tutorial round, and the timer waits for the first
     * touch instead of starting at once.
     */
    fun onResumeGame(isCalledFromPause: Boolean = false) {
        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "game",
            "GameLogic.onResumeGame " +
                    "isHowToMode = " + isHowToMode + ", " +
                    "isRoundOver = " + roundOver + ", " +
                    "pause.isShown() = " + (gameScene.dialog.parent != null) + ", " +
                    "isCalledFromPause = " + isCalledFromPause
        )
        if (SceneManager.instance.isDialogOpen && !isCalledFromPause) return
        if (!roundOver && !isHowToMode) {
            SoundManager.restartMusic(secondsLeft)
            gameScene.setStartTimerOnFirstTouch()
        }
    }

    fun setFirstFreeColor(
        row: Int,
        col: Int,
        excludedColors: Set<Int>?
    ) {
        // findFirstFreeColor returns 0 both when color 0 is free and when no color is free. If 0
        // is already grouped, the palette is exhausted, so stale groups are pruned and the search
        // is repeated, this time honouring excludedColors.
        var colorInd = findFirstFreeColor()
        if (colorInd == 0 && GameState.colorGroups.containsKey(0)) {
            removeUnusedColorGroups()
            colorInd = findFirstFreeColor(excludedColors)
        }
        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "board",
            "setFirstFreeColor set def color [" + row + "][" + col + "] = " + colorInd + ", contains = " + GameState.colorGroups.containsKey(
                colorInd
            )
        )
        // colorInd is 0 here both when color 0 was truly free and when every color is taken or
        // excluded.
        addColor(row, col, colorInd)
    }

    /**
     * Drops each color group that no tile carries any more, with its mirror entry in valueGroups.
     */
    private fun removeUnusedColorGroups() {
        // The sequence is lazy, so each contains call below walks the tiles again.
        val existingColors = GameState.tiles.asSequence()
            .distinctBy { it.colorInd.get() }
            .map { it.colorInd.get() }
        val iterator = GameState.colorGroups.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (!existingColors.contains(entry.key)) {
                // The group's value is the tile number, which is the key in valueGroups.
                val groupValue = entry.value.value
                GameState.valueGroups.remove(groupValue)
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping over the map.
                iterator.remove()
            }
        }
    }

    /**
     * Returns the lowest color index that has no group and is not excluded. With 5 colors, groups
     * on 0 and 1 and color 3 excluded, the result is 2; with nothing free it falls back to 0.
     */
    private fun findFirstFreeColor(excludedColors: Set<Int>? = null): Int {
        val maxColors = ResourceManager.instance.style.squareColorCount
        for (candidateColor in 0 until maxColors) {
            if (!GameState.colorGroups.containsKey(candidateColor)) {
                if (excludedColors == null || !excludedColors.contains(candidateColor)) {
                    return candidateColor
                }
            }
        }
        return 0
    }

    /**
     * resetGame must run before generateNewGameSquares so the new squares land on cleared tiles;
     * the board is unlocked only after everything is in place.
     */
    private fun startNewRound() {
        state = State.READY_TO_START
        roundOver = false
        gameScene.showReachStatusBar(true)
        resetGame()
        generateNewGameSquares()
        // The stage time is in minutes: 3 minutes give 180 seconds.
        secondsLeft = ModeProgress.currentStageMinutes * 60
        SoundManager.playMusic(secondsLeft)
        isPaused = false
        gameScene.showRestartButton()
        setBoardLocked(false)
    }

    /**
     * Does the same as restartGame.
     */
    fun retryGame() {
        restartGame()
    }

    fun saveBoardState() {
        boardState.save()
    }

    // Загрузка состояния игры
    fun loadGame() {
        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "game",
            "loadGame: boardState.isLoaded = " + boardState.isLoaded
        )
        // A restored board has tile values but no actors or color groups, so both are rebuilt here
        // from each filled tile.
        if (boardState.isLoaded) {
            try {
                val loadTiles: MutableList<Tile> = ArrayList()
                for (tile in GameState.tiles) {
                    if (tile.value.get() != -1) {
                        loadTiles.add(tile)
                    }
                }

                for (tile in loadTiles) {
                    // A value that already has a color reuses it, so equal numbers share one
                    // color; a new value gets its color through setSquareColor.
                    if (GameState.valueGroups.containsKey(tile.value.get())) {
                        val colorNumGroup = GameState.valueGroups[tile.value.get()]
                        addColor(tile.index, tile.type, colorNumGroup?.value ?: 0)
                    } else {
                        setSquareColor(tile.index, tile.type)
                    }
                    val square = GameState.poolSquares.obtain()
                    // The new square's id is stored on the tile, which is how later moves and
                    // removals find the actor.
                    tile.pendingColor.set(square.tileId)
                    square.initAndShow(
                        tile.index,
                        tile.type,
                        tile.colorInd.get(),
                        tile.value.get(),
                        false
                    )
                }
            } catch (e: IndexOutOfBoundsException) {
                if (DebugFlag.instance.isDebug) AppLogger.error("game", null, e)
                serviceApi.logException(e)
                GameSettings.boardSize = 4
                GameState.tiles = Collections.synchronizedList(ArrayList<Tile>())
                createTiles()
                restartGame()
                return
            }

            // A save taken at zero seconds restarts with the full stage time, e.g. 3 minutes give
            // 180.
            if (secondsLeft == 0) {
                secondsLeft = ModeProgress.currentStageMinutes * 60
            }
            updateTimerLabel()
            gameScene.showReachStatusBar(true)
            SoundManager.playMusic(secondsLeft)
        } else {
            restartGame()
        }
    }

    /**
     * The timer text takes the gameTimerEnd style at 60 seconds or less and gameTimerNormal above
     * that. All timer tasks are cleared first, so only one RoundTimerTask ticks; its first run is
     * one second after scheduling, then once a second.
     */
    fun startTimer() {
        if (DebugFlag.instance.isDebug) AppLogger.debug("game", "GameLogic startTimer")
        if (secondsLeft <= 60) {
            gameScene.txtTimer.setColor(Color.valueOf(ResourceManager.instance.style.gameTimerEnd))
        } else {
            gameScene.txtTimer.setColor(Color.valueOf(ResourceManager.instance.style.gameTimerNormal))
        }
        Timer.instance().clear()
        roundTimer = RoundTimerTask()
        Timer.instance().scheduleTask(roundTimer, 1f, 1f)
    }

    fun removeSquareOnDelay(squareId: Int, delay: Long) {
        if (DebugFlag.instance.isDebug) AppLogger.debug("board", "removeSquareOnDelay #" + squareId)
        // The sleep runs on the single executor thread, so delayed removals happen one after
        // another; the removal itself is handed back to the render thread.
        executor.execute { delayedRemoveSquare(delay, squareId) }
    }

    /**
     * The target label uses smallFont when the target has 7 or 10 decimal digits and largeFont
     * otherwise; 1000000 has 7 digits and gets the small font. The font scale also comes from the
     * digit count.
     */
    fun startNextLevel() {
        startNewRound()
        gameScene.txtReachSum.getStyle().font =
            if (setOf<Int?>(7, 10).contains(ModeProgress.currentStageTargetSum.toString().length)) ResourceManager.instance.style.smallFont else ResourceManager.instance.style.largeFont()
        gameScene.txtReachSum.setFontScale(
            FontScaleConfig.boardScaleFor(
                ModeProgress.currentStageTargetSum.toString().length
            )
        )
        gameScene.txtReachSum.setText(ModeProgress.currentStageLabel)
        updateTimerLabel()
    }

    /**
     * The number of new squares depends on board size and on how many squares are active; a board
     * at or past its last listed count returns without spawning.
     */
    fun spawnNewSquares() {
        val numSquaresLeft = GameState.activeSquares.size
        var numSquaresToSpawn = 2
        if (GameSettings.boardSize == 4) {
            if (numSquaresLeft > 4) {
                // On the 4 board more than 15 active squares take the final else and return.
                if (5 <= numSquaresLeft && numSquaresLeft < 8) numSquaresToSpawn =
                    2 + RandomUtil.nextInt(
                        1
                    )
                else if (8 <= numSquaresLeft && numSquaresLeft < 11) numSquaresToSpawn = 2
                else if (11 <= numSquaresLeft && numSquaresLeft < 15) numSquaresToSpawn =
                    RandomUtil.nextInt(
                        2
                    )
                else if (numSquaresLeft == 15) numSquaresToSpawn = RandomUtil.nextInt(1)
                else return
            } else numSquaresToSpawn = 3 + RandomUtil.nextInt(1)
        } else {
            // On other boards a count of 5 takes this first branch, so the next branch only ever
            // sees 6 to 13.
            if (numSquaresLeft <= 5) {
                numSquaresToSpawn = 4 + RandomUtil.nextInt(1)
            } else if (5 <= numSquaresLeft && numSquaresLeft < 14) {
                numSquaresToSpawn = 3 + RandomUtil.nextInt(3)
            } else if (14 <= numSquaresLeft && numSquaresLeft < 21) {
                numSquaresToSpawn = 2 + RandomUtil.nextInt(2)
            } else if (21 <= numSquaresLeft && numSquaresLeft < 24) {
                numSquaresToSpawn = RandomUtil.nextInt(2)
            } else if (numSquaresLeft == 24) {
                numSquaresToSpawn = RandomUtil.nextInt(1)
            } else {
                return
            }
        }
        // At most 100 random picks; squares still unplaced after that are skipped, so a crowded
        // board cannot loop forever.
        var tries = 0
        while (numSquaresToSpawn > 0 && tries++ < 100) {
            val rowN = RandomUtil.nextInt(GameSettings.boardSize - 1)
            val colN = RandomUtil.nextInt(GameSettings.boardSize - 1)
            val curTile = tileAt(GameState.tiles, rowN, colN)
            // A tile counts as free when it carries no square id.
            if (curTile.pendingColor.get() == -1) {
                // Only the last square spawned in this call is shown with isFirstCreate set to
                // true.
                generateSquareDataAndShow(curTile, numSquaresToSpawn - 1 == 0)
                numSquaresToSpawn--
            }
        }
    }

    /**
     * The score is the line's value times boardSize: four 5s on a 4 board add 20. A negative value
     * is replaced by the value of the tile at index 1 along the line. In how-to mode only the hint
     * shows and nothing is scored or cleared.
     */
    private fun applyLineSum(sum: Int, rowIndex: Int? = null, colIndex: Int? = null) {
        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "board",
            "applyLineSum [" + rowIndex + ", " + colIndex + "]"
        )
        SoundManager.playSumUp()
        if (isHowToMode) {
            howToScreen?.showReachSumHint()
            return
        }
        var sumToAdd = sum
        var multiply: Int
        if (sumToAdd >= 0) {
            multiply = GameSettings.boardSize
        } else {
            sumToAdd = tileAt(
                GameState.tiles,
                rowIndex ?: 1,
                colIndex ?: 1
            ).value.get()
            multiply = GameSettings.boardSize
        }
        sumToAdd *= multiply

        // Each square gets its own 0.1 second scale-up and 0.1 second delay; tile data and color
        // counts change only when that action runs, while the score below is added at once.
        for (k in 0 until GameSettings.boardSize) {
            // Each square gets its own sequence: removal and count updates run only after its 0.1s
            // scale-up and 0.1s delay.
            val lineClearAction = Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.1f),
                Actions.delay(0.1f)
            )
            val curTile: Tile = tileAt(
                GameState.tiles,
                rowIndex ?: k,
                colIndex ?: k
            )
            // The id is captured before the action because curTile.reset() inside it runs before
            // removeSquare.
            val squareId: Int = curTile.pendingColor.get()
            if (DebugFlag.instance.isDebug) AppLogger.debug(
                "board",
                "applyLineSum addAction to square #$squareId"
            )
            lineClearAction.addAction(Actions.run {
                decrementColorCounts(curTile)
                curTile.reset()
                removeSquare(squareId)
            })
            // When no actor holds this id, nothing is scheduled and that tile is not cleared.
            GameState.activeSquares[squareId]?.addAction(lineClearAction)
        }
        ScoreTracker.addSum(sumToAdd)
        // Reaching the target ends the round while the clearing animations are still queued.
        if (this.isSumReached) {
            onGameOver()
        }
    }

    /**
     * Synchronized on GameLogic, as removeSquare is. A color's last square removes both map
     * entries, otherwise each count drops by one.
     */
    private fun decrementColorCounts(curTile: Tile) {
        synchronized(this) {
            if (GameState.colorGroups[curTile.colorInd.get()]?.count == 1) {
                GameState.valueGroups.remove(curTile.value.get())
                GameState.colorGroups.remove(curTile.colorInd.get())
            } else {
                GameState.colorGroups[curTile.colorInd.get()]?.let { it.count-- }
                GameState.valueGroups[curTile.value.get()]?.let { it.count-- }
            }
        }
    }

    /**
     * A fixed rowIndex walks that row's columns, a fixed colIndex walks that column's rows.
     * Returns the first value of 0 or more, or null when the line is empty.
     */
    private fun findFirstFilledValue(
        boardSize: Int, rowIndex: Int? = null, colIndex: Int? = null
    ): Int? {
        var value: Int? = null
        for (k in 0 until boardSize) {
            val curTile = tileAt(
                GameState.tiles,
                rowIndex ?: k,
                colIndex ?: k
            )
            if (curTile.value.get() >= 0) {
                value = curTile.value.get()
                break
            }
        }
        return value
    }

    /**
     * Compares neighbours pairwise against firstValue. k stops at boardSize - 2, so the last pair
     * checked is (n-2, n-1).
     */
    private fun isLineMatching(
        boardSize: Int, firstValue: Int, rowIndex: Int? = null, colIndex: Int? = null
    ): Boolean {
        for (k in 0 until boardSize - 1) {
            val curTile = tileAt(
                GameState.tiles, rowIndex ?: k, colIndex ?: k
            )
            val nextTile = tileAt(
                GameState.tiles,
                rowIndex ?: k + 1,
                colIndex ?: k + 1
            )
            if (!curTile.matches(nextTile, firstValue)) return false
        }
        return true
    }

    /**
     * Two maps mirror each other. colorGroups maps a color index to (tile value, count), and
     * valueGroups maps a tile value to (color index, count). For example, the first tile with
     * value 8 given color 2 leaves colorGroups[2] = (8, 1) and valueGroups[8] = (2, 1).
     */
    fun addColor(row: Int, col: Int, colorInd: Int) {
        val curTile = tileAt(GameState.tiles, row, col)
        val tileValue = curTile.value.get()

        val colorGroup = GameState.colorGroups[colorInd]
        var countColors = colorGroup?.count ?: 0
        var colorNumGroup = GameState.valueGroups[tileValue]
        var countNumsSameColor: Int = if (colorNumGroup == null) 0 else colorNumGroup.count
        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "board", "#s" + curTile.pendingColor +
                    " addColor ind=" + colorInd +
                    " to [" + row + "][" + col + "]" +
                    " countColors = " + countColors + ", countNumsSameColor = " + countNumsSameColor
        )

        // The counts below are cross-read: the colorGroups entry takes the old valueGroups count
        // plus one and the valueGroups entry the old colorGroups count plus one, so they only
        // agree while both maps stay mirrored. A second 8 on color 2 turns (8, 1) and (2, 1) into
        // (8, 2) and (2, 2).
        curTile.colorInd.set(colorInd)

        colorNumGroup = SquareGroup(tileValue, ++countNumsSameColor)
        GameState.colorGroups[colorInd] = colorNumGroup

        colorNumGroup = SquareGroup(colorInd, ++countColors)
        GameState.valueGroups[tileValue] = colorNumGroup

        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "board",
            "#s" + curTile.pendingColor + " addColor finished"
        )
    }

    /**
     * When active squares reach n*n - n (12 on a 4 board) the random search is skipped for the
     * first free color. Otherwise up to 100 random colors are tried, and only an ungrouped,
     * non-excluded one is used before falling back.
     */
    private fun trySetRandomColor(
        rowIndex: Int, colIndex: Int, excludedColors: Set<Int>?
    ) {
        val activeSquaresCount = GameState.activeSquares.size
        if (activeSquaresCount >= GameSettings.boardSize * GameSettings.boardSize - GameSettings.boardSize) {
            setFirstFreeColor(rowIndex, colIndex, excludedColors)
            return
        }
        var colorSet = false
        var tries = 0
        while (tries++ < 100) {
            val randomColor = RandomUtil.nextInt(ResourceManager.instance.style.squareColorCount - 1)
            if (!GameState.colorGroups.containsKey(randomColor)) {
                if (excludedColors == null || !excludedColors.contains(randomColor)) {
                    addColor(rowIndex, colIndex, randomColor)
                    colorSet = true
                    break
                }
            }
        }
        if (tries >= 100 && !colorSet) setFirstFreeColor(rowIndex, colIndex, excludedColors)
    }

    /**
     * Counts are read before any change. When both squares share a color the group loses two: a
     * count of 3 becomes 1, and a count below 3 removes the group from both maps. Different colors
     * each lose one square through decrementColorCount.
     */
    fun combineSquares(oldRow: Int, oldCol: Int, newRow: Int, newCol: Int) {
        val oldTile = tileAt(GameState.tiles, oldRow, oldCol)
        val newTile = tileAt(GameState.tiles, newRow, newCol)
        val oldIndex = oldTile.colorInd.get()
        val newIndex = newTile.colorInd.get()

        val curGroup = GameState.colorGroups[oldIndex]
        var oldCount: Int = curGroup?.count ?: 0
        val nextGroup = GameState.colorGroups[newIndex]
        var newCount: Int = nextGroup?.count ?: 0
        val oldValue = oldTile.value.get()
        val newValue = newTile.value.get()
        if (oldIndex == newIndex) {
            if (oldCount >= 3) {
                oldCount -= 2
                GameState.colorGroups[oldIndex]?.count = oldCount
                // The value's entry gets the same count so the two maps stay mirrored.
                GameState.valueGroups[oldValue]?.count = oldCount
            } else {
                GameState.valueGroups.remove(oldValue)
                GameState.colorGroups.remove(oldIndex)
            }
        } else {
            decrementColorCount(oldIndex, oldCount, oldValue)
            decrementColorCount(newIndex, newCount, newValue)
        }
    }

    /**
     * A group holding its last square is removed from both maps; any other loses one square.
     */
    private fun decrementColorCount(colorInd: Int, count: Int, value: Int) {
        if (count == 1) {
            GameState.valueGroups.remove(value)
            GameState.colorGroups.remove(colorInd)
        } else {
            GameState.colorGroups[colorInd]?.let { it.count-- }
            GameState.valueGroups[value]?.let { it.count-- }
        }
    }

    /**
     * The destination takes the moving square's id and adds its value, so a 4 moved onto a 4
     * leaves 8; the source tile is then reset.
     */
    fun moveSquareData(fromRow: Int, fromCol: Int, toRow: Int, toCol: Int) {
        val oldTile = tileAt(GameState.tiles, fromRow, fromCol)
        val newTile = tileAt(GameState.tiles, toRow, toCol)
        newTile.pendingColor.set(oldTile.pendingColor.get())
        newTile.value.getAndAdd(oldTile.value.get())
        oldTile.reset()
    }

    /**
     * Synchronized on this object, as decrementColorCounts is. An unknown id leaves the pool
     * untouched.
     */
    fun removeSquare(squareId: Int) {
        synchronized(this) {
            val squareToRemove = GameState.activeSquares.remove(squareId)
            if (DebugFlag.instance.isDebug) AppLogger.debug(
                "board",
                "removeSquare #" + squareId + " = " + (if (squareToRemove == null) "null" else squareToRemove.tileValue) + " squareToRemove = " + squareToRemove
            )
            // The actor is detached from the scene group before its object goes back to the pool.
            gameScene.groupSquares.removeActor(squareToRemove)
            if (squareToRemove != null) {
                GameState.poolSquares.free(squareToRemove)
            }
        }
    }

    /**
     * The tile's value must be set before coloring, because addColor and setSquareColor read the
     * color from that value.
     */
    private fun generateSquareDataAndShow(
        curTile: Tile, isFirstCreate: Boolean
    ) {
        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "board", "STARTED generateSquareDataAndShow " +
                    "tile[" + curTile.index + ", " + curTile.type + "]"
        )
        val squareToShow = GameState.poolSquares.obtain()
        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "board", "#" + squareToShow.tileId +
                    " generateSquareDataAndShow tile[" + curTile.index + ", " + curTile.type + "] before generate tile"
        )
        val newNum: Int = chooseValue()

        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "board", "#" + squareToShow.tileId +
                    " generateSquareDataAndShow tile[" + curTile.index + ", " + curTile.type + "] before updating tile"
        )

        curTile.value.set(newNum)
        curTile.pendingColor.set(squareToShow.tileId)

        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "board", "#" + squareToShow.tileId +
                    " generateSquareDataAndShow tile[" + curTile.index + ", " + curTile.type + "] = " + newNum
        )

        if (GameState.valueGroups.containsKey(newNum)) {
            val colorNumGroup = GameState.valueGroups[newNum]
            addColor(curTile.index, curTile.type, colorNumGroup?.value ?: 0)
        } else {
            setSquareColor(curTile.index, curTile.type)
        }

        squareToShow.initAndShow(
            curTile.index, curTile.type, curTile.colorInd.get(), newNum, isFirstCreate
        )
    }

    /**
     * Also refreshes the score label, so one call brings time, sum and timer color up to date.
     */
    private fun updateTimerLabel() {
        gameScene.txtTimer.setText(formatTime(secondsLeft))
        ScoreTracker.updateLabel(ScoreTracker.sum)
        if (secondsLeft <= 60) gameScene.txtTimer.setColor(
            Color.valueOf(
                ResourceManager.instance.style.gameTimerEnd
            )
        )
        else gameScene.txtTimer.setColor(Color.valueOf(ResourceManager.instance.style.gameTimerNormal))
    }

    /**
     * Appends tiles row by row; it expects an empty list, and resetGame calls it only when the
     * list is empty.
     */
    fun createTiles() {
        for (rowNum in 0 until GameSettings.boardSize) {
            for (colNum in 0 until GameSettings.boardSize) {
                GameState.tiles.add(Tile(rowNum, colNum))
            }
        }
    }

    /**
     * Input is switched off and isHowToMode set before the tutorial shows, so later merges go to
     * the tutorial instead of scoring.
     */
    fun startHowTo() {
        howToScreen = HowToScreen(gameScene)
        inputEnabled = false
        isHowToMode = true
        state = State.HOW_TO
        howToScreen?.show()
    }

    /**
     * Squares go only onto tiles whose value is -1; after 100 picks any squares left unplaced are
     * skipped.
     */
    private fun generateNewGameSquares() {
        val squaresToAdd: Int = IntRange(ModeProgress.initialSquaresMin, ModeProgress.initialSquaresMax).randomInRange()

        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "board",
            "generateNewGameSquares started to generate = $squaresToAdd"
        )

        var rowN: Int
        var colN: Int
        var tries = 0
        var squaresLeft = squaresToAdd
        while (squaresLeft >= 1 && tries++ < 100) {
            rowN = RandomUtil.nextInt(GameSettings.boardSize - 1)
            colN = RandomUtil.nextInt(GameSettings.boardSize - 1)
            val curTile = tileAt(GameState.tiles, rowN, colN)
            if (curTile.value.get() == -1) {
                generateSquareDataAndShow(curTile, false)
                squaresLeft--
            }
        }
        if (DebugFlag.instance.isDebug) AppLogger.debug("board", "generateNewGameSquares finished")
    }

    /**
     * A value that already has a color keeps it; a new value gets a random free color, with
     * excludedColors passed through.
     */
    fun setSquareColor(
        row: Int,
        col: Int,
        excludedColors: Set<Int>? = null
    ) {
        val curTile = tileAt(GameState.tiles, row, col)
        val colorInd = getColorIndexOf(curTile.value.get())

        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "board",
            "#s" + curTile.pendingColor + " setSquareColor to[" + row + "][" + col + "] colorInd of this num = " + colorInd + ", ignore colors = " + excludedColors
        )
        if (colorInd != -1) {
            addColor(row, col, colorInd)
        } else {
            trySetRandomColor(row, col, excludedColors)
        }
    }

    /**
     * Sleeps on the executor thread, then posts removeSquare to the render thread, so scene
     * changes run where libGDX expects them.
     */
    private fun delayedRemoveSquare(delay: Long, squareId: Int) {
        Thread.sleep(delay)
        Gdx.app.postRunnable { removeSquare(squareId) }
    }


    /**
     * -1 means no square with this value has a color yet.
     */
    private fun getColorIndexOf(num: Int): Int = GameState.valueGroups[num]?.value ?: -1

    fun resetState() {
        state = State.NONE
        inputEnabled = true
    }

    // Сброс игры

    fun resetGame() {
        // Each active square leaves the scene and returns to the pool before the maps and tiles
        // are cleared.
        for ((key, value) in GameState.activeSquares) {
            if (DebugFlag.instance.isDebug) AppLogger.debug(
                "board",
                "resetGame rmSquare #" + key + " = " + value.tileValue
            )
            gameScene.groupSquares.removeActor(value)
            GameState.poolSquares.free(value)
        }
        if (DebugFlag.instance.isDebug) AppLogger.debug(
            "board",
            "resetGame gameScene.groupSquares.children.size = " + gameScene.groupSquares.children.size
        )
        GameState.activeSquares.clear()
        GameState.poolSquares.clear()
        for (tile in GameState.tiles.iterator()) {
            tile.reset()
        }
        GameState.valueGroups.clear()
        GameState.colorGroups.clear()
        if (GameState.tiles == null) GameState.tiles = Collections.synchronizedList(ArrayList<Tile>())
        // Tiles are created only when the list is empty, so a board built once is reset and reused
        // across rounds.
        if (GameState.tiles.size == 0) createTiles()
    }

    @Suppress("SameParameterValue")
    private class RoundTimerTask : Timer.Task() {
        override fun run() {
            secondsLeft -= 1
            if (secondsLeft == 0) {
                this.cancel()
                onGameOver()
            } else if (secondsLeft == 60) {
                SoundManager.resumeMusic(secondsLeft)
                gameScene.txtTimer.setColor(Color.valueOf(ResourceManager.instance.style.gameTimerEnd))
            }
            gameScene.txtTimer.setText(formatTime(secondsLeft))
        }
    }
}
