/*
 * Opens the pause dialog on a loaded game scene again and again and checks each way out of it. The
 * resume label or any key closes it, the how-to label restarts the game in the guided mode, and
 * the menu label loads the main menu.
 */
package app.dialog

import app.game.GameLogic
import app.lang.GameSettings
import app.lang.LanguageManager
import app.resources.SceneManager
import app.resources.SceneManager.DialogType
import app.resources.SceneManager.SceneType
import com.badlogic.gdx.Input
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness
import java.util.Locale

class PauseDialogTest {
    /**
     * The pause dialog's labels are matched upper-cased in the default locale, so the looked-up
     * text is upper-cased the same way before comparing.
     */
    private fun text(key: String) = LanguageManager.getString(key).uppercase(Locale.getDefault())

    @Test
    fun pauseResumesOnResumeOrAnyKeyHowToRestartsAndMenuLeaves() = GameHarness.onGlThread {
        GameSettings.showHowTo = false
        SceneManager.instance.loadScene(SceneType.GAME)
        val scene = GameLogic.gameScene
        val manager = SceneManager.instance
        GameLogic.onPauseGame()  // what the pause button does
        scene.showPauseDialog()
        assertEquals(DialogType.PAUSE_DIALOG, manager.dialogType)
        tap(label(scene.stage, text("dialog_pause_resume"))!!)
        assertEquals(DialogType.NONE, manager.dialogType)

        scene.showPauseDialog()
        // Space stands for any key: a key press sent through the stage closes the dialog.
        scene.stage.keyDown(Input.Keys.SPACE)
        assertEquals(DialogType.NONE, manager.dialogType)

        scene.showPauseDialog()
        tap(label(scene.stage, text("how_to_play"))!!)  // the guided game starts over
        assertTrue(GameLogic.isHowToMode)

        scene.showPauseDialog()
        tap(label(scene.stage, text("dialog_pause_menu"))!!)
        assertEquals(SceneType.MAIN_MENU, manager.sceneType)
    }
}
