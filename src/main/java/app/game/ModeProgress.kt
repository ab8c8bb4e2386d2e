/*
 * Reads every stage row from data/levels.json once, then keeps only the rows for the current board
 * size and mode when initCurrModeSteps runs. The stage getters index that narrowed list by the
 * 1-based current stage. So initCurrModeSteps must run before any getter is read, and stage must
 * stay between 1 and the number of matching rows. mode and stage are set from outside, for
 * instance by BoardStateStore.load.
 */
package app.game

import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import analytics.event.ServiceApiHolder
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.JsonValue
import com.badlogic.gdx.utils.SerializationException

/**
 * Содержит конфигурацию режима игрового поля
 *
 */
object ModeProgress {

    /**
     * 5 всего шагов
     */
    val stageCount: Int = 5

    private val lastStage = stageCount
    private var currentStage = 1

    /**
     * режим игры
     */
    var mode: SumMode = SumMode.MILLION_SUM

    /**
     * Holds all rows from the file for the object's lifetime; currBoardModeSteps holds a subset of
     * them.
     */
    private val boardModeSteps: MutableList<ModeStage> = ArrayList()

    private val currBoardModeSteps: MutableList<ModeStage> = ArrayList()

    /**
     * Runs when the object is first used, so the rows are in place before any getter is read.
     */
    init {
        loadLevels()
    }

    private fun loadLevels() {
        var root: JsonValue? = null

        try {
            // Only SerializationException is caught; a failed parse leaves root null and both
            // lists empty.
            root = JsonReader().parse(Gdx.files.internal("data/levels.json"))
        } catch (e: SerializationException) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
        }

        root?.let {
            // Each row is a JSON array read by position: board size, mode label, then five ints
            // passed to ModeStage in order.
            for (row in it.get("boardModeStages")) {
                boardModeSteps.add(
                    ModeStage(
                        row.getInt(0), row.getString(1), row.getInt(2), row.getInt(3),
                        row.getInt(4), row.getInt(5), row.getInt(6)
                    )
                )
            }
        }
    }

    /**
     * цель
     */
    val currentStageMinutes: Int
        get() = currBoardModeSteps.get(currentStage - 1).minutes

    /**
     * stage is 1-based, so stage 1 reads the first matching row.
     */
    fun getStageMinutes(stage: Int): Int {
        return currBoardModeSteps.get(stage - 1).minutes
    }

    val currentStageMaxValue: Int
        /**
         * цель до какой можно призвать
         */
        get() = currBoardModeSteps.get(currentStage - 1).maxValue

    val targetLimit: Int
        /**
         * цель до какой можно призвать
         *
         * @return int
         */
        get() {
            when (GameSettings.boardSize) {
                // A 5-wide board caps at 99999; every other size caps at 999999.
                5 -> return 99999
                else -> return 999999
            }
        }

    val currentStageMinValue: Int
        /**
         * нижняя граница выбираемого значения
         *
         * @return int
         */
        get() = currBoardModeSteps.get(currentStage - 1).minValue

    val currentStageTargetSum: Int
        /**
         * значение
         *
         * @return int
         */
        get() = currBoardModeSteps.get(currentStage - 1).targetSum

    /**
     * значение
     *
     * @return String
     */
    val currentStageLabel: String
        get() {
            val value: Int = currBoardModeSteps.get(currentStage - 1).targetSum

            // Known targets get spaced or localized labels; any other value is shown as plain
            // digits, so 5000 gives "5000".
            when (value) {
                1000 -> return "1000"
                10000 -> return "10 000"
                100000 -> return "100 000"
                1000000 -> return LanguageManager.getString("million")
                1000000000 -> return LanguageManager.getString("billion")
                else -> return value.toString()
            }
        }

    /** A new round starts with initialSquaresMin to initialSquaresMax squares. */
    val initialSquaresMax: Int
        get() = GameSettings.boardSize + 1

    /**
     * On a 4-wide board, a round starts with 3 to 5 squares.
     */
    val initialSquaresMin: Int
        get() = GameSettings.boardSize - 1

    /**
     * The rows are picked afresh on each call, so a changed board size or mode takes effect.
     */
    fun initCurrModeSteps() {
        // Cleared first so that repeated calls do not add duplicate rows.
        currBoardModeSteps.clear()
        // selectedBoardSize, when set, takes precedence over the current board size.
        val boardSize = GameSettings.selectedBoardSize ?: GameSettings.boardSize

        for (boardModeStep in boardModeSteps) {
            // Rows match on the mode's label, not its enum name, so MILLION_SUM picks the rows
            // labelled "million".
            if (boardModeStep.boardSize == boardSize && boardModeStep.modeName == mode.label) {
                currBoardModeSteps.add(boardModeStep)
            }
        }

        if (DebugFlag.isDebug) Gdx.app.log(
            "board",
            "initCurrModeSteps currBoardModeSteps size = " + currBoardModeSteps.size +
                    ", allBoardModeSteps = " + boardModeSteps.size
        )
    }

    val previousStageTotal: Int
        get() {
            if (currentStage > 1) {
                // At stage 3 this returns the second row's targetSum.
                return currBoardModeSteps.get(currentStage - 2).targetSum
            } else {
                return 0
            }
        }

    /**
     * The value is stored as given; the getters then need it to lie between 1 and the number of
     * matching rows.
     */
    var stage: Int
        get() = this.currentStage
        set(stage) {
            this.currentStage = stage
        }
}
