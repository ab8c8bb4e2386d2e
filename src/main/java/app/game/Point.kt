package app.game

/**
 * Класс точки размера NxN
 *
 * @param x int
 * @param y int
 */
class Point(val x: Int, val y: Int)
