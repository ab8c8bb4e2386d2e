/*
 * Shared game state in one object: swipe points, the flat tile list, squares, and groups keyed by
 * colour and by value.
 */
package app.game

import app.board.Square
import com.badlogic.gdx.utils.Pool
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object GameState {
    val swipePoints: ArrayList<FloatPoint> = arrayListOf()
    /**
     * BoardStateStore replaces this whole list when it loads saved tiles.
     */
    var tiles = Collections.synchronizedList(arrayListOf<Tile>())

    val activeSquares = ConcurrentHashMap<Int, Square>()

    val colorGroups = ConcurrentHashMap<Int, SquareGroup>()

    val valueGroups = ConcurrentHashMap<Int, SquareGroup>()

    /**
     * Must be assigned before its first read.
     */
    lateinit var poolSquares: Pool<Square>
}
