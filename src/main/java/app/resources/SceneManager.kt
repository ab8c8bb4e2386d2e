/*
 * Switches between the game's screens. Before building a screen it releases the outgoing screen
 * and its texture atlas, then loads the atlas the new screen needs. The manager is a process-wide
 * singleton created once by init, and instance fails until then. In loadScene, sceneType is
 * updated last, after the new screen is handed to GameStarter through setDelegate, so
 * disposeResources still sees the outgoing scene. dialogType is a public field that isDialogOpen
 * reads and clear resets.
 */
package app.resources

import analytics.event.ServiceApiHolder
import app.ixderia.IxdeRiaScreen
import app.ixderia.BaseScene
import app.ixderia.ConsentScreen
import app.ixderia.GameScene
import app.ixderia.MainMenuScreen
import app.ixderia.PreGameScreen
import app.game2.GameStarter
import app.lang.DebugFlag
import app.lang.GameSettings
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.GdxRuntimeException
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Screen
import java.util.concurrent.atomic.AtomicBoolean

class SceneManager private constructor(private val game: GameStarter) {

    private var currentScene: Screen? = null
    private var startScene = SceneType.GAME


    enum class SceneType {
        AGE_CHOICE, CONSENT,
        MAIN_MENU, GAME, PRE_GAME,
        NONE
    }

    var sceneType = SceneType.NONE
        private set
    var dialogType = DialogType.NONE


    val stage: Stage?
        get() {
            // Null while no scene is loaded or when the current screen is not a BaseScene.
            if (currentScene is BaseScene) {
                return (currentScene as BaseScene).stage
            }
            return null
        }

    val isDialogOpen: Boolean
        get() = when (dialogType) {
            DialogType.PAUSE_DIALOG,
            DialogType.END_ROUND_DIALOG -> true
            else -> false
        }

    enum class DialogType { PAUSE_DIALOG, END_ROUND_DIALOG, SETTINGS, RATE, NONE }

    fun start() {
        // An age of 0 sends the player to AGE_CHOICE first; any other value goes straight to GAME.
        // The remote config fetch starts after that first scene is in place.
        if (GameSettings.age == 0) {
            loadScene(SceneType.AGE_CHOICE)
        } else {
            loadScene(SceneType.GAME)
        }
        game.remoteConfigApi.fetch()
    }

    fun clear() {
        try {
            // The current type is passed as the next one, so an AGE_CHOICE atlas is released here
            // too, since AGE_CHOICE is not CONSENT.
            disposeResources(sceneType)
            currentScene = null
            if (DebugFlag.instance.isDebug)
                Gdx.app.log("game", "SceneManager clear finished")
        } catch (e: GdxRuntimeException) {
            if (DebugFlag.instance.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
        }

        // The reset also runs after a caught GdxRuntimeException.
        sceneType = SceneType.NONE
        dialogType = DialogType.NONE
    }

    private fun disposeResources(nextSceneType: SceneType) {
        if (DebugFlag.instance.isDebug)
            Gdx.app.log("game", "disposeResources " + sceneType + ", next: " + nextSceneType)

        // Keyed on the outgoing sceneType; nextSceneType matters only for AGE_CHOICE. Going from
        // AGE_CHOICE to CONSENT keeps the questionary atlas for the consent screen, and leaving
        // CONSENT releases it.
        when (sceneType) {
            SceneType.GAME -> ResourceManager.instance.disposeGameAtlas()
            SceneType.MAIN_MENU -> ResourceManager.instance.disposeMainMenuAtlas()
            SceneType.PRE_GAME -> ResourceManager.instance.disposePreGameAtlas()
            SceneType.AGE_CHOICE -> if (nextSceneType !== SceneType.CONSENT) ResourceManager.instance.disposeQuestionaryAtlas() //IxdeRiaScreen to ConsentScreen
            SceneType.CONSENT -> ResourceManager.instance.disposeQuestionaryAtlas()
            else -> return
        }

        if (DebugFlag.instance.isDebug)
            Gdx.app.log("game", "disposeResources finished")
    }

    fun loadScene(nextSceneType: SceneType) {
        if (DebugFlag.instance.isDebug)
            Gdx.app.log("game", "loadScene = " + nextSceneType + ", currSceneTYpe = " + sceneType + ", currScene = " + currentScene)

        // The outgoing atlas and screen are released before the new atlas is loaded and the new
        // screen constructed.
        disposeResources(nextSceneType)
        currentScene?.dispose()
        when (nextSceneType) {
            SceneType.GAME -> {
                ResourceManager.instance.loadGameResources()
                currentScene = GameScene()
            }
            SceneType.MAIN_MENU -> {
                ResourceManager.instance.loadMainMenuAtlas()
                currentScene = MainMenuScreen()
            }
            SceneType.PRE_GAME -> {
                ResourceManager.instance.loadPreGameAtlas()
                currentScene = PreGameScreen()
            }
            SceneType.AGE_CHOICE -> {
                ResourceManager.instance.loadQuestionaryAtlas()
                currentScene = IxdeRiaScreen()
            }
            SceneType.CONSENT -> {
                // Reuses the questionary atlas kept when arriving from AGE_CHOICE; coming from any
                // other scene, it is loaded fresh.
                if (!ResourceManager.instance.isQuestionaryLoaded()) ResourceManager.instance.loadQuestionaryAtlas()
                currentScene = ConsentScreen()
            }
            else -> {
            }
        }
        game.setDelegate(currentScene)
        sceneType = nextSceneType
        if (DebugFlag.instance.isDebug)
            Gdx.app.log("game", "loadScene finished")
    }

    companion object {


        private lateinit var INSTANCE: SceneManager
        val instance: SceneManager
            get() = INSTANCE
        val initialized = AtomicBoolean()

        fun init(game: GameStarter) {
            // getAndSet lets only the first call, even among concurrent ones, create the instance;
            // later GameStarter arguments are ignored.
            if (!initialized.getAndSet(true)) {
                INSTANCE = SceneManager(game)
            }
        }
    }

    init {
        if (DebugFlag.instance.isDebug)
            Gdx.app.log("game", "SceneManager init")
    }
}
