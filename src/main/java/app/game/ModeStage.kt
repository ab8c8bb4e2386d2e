package app.game

/**
 * One row of data/levels.json's "boardModeStages":
 * [boardSize, modeName, stage, targetSum, minValue, maxValue, goal].
 * targetSum is the total to reach by the end of the stage, minValue..maxValue the range of new
 * squares' values and goal the stage's time in minutes.
 */
class ModeStage(
    val boardSize: Int,
    val modeName: String,
    val stage: Int,
    val targetSum: Int,
    val minValue: Int,
    val maxValue: Int,
    val goal: Int
)
