package app.game

/**
 * Модель для операций с группой игровой доске
 *
 */
class SquareGroup(var value: Int, var count: Int)
