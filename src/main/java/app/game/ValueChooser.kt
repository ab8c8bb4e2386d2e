package app.game

import app.lang.GameSettings
import app.score.ScoreTracker
import app.util.RandomUtil

/**
 * Метод последовательного выбора значения,
 * с приоритетом особых типов
 *
 * @return Значение
 */
fun chooseValue(): Int {
    // With three or fewer active squares, special tiles are never offered.
    if (GameState.activeSquares.size <= 3) return defaultValue()
    // Priority order: chameleon, then doubleStars, then bomb, then a value already on the
    // board, then a random value in the stage range.
    return if (canUseChameleon()) TileType.chameleon
    else if (canUseDoubleStars()) TileType.doubleStars
    else if (canUseBomb()) TileType.bomb
    else if (canUseBoardValue()) pickBoardValue()
    else defaultValue()
}

/**
 * Получение случайного значения из имеющихся на доске,
 * лежащего в диапазоне текущего шага
 *
 * @return Значение
 */
private fun pickBoardValue(): Int {
    val min = ModeProgress.currentStageMinValue
    val max = ModeProgress.currentStageMaxValue

    // Only merged values inside the current stage range qualify.
    val filtered: List<Int> = GameState.valueGroups.keys().iterator().asSequence()
        .filter { key: Int -> min <= key && key <= max }
        .toList()

    if (filtered.size != 0) {
        return filtered.get(RandomUtil.randomInt(0, filtered.size - 1))
    } else {
        return defaultValue()
    }
}

/**
 * Получение значения по умолчанию
 *
 * @return Значение
 */
private fun defaultValue(): Int {
    return RandomUtil.randomInt(
        ModeProgress.currentStageMinValue,
        ModeProgress.currentStageMaxValue
    )
}

/**
 * Проверка заполнения доски
 *
 * @return boolean
 */
private fun isBoardNearlyFull(): Boolean {
    val used: Int = GameState.activeSquares.size
    val total: Int = GameSettings.boardSize * GameSettings.boardSize
    // On a 4x4 board, this is true from 14 active squares.
    return used >= total - 2
}

/**
 * Проверка, что каждое значение, умноженное на размер доски, больше текущего счёта
 *
 * @return boolean
 */
private fun allLineSumsAboveScore(): Boolean {
    for (entry in GameState.valueGroups.entries) {
        // On a 4x4 board, key 250 with score 1000 fails, since 1000 <= 1000. An empty map passes.
        if (GameSettings.boardSize * entry.key <= ScoreTracker.sum) {
            return false
        }
    }
    return true
}

/**
 * Проверка наличия пары значений, где одно вдвое больше другого
 *
 * @return boolean
 */
private fun hasMatchingPair(): Boolean {
    for (entry in GameState.valueGroups.entries) {
        for (otherEntry in GameState.valueGroups.entries) {
            // True for keys such as 8 and 16 in either order.
            if (entry.key * 2 == otherEntry.key || entry.key == otherEntry.key * 2) {
                return true
            }
        }
    }
    return false
}

/**
 * Проверка, можно ли выбрать значение из уже имеющихся на доске
 *
 * @return boolean
 */
private fun canUseBoardValue(): Boolean {
    // A zero draw refuses regardless of how full the board is.
    if (RandomUtil.randomInt(0, ModeProgress.stage) == 0) return false

    val cellCount: Int = GameSettings.boardSize * GameSettings.boardSize

    when (GameSettings.boardSize) {
        // On 4x4 the threshold is 8 + stage - 1, so stage 3 needs 10 squares.
        4 -> return GameState.activeSquares.size >= cellCount / 2 + ModeProgress.stage - 1
        // On 5x5 stages 1–3 need 12, 14 and 16 squares, and later stages need 20. Other sizes
        // never qualify.
        5 -> return GameState.activeSquares.size >= if ((ModeProgress.stage
                == 1)
        ) 12 else (if ((ModeProgress.stage
                        == 2)
            ) 14
                  else (if ((ModeProgress.stage
                            == 3)
                ) 16
                  else 20))
        else -> return false
    }
}

/**
 * Проверка наличия группы из (размер доски - 1) плиток
 *
 * @return boolean
 */
private fun hasNearlyFullGroup(): Boolean {
    if (!GameState.valueGroups.isEmpty()) {
        for (group in GameState.valueGroups.entries) {
            // A group of boardSize - 1 squares, for example 3 on a 4x4 board.
            if (group.value.count == GameSettings.boardSize - 1) {
                return true
            }
        }
    }
    return false
}

/**
 * Проверка, можно ли выдать плитку bomb
 *
 * @return boolean
 */
private fun canUseBomb(): Boolean {
    // bomb is withheld while a bomb key is already merged.
    return (isBoardNearlyFull() || allLineSumsAboveScore()) && !GameState.valueGroups.containsKey(
        TileType.bomb
    ) && isWithinStage(1)
}

/**
 * Проверка, можно ли выдать плитку chameleon
 *
 * @return boolean
 */
private fun canUseChameleon(): Boolean {
    return hasNearlyFullGroup() && !GameState.valueGroups.containsKey(TileType.chameleon) &&
            isWithinStage(1)
}

/**
 * Проверка, можно ли выдать плитку doubleStars
 *
 * @return boolean
 */
private fun canUseDoubleStars(): Boolean {
    return hasMatchingPair() && !GameState.valueGroups.containsKey(TileType.doubleStars) &&
            isWithinStage(1)
}

/**
 * Случайная проверка: выпало ли min в диапазоне от min до текущего шага
 *
 * @return boolean
 */
private fun isWithinStage(min: Int): Boolean {
    return RandomUtil.randomInt(min, ModeProgress.stage) == min
}
