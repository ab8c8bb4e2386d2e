package app.game

/**
 * One row of data/levels.json's "boardModeStages":
 * [boardSize, modeName, stage, targetSum, minValue, maxValue, minutes].
 * targetSum is the total to reach by the end of the stage, minValue..maxValue the range of new
 * squares' values and minutes the stage's playing time limit.
 */
class ModeStage(
    val boardSize: Int,
    val modeName: String,
    val stage: Int,
    val targetSum: Int,
    val minValue: Int,
    val maxValue: Int,
    val minutes: Int
)
