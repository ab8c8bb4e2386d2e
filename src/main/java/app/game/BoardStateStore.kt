package app.game

import analytics.event.ServiceApiHolder
import app.lang.DebugFlag
import app.lang.GameSettings
import app.score.ScoreTracker
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonValue
import java.util.concurrent.atomic.AtomicInteger
import java.util.Collections
import com.badlogic.gdx.utils.Array as GdxArray

/**
 * Сохраняет доску в файл
 *
 */
class BoardStateStore {

    /**
     * состояние удачной загрузки
     *
     * @return boolean
     */
    var isLoaded = false
        private set

    /** A tile's AtomicIntegers go as plain numbers: the desktop JVM keeps their field closed to reflection. */
    private fun newJson() = Json().apply {
        setSerializer(AtomicInteger::class.java, object : Json.Serializer<AtomicInteger> {
            override fun write(json: Json, value: AtomicInteger, knownType: Class<*>?) = json.writeValue(value.get())
            override fun read(json: Json, jsonData: JsonValue, type: Class<*>?) = AtomicInteger(jsonData.asInt())
        })
    }

    private fun loadTiles(): Boolean {
        var tiles: GdxArray<Tile>?
        try {
            tiles = newJson().fromJson(
                GdxArray<Tile>().javaClass,
                Gdx.files.local("gameSaves/tilesState.json")
            )
        } catch (e: Exception) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            tiles = null
        }

        if (DebugFlag.isDebug) Gdx.app.log("board", "loadTiles tiles = $tiles")

        // On a failed read tiles stays null, and the existing list is kept.
        tiles?.let { GameState.tiles = Collections.synchronizedList(it.toList()) }
        return tiles != null
    }

    private fun saveTiles() {
        try {
            newJson().toJson(GameState.tiles, Gdx.files.local("gameSaves/tilesState.json"))
        } catch (e: Exception) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
        }
    }

    /**
     * метод загрузки
     */
    fun load() {
        val storage = Gdx.app.getPreferences(GameSettings.gameName)
        val activeSquaresSize = storage.getInteger("activeSquares.size", 0)
        val savedBoardSize = storage.getInteger("boardSize", 0)
        val modeStr = storage.getString("mode", null)

        val savedMode = if (modeStr == null) {
            SumMode.NONE
        } else {
            // valueOf throws IllegalArgumentException if the stored name matches no constant.
            SumMode.valueOf(modeStr)
        }

        if (DebugFlag.isDebug) Gdx.app.log(
            "board",
            "BoardState load, activeSquaresSize = " + activeSquaresSize +
                    ", saved data: { board: " + savedBoardSize + ", modeStr = " + modeStr + " }"
        )
        // A fresh game starts when no squares were saved or the saved size or mode differs from
        // selectedBoardSize or selectedMode. A null override accepts any saved value.
        if (activeSquaresSize == 0 || savedBoardSize != (if (GameSettings.selectedBoardSize == null) savedBoardSize else GameSettings.selectedBoardSize) || savedMode != (if (GameSettings.selectedMode == null) savedMode else GameSettings.selectedMode)) {
            isLoaded = false
            ModeProgress.stage = 1
            // With no selectedMode set, a fresh game falls back to MILLION_SUM.
            ModeProgress.mode = GameSettings.selectedMode ?: SumMode.MILLION_SUM

            return
        }

        // The saved size overwrites the current board size before anything reads it.
        GameSettings.boardSize = savedBoardSize
        ModeProgress.mode = savedMode

        ScoreTracker.sum = storage.getInteger("sum", 0)
        ModeProgress.stage = storage.getInteger("step", 1)
        GameLogic.secondsLeft = storage.getInteger("timerSecondsLeft", 0)
        // This must follow the stage assignment, since currentStageTargetSum reads the current stage.
        ScoreTracker.reachSum = ModeProgress.currentStageTargetSum

        // Tiles are read only after the stored header passed the checks above; without them the
        // game starts afresh.
        isLoaded = loadTiles()
        if (DebugFlag.isDebug)
            Gdx.app.log("board", "BoardState load SUCCESS, saved data: { step: " + ModeProgress.stage + ", time = " + GameLogic.secondsLeft + " }")
    }

    /**
     * метод сохранения
     */
    fun save() {
        if (DebugFlag.isDebug) Gdx.app.log("board", "save state: squares = " + GameState.activeSquares.size)

        val storage = Gdx.app.getPreferences(GameSettings.gameName)
        storage.putInteger("boardSize", GameSettings.boardSize)
        storage.putInteger("sum", ScoreTracker.sum)
        storage.putInteger("step", ModeProgress.stage)
        storage.putString("mode", ModeProgress.mode.toString())
        storage.putInteger("timerSecondsLeft", GameLogic.secondsLeft)
        // A zero count here makes the next load start a fresh game.
        storage.putInteger("activeSquares.size", GameState.activeSquares.size)
        // Preferences are committed before the tile file is written. A failure in saveTiles is
        // only logged and does not undo them.
        storage.flush()

        saveTiles()
    }
}
