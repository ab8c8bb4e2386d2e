/*
 * Game modes, each with a number and the label that ModeProgress matches against level rows.
 */
package app.game

/**
 * Перечислений значений одиночной доски
 *
 */
enum class SumMode private constructor(private val value: Int, val label: String) {
    MILLION_SUM(1000000, "million"),
    BILLION_SUM(1000000000, "billion"),
    NONE(0, "none")
}
