/*
 * A libGDX button actor that draws one board tile and turns a swipe on it into a move. touchDown
 * records the start point. touchUp locks input, asks SwipeDetector for a direction and neighbor
 * for the target cell, and moveTo animates the tile there. onMoveFinished then edits the shared
 * GameState.tiles model: an occupied target (its pendingColor holds another square's id) is merged
 * by the number-sum or bonus rules, and an empty one takes this tile's id, value and colour. Only
 * after that are gridRow and gridCol updated, the lock released and new squares spawned. A tile
 * takes no touches until initAndShow has run.
 */
package app.board

import app.game.tileAt
import app.game.GameLogic
import app.game.GameState
import app.game.ModeProgress
import app.game.SwipeDetector
import app.game.TileType
import app.game.Tile
import app.game.neighbor
import app.layout.FontScaleConfig
import app.layout.ScreenLayout
import app.lang.DebugFlag
import app.resources.ResourceManager
import app.resources.SoundManager
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Pool
import app.game.GridItem
import logging.AppLogger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A pooled swipeable tile. gridRow and gridCol are its grid cell, and reset() returns it to a hidden,
 * untouchable state.
 */
class Square(txtBtnStyle: TextButtonStyle) : TextButton("38", txtBtnStyle), Pool.Poolable, GridItem {

    // Уникальный идентификатор плитки
    val tileId = nextId++
    var gridRow = -1
        private set
    var gridCol = -1
        private set
    /**
     * Indexes squareDrawables. initAndShow clamps negative input to 0.
     */
    private var colorIndex = 0
    /**
     * Values below -1 are special and are drawn as an overlay image. A merge that reaches
     * ModeProgress.targetLimit stores 0 here.
     */
    var tileValue = 0
        private set
    /**
     * Half the cell size, used to turn a cell's centre point into the tile's bottom-left corner.
     */
    private val centerX: Float
    private val centerY: Float
    /**
     * Stage coordinates of the last pointer-0 touchDown. touchUp measures the swipe from this
     * point.
     */
    var touchX = 0f
    var touchY = 0f
    /**
     * Added as a child actor by initAndShow for special values, and taken off again by hide and by
     * the bonus merges.
     */
    private var overlayImage: Image? = null

    // Атомарный флаг блокировки касаний
    var touchLocked = AtomicBoolean(false)
        private set

    init {
        // Scaling pivots around the tile's middle.
        setOrigin(Align.center)
        // The height copies the width, so every tile is square with a side of
        // ScreenLayout.getAdjustedHeight().
        setWidth(ScreenLayout.getAdjustedHeight())
        setHeight(getWidth())
        // смещение от угла плитки до её центра
        centerX = getWidth() / 2f
        centerY = getHeight() / 2f
        // Without transform, a scene2d Group ignores its scale when drawing, so setScale and any
        // scaling actions on the tile would show nothing.
        setTransform(true)
        getLabel().setAlignment(Align.center)
        // Tiles start hidden, off-screen and untouchable until initAndShow.
        hide()
        // The listener is added once per instance. reset does not add it again, so a tile reused
        // from the pool keeps a single listener.
        addTouchListener()
        getLabel().setOrigin(Align.center)
        if (DebugFlag.isDebug) AppLogger.debug("board", "#s${tileId} init")
    }

    /**
     * Values below -1 are special tiles. This is true only when both tiles are special, while
     * hasSpecialValue needs just one.
     */
    private fun areBothSpecial(x: Int, y: Int): Boolean {
        return ((tileValue < -1) && (GameState.tiles.tileAt(x, y).value.get() < -1))
    }

    /**
     * onMoveFinished sends the move to mergeWithBonus when this is true, and to mergeNumbers
     * otherwise.
     */
    private fun hasSpecialValue(x: Int, y: Int): Boolean {
        return ((tileValue < -1) || (GameState.tiles.tileAt(x, y).value.get() < -1))
    }

    /**
     * The libGDX Pool calls this when the tile is freed, so a reused tile starts hidden and
     * untouchable.
     */
    override fun reset() {
        hide()
    }

    /**
     * Устанавливает/снимает блокировку касаний.
     * При блокировке:
     * - устанавливает флаг touchLocked
     * - блокирует ввод через GameLogic.setBoardLocked
     *
     * @param isLock true для блокировки, false для разблокировки
     */
    private fun setTouchLock(isLock: Boolean) {
        if (DebugFlag.isDebug) AppLogger.debug("board", "#s${tileId} lockTouch started isLock = $isLock")
        touchLocked.set(isLock)
        GameLogic.setBoardLocked(isLock)
        if (DebugFlag.isDebug) AppLogger.debug("board", "#s${tileId} lockTouch finished")
    }

    /**
     * Обрабатывает объединение двух числовых плиток.
     * 1. Суммирует значения плиток
     * 2. Если сумма достигает целевого значения -> обнуляет значение
     * 3. Перемещает и удаляет плитку
     * 4. Устанавливает новый цвет
     */
    private fun mergeNumbers(x: Int, y: Int) {
        // gridRow and gridCol still name the source cell here, and (x, y) is the occupied
        // destination.
        val destinationTile = GameState.tiles.tileAt(x, y)
        // For example, a 3 moved onto a 4 gives 7.
        tileValue = tileValue + destinationTile.value.get()
        // A sum at or above the target limit becomes 0. With a limit of 10, 6 + 4 gives 0 and 6 +
        // 3 gives 9.
        if (tileValue >= ModeProgress.targetLimit) tileValue = 0
        showValue(tileValue.toString())
        // Both colours are captured before combineSquares and moveAndRemoveSquare change the
        // cells.
        val excludedColors = setOf(colorIndex, destinationTile.colorInd.get())
        // Both calls take the source cell first and the destination second. The destination's
        // value is written only after both have run.
        GameLogic.combineSquares(gridRow, gridCol, x, y)
        GameLogic.moveAndRemoveSquare(gridRow, gridCol, x, y)
        // The board keeps the shown value, so a sum at the limit is 0 there too.
        destinationTile.value.set(tileValue)
        // The destination cell gets its colour through setFirstFreeColor, which is handed the two
        // colours the merged tiles had.
        GameLogic.setFirstFreeColor(x, y, excludedColors)
    }

    /**
     * Обрабатывает специальные бонусные эффекты при перетаскивании плитки.
     * 1. Определяет тип бонуса (удвоение, бомба, хамелеон)
     * 2. Применяет соответствующий эффект к значению плитки
     * 3. Запускает визуальные и звуковые эффекты
     * 4. Удаляет использованную плитку и обновляет игровую логику
     */
    private fun mergeWithBonus(x: Int, y: Int) {
        val destinationTile = GameState.tiles.tileAt(x, y)
        if (DebugFlag.isDebug) AppLogger.debug(
            "board",
            "#s" + tileId + " mergeWithBonus started curr[" + gridRow + ", " + gridCol + "] = " + tileValue + " with dest[" + x + ", " + y + "] = " + destinationTile.value
        )
        // bonusValue takes the special value and numberValue the other. Current 5 with dest -3 gives bonusValue =
        // -3 and numberValue = 5. If the current value is -1, both take the destination value.
        var bonusValue = tileValue
        if (tileValue >= -1) bonusValue = destinationTile.value.get()
        var numberValue = tileValue
        if (tileValue < 0) numberValue = destinationTile.value.get()
        var resultValue: Int
        // Example with a target limit of 10: a 6 meeting doubleStars gives 12, which is shown
        // briefly here. The stored value becomes 0, and the doubleStars branch below then shows 0
        // instead.
        when (bonusValue) {
            TileType.doubleStars -> {
                resultValue = numberValue * 2
                if (overlayImage != null) removeActor(overlayImage)
                showValue(resultValue.toString())
                if (resultValue >= ModeProgress.targetLimit) resultValue = 0
            }
            // A chameleon keeps the numeric value. Any other special value is kept as is.
            TileType.chameleon -> resultValue = numberValue
            else -> resultValue = bonusValue
        }
        // The doubleStars branch below writes this result to the destination cell.
        tileValue = resultValue
        if (DebugFlag.isDebug) AppLogger.debug(
            "board",
            "#s" + tileId + " mergeWithBonus updated val of curr[" + gridRow + ", " + gridCol + "] = " + tileValue + " with #s" + destinationTile.pendingColor + " dest[" + x + ", " + y + "] = " + destinationTile.value
        )
        if (DebugFlag.isDebug) AppLogger.debug(
            "board",
            "#s" + tileId + " mergeWithBonus bonusVal = " + bonusValue + ", numVal = " + numberValue
        )
        val excludedColors = setOf(colorIndex, destinationTile.colorInd.get())
        // Outcomes: chameleon puts the number on the destination, doubleStars puts the doubled
        // value there, any other single special value moves like a plain tile, and a bomb or two
        // specials clear both cells.
        GameLogic.combineSquares(gridRow, gridCol, x, y)
        // если исходная плитка - это еще не взрывная
        if ((bonusValue != TileType.bomb && !areBothSpecial(x, y))) {
            // если бонус - хамелеон, то цифра от текущего блока уходит на плитку назначения
            if (bonusValue == TileType.chameleon) {
                if (DebugFlag.isDebug) AppLogger.debug("board", "#s" + tileId + " mergeWithBonus in if of TILE_CHAMELEON_VAL")
                val tile = GameState.tiles.tileAt(gridRow, gridCol)
                val tileDest = GameState.tiles.tileAt(x, y)
                // Read before pendingColor is overwritten just below, so the square that sat on
                // the destination can still be removed.
                val removedSquareId = tileDest.pendingColor.get()
                tileDest.value.set(numberValue)
                tileDest.pendingColor.set(tileId)
                // Clears the source cell. The destination now holds this tile's id and value.
                tile.reset()
                if (overlayImage != null) removeActor(overlayImage)
                showValue(numberValue.toString())
                // Drops the destination's former square. From here this square stands for the
                // merged cell.
                GameLogic.removeSquare(removedSquareId)
                GameLogic.setFirstFreeColor(x, y, excludedColors)
            }
            // если исходный блок х2, то цифра от текущего блока удваивается и уходит на плитку назначения
            else if (bonusValue == TileType.doubleStars) {
                SoundManager.playDoubleVal()
                if (DebugFlag.isDebug) AppLogger.debug("board", "#s" + tileId + " mergeWithBonus in if of TILE_DOUBLE_VAL")
                val tile = GameState.tiles.tileAt(gridRow, gridCol)
                val tileDest = GameState.tiles.tileAt(x, y)
                val removedSquareId = tileDest.pendingColor.get()
                // tileValue is already the doubled value, or 0 if it reached the limit.
                tileDest.value.set(tileValue)
                tileDest.pendingColor.set(tileId)
                tile.reset()
                if (overlayImage != null) removeActor(overlayImage)
                showValue(tileValue.toString())
                GameLogic.removeSquare(removedSquareId)
                GameLogic.setFirstFreeColor(x, y, excludedColors)
            }
            // во всех остальных случаях исходная плитка просто перескакивает на плитку назначения
            else {
                // tileValue now holds the special value kept by the when above, and the tile moves
                // onto the destination cell with it.
                GameLogic.moveAndRemoveSquare(gridRow, gridCol, x, y)
                GameLogic.setFirstFreeColor(x, y, excludedColors)
            }
        } else {
            // Both cells are cleared. Only the bomb tile plays the explosion sound.
            if (bonusValue == TileType.bomb) {
                SoundManager.playExplosion()
            }
            if (DebugFlag.isDebug) AppLogger.debug("board", "#s" + tileId + " mergeWithBonus in if of TILE_BOMB_VAL")
            // Taken before the destination cell is reset.
            val removedSquareId = destinationTile.pendingColor.get()
            val tile = GameState.tiles.tileAt(gridRow, gridCol)
            tile.reset()
            // Both model cells are reset, so neither value stays on the board.
            destinationTile.reset()
            if (overlayImage != null) removeActor(overlayImage)
            GameLogic.removeSquare(removedSquareId)

            // This tile's own square is removed after a delay, not at once.
            GameLogic.removeSquareOnDelay(tileId, 5L)

        }
    }

    /**
     *Устанавливает значение плитки и настраивает соответствующий стиль отображения.
     */
    fun showValue(txtNum: String) {
        // The label is turned on every time because hide turns it off for pooled tiles.
        getLabel().setVisible(true)
        // Font scale depends on digit count. For example, "128" uses boardScaleFor(3).
        getLabel().setFontScale(FontScaleConfig.boardScaleFor(txtNum.length))
        getLabel().setText(txtNum)
    }

    private fun hide() {
        if (DebugFlag.isDebug) AppLogger.debug("board", "#s" + tileId + " hide")
        setVisible(false)
        getLabel().setVisible(false)
        if (this.overlayImage != null) {
            removeActor(this.overlayImage)
        }
        // A disabled hidden tile cannot catch swipes until initAndShow enables it again.
        setTouchable(Touchable.disabled)
        // Parked off-screen so a hidden tile never sits over a cell.
        setPosition(-200f, -200f)
        // по умолчанию все кнопки имеют touchable = enabled
        setScale(1f)
        // Alpha 0 makes the later fadeIn start from fully transparent.
        getColor().a = 0f
        // Cleared so a tile reused from the pool accepts swipes again.
        touchLocked.set(false)
    }

    fun initAndShow(
        newRow: Int, newCol: Int, tileColorIndex: Int,
        newSquareValue: Int, checkLineSum: Boolean
    ) {
        if (DebugFlag.isDebug) AppLogger.debug(
            "board",
            "#s" + tileId + " initAndShow started at [" + newRow + ", " + newCol + "] checkLineSum = " + checkLineSum + ", num = " + newSquareValue
        )
        // The cell is recorded first, because the touch listener and the merge functions read it
        // as this tile's position.
        gridRow = newRow
        gridCol = newCol
        // Clamping keeps the drawable lookup below in range.
        colorIndex = if (tileColorIndex < 0) 0 else tileColorIndex
        // swipePoints holds each cell's centre. Subtracting half the size gives the bottom-left
        // corner, so a centre of (300, 500) and a size of 100 place the tile at (250, 450).
        val destPoint = GameState.swipePoints.tileAt(newRow, newCol)
        val destX = destPoint.x
        val destY = destPoint.y
        setX(destX - getWidth() / 2f)
        setY(destY - getHeight() / 2f)
        setOriginX(destX)
        setOriginY(destY)
        setBounds(
            destX - getWidth() / 2f, destY - getHeight() / 2f,
            getWidth(), getHeight()
        )
        tileValue = newSquareValue
        // Special values show an image overlay, and all others show their number.
        if (newSquareValue < -1) {
            // The label stays off on this path after hide, so a special tile shows only its image.
            overlayImage = TileType.createTileImage(newSquareValue)
            addActor(overlayImage)
        } else {
            getLabel().setVisible(true)
            showValue(newSquareValue.toString())
        }
        getStyle().up = ResourceManager.squareDrawables[colorIndex]
        setTouchable(Touchable.enabled)
        // ставим видимость в true после установки картинки
        setVisible(true)
        // при checkLineSum сумма линий проверяется после появления плитки
        if (checkLineSum) {
            // Actions.sequence runs the line-sum check only after the 0.15 s fade-in has ended.
            this.addAction(
                Actions.sequence(
                    Actions.fadeIn(0.15f),
                    Actions.run { GameLogic.isLineSum() }
                )
            )

        } else {
            this.addAction(Actions.fadeIn(0.15f))
        }
        if (DebugFlag.isDebug) AppLogger.debug("board", "#s" + tileId + " initAndShow finished")
    }

    fun moveTo(toRow: Int, toCol: Int) {
        val destPoint = GameState.swipePoints.tileAt(toRow, toCol)
        // The animation targets the tile's corner rather than its centre, which is why centerX and
        // centerY are subtracted. The lock set in touchUp stays on until onMoveFinished runs at
        // the end of this 0.1 s move.
        addAction(
            Actions.sequence(
                Actions.moveTo(
                    destPoint.x - centerX, destPoint.y - centerY,
                    0.1f, Interpolation.linear
                ),
                Actions.run { onMoveFinished(this, toRow, toCol) }
            )
        )
    }

    /**
     * Вызывается по окончании анимации перемещения.
     * Сливает плитку с плиткой назначения или переносит её на пустую клетку.
     *
     * @param toRow Новая позиция по оси X
     * @param toCol Новая позиция по оси Y
     */
    private fun onMoveFinished(self: Square, toRow: Int, toCol: Int) {
        if (DebugFlag.isDebug){
            val destinationTile: Tile = GameState.tiles.tileAt(toRow, toCol)
            AppLogger.debug("board", "#s" + self.tileId + " moveTo Thread" + " isMoving set = false, dest = { val = " + destinationTile.value + ", id = " + destinationTile.pendingColor + " }")
        }

        // Drops any remaining actions on this tile, including an unfinished fade-in.
        self.clearActions()
        // -1 marks an empty cell. Any other id means an occupied cell and a merge.
        if (GameState.tiles.tileAt(toRow, toCol).pendingColor.get() != -1) {
            if (self.hasSpecialValue(toRow, toCol)) {
                // у одной из плиток бонусное значение
                self.mergeWithBonus(toRow, toCol)
            } else {
                // в ином случае складываем числа плиток
                self.mergeNumbers(toRow, toCol)
            }
            // After any merge, the line sum is checked and the tutorial hooks run, whatever
            // isLineSum returns.
            GameLogic.isLineSum()
            if (GameLogic.inputEnabled) GameLogic.checkHowToMerge()
            if (GameLogic.isHowToMode) GameLogic.handleHowToMove()
        } else {
            // в ином случае просто перемещаем плитку
            GameState.tiles.tileAt(gridRow, gridCol).reset()
            // The empty destination takes this square's id, value and colour. The source cell was
            // reset just above.
            val destinationTile = GameState.tiles.tileAt(toRow, toCol)
            destinationTile.pendingColor.set(self.tileId)
            destinationTile.value.set(self.tileValue)
            destinationTile.colorInd.set(self.colorIndex)
            // Unlike the merge path, checkHowToMerge runs here only when isLineSum returns true.
            if (GameLogic.isLineSum()) {
                if (GameLogic.inputEnabled) GameLogic.checkHowToMerge()
            }
        }
        // Updated only after the merge, because the merge functions read gridRow and gridCol as the
        // source cell.
        self.gridRow = toRow
        self.gridCol = toCol
        // Re-read from the new cell. -1 leaves the current drawable in place.
        self.colorIndex = GameState.tiles.tileAt(gridRow, gridCol).colorInd.get()
        if (self.colorIndex != -1) {
            self.getStyle().up = ResourceManager.squareDrawables[self.colorIndex]
        }
        // The lock is released only once the move is resolved, so swipes during the animation are
        // dropped by the touchLocked check.
        self.setTouchLock(false)
        // Every move of a running round brings new squares; the tutorial and a finished round get none.
        if (GameLogic.state == GameLogic.State.RUNNING && !GameLogic.isHowToMode) GameLogic.spawnNewSquares()
    }

    override fun toString(): String {
        return "#s$tileId [$gridRow, $gridCol] = $tileValue"
    }

    // Добавляем слушатель для обработки свайпов
    fun addTouchListener() {
        this.addListener(object : InputListener() {

            override fun touchDown(
                event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int,
            ): Boolean {
                // Проверяем первый тач
                if (pointer == 0 && event != null) {
                    touchX = event.stageX
                    touchY = event.stageY
                    // Returning true for pointer 0 makes scene2d deliver the matching touchUp to
                    // this listener. Other pointers return false and get no touchUp here.
                    return true
                }
                return false
            }

            override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int,) {
                if (event == null) return
                // A tile that is already moving ignores further releases until onMoveFinished
                // clears the lock.
                if (touchLocked.get()) return
                // Locking before any work means a second touchUp cannot start another move.
                setTouchLock(true)
                // (0, 0) is treated as no recorded touch start.
                if (touchX == 0f && touchY == 0f) {
                    setTouchLock(false)
                    return
                }
                // Stage coordinates keep both points in one frame, even if the tile has moved
                // since touchDown.
                val lastTouchX = event.stageX
                val lastTouchY = event.stageY

                // A null direction means the swipe was not recognised.
                val direction = SwipeDetector.detectDirection(touchX, touchY, lastTouchX, lastTouchY)

                if (direction != null) {
                    // ищем клетку в направлении свайпа и перемещаем туда плитку
                    val dest =
                        neighbor(gridRow, gridCol, direction)
                    // On a non-null destination the tile stays locked until onMoveFinished.
                    dest?.let {
                        // neighbor's x and y are used as the row and the column.
                        moveTo(it.x, it.y)
                    } ?: run {
                        // Если точку создать не удалось, то разблокировать касания
                        setTouchLock(false)
                    }
                } else {
                    // Если свайп не узнан, то разблокировать касания
                    setTouchLock(false)
                }
            }
        })
    }

    /**
     * nextId is shared by all instances and counts constructions, not reuses from the pool, so a
     * tile keeps its id for life. Starting at 1 keeps ids apart from the -1 empty-cell mark.
     */
    companion object {
        // Счетчик для генерации уникальных ID
        private var nextId = 1
    }
}
