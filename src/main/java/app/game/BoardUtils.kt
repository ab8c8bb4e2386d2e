/*
 * Helpers for a square board of side GameSettings.boardSize, stored row by row in one flat list,
 * where x is the row and y the column.
 */
package app.game

import app.lang.GameSettings

/**
 * UP and DOWN change x, LEFT and RIGHT change y; a step off the board gives null.
 */
fun neighbor(x: Int, y: Int, direction: Direction): Point? {
    return when (direction) {
        Direction.UP -> if (x - 1 >= 0) Point(x - 1, y) else null
        Direction.DOWN -> if (x + 1 < GameSettings.boardSize) Point(x + 1, y) else null
        Direction.LEFT -> if (y - 1 >= 0) Point(x, y - 1) else null
        Direction.RIGHT -> if (y + 1 < GameSettings.boardSize) Point(x, y + 1) else null
    }
}

fun <T : GridItem> List<T>.tileAt(x: Int, y: Int): T {
    // On a 4-wide board, (2, 1) maps to index 2*4+1 = 9.
    return this[x * GameSettings.boardSize + y]
}

@JvmName("tileAtIn")
fun <T : GridItem> tileAt(list: List<T>, x: Int, y: Int): T = list.tileAt(x, y)
