package app.game

/**
 * Перечислений типов направления
 *
 */
enum class Direction {
    /**
     * In neighbor, UP lowers the row index x and DOWN raises it.
     */
    UP,  // вверх
    DOWN,  // вниз
    LEFT,  // влево
    RIGHT // вправо
}
