/*
 * A board tile whose value and colour index are held in AtomicIntegers, with -1 meaning empty.
 * matches tests a pair of tiles against a target value, and reset clears a tile.
 */
package app.game

import java.util.concurrent.atomic.AtomicInteger

/**
 * Плитка игрового поля
 *
 */
class Tile(
    val index: Int = -1, 
    val type: Int = -1, 
    var value: AtomicInteger =AtomicInteger(-1), 
    var colorInd: AtomicInteger =AtomicInteger(-1) ) : GridItem {

    var pendingColor: AtomicInteger = AtomicInteger(-1)

    fun matches(other: Any?, target: Int): Boolean {

        // other must be a Tile, or the cast throws.
        val otherValue: Int = (other as Tile).value.get()
        val ownValue: Int = this.value.get()

        // An empty tile on either side never matches.
        if (ownValue != -1 && otherValue != -1) {

            // Plain values must equal each other and the target. With a chameleon on either side,
            // the other tile must be the target or also a chameleon. For target 8: 8 with 8
            // passes, 8 with a chameleon passes, and 4 with a chameleon fails.
            if (ownValue != TileType.chameleon && otherValue != TileType.chameleon) {

                if (ownValue != otherValue || ownValue != target) {
                    return false
                }
            } else {
                // chameleon acts as a wildcard: the other value must be target or also chameleon.
                val checkedValue = if (ownValue == TileType.chameleon) otherValue else ownValue


                if (checkedValue != target && checkedValue != TileType.chameleon) {
                    return false
                }
            }

            return true
        } else {
            return false
        }
    }

    /**
     * Обнуление свойств текущей плитки
     */
    fun reset() {
        // All three fields are cleared under the tile's own lock, so code that locks the same tile
        // sees them reset together.
        synchronized(this) {
            value.set(-1)
            colorInd.set(-1)
            pendingColor.set(-1)
        }
    }
}
