/*
 * Drives the pre-game screen on the libGDX stage through the harness's GL thread. It taps
 * board-size buttons and mode images, then either starts or backs out, and checks what
 * GameSettings stores and which scene SceneManager shows. The helper runs first and the closing
 * blocks after it, each as its own onGlThread call. ModeProgress.stage is read before anything
 * changes and written back at the very end, because both parts set it to make a rating due.
 */
package app.ixderia

import app.dialog.label
import app.dialog.tap
import app.game.ModeProgress
import app.game.SumMode
import app.lang.GameSettings
import app.lang.LanguageManager
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SceneManager.SceneType
import app.resources.ServiceBridge
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness

class PreGameScreenTest {
    /**
     * Read on each use, so it always gives the stage of the scene loaded last; the !! fails the
     * test at once if no stage is set.
     */
    private val stage get() = SceneManager.instance.stage!!
    /**
     * Finds a button by its visible text: label finds the text widget, and its parent is cast to
     * the Button that taps and isChecked act on.
     */
    private fun button(text: String) = label(stage, text)!!.parent as Button
    /**
     * Mode choices are buttons holding images inside the one root-level Group that is not itself a
     * Button. single picks the image whose drawable shows the given texture region and throws if
     * none or several match.
     */
    private fun modeImage(region: Any) = (stage.root.children.single { it is Group && it !is Button } as Group)
        .children.filterIsInstance<Button>().flatMap { it.children }.filterIsInstance<Image>()
        .single { (it.drawable as? TextureRegionDrawable)?.region == region }

    @Test
    fun togglesGoInPairsStartStoresThemAndOpensTheGameOrTheDueRatePromptBackReturnsToTheMenu() {
        // The real progress value, put back in the last block so later tests see it unchanged.
        val played = GameHarness.onGlThread { ModeProgress.stage }
        GameHarness.onGlThread { togglesStartAndBack() }
        GameHarness.onGlThread {
            // Review allowed: the desktop has none and answers so, and the rate dialog shows.
            ServiceBridge.rateLimitsConfig.parseConfig("{}")
            // The same stage the helper used to make a rating due. Its cancel left one decline, so
            // this cancel must raise the count to 2.
            ModeProgress.stage = 2
            SceneManager.instance.loadScene(SceneType.PRE_GAME)
            tap(button(LanguageManager.getString("game_start")))
        }
        GameHarness.onGlThread {
            tap(label(stage, LanguageManager.getString("dialog_rate_cancel"))!!)
            // One more decline on top of the helper's one gives 2, and the cancel still goes on to
            // the game scene.
            assertEquals(2, GameSettings.countDeclinedRateMenu)
            assertEquals(SceneType.GAME, SceneManager.instance.sceneType)
            ModeProgress.stage = played
        }
    }

    private fun togglesStartAndBack() {
        GameSettings.showHowTo = false  // the first play's tutorial would run on 4x4
        SceneManager.instance.loadScene(SceneType.PRE_GAME)
        // Size and mode each behave as a toggle pair: checking 5x5 must uncheck 4x4, and checking
        // the Billion image must uncheck the Million one.
        tap(button("5x5"))
        assertTrue(button("5x5").isChecked)
        assertFalse(button("4x4").isChecked)
        tap(modeImage(ResourceManager.txtrRegModeBillion))
        assertTrue((modeImage(ResourceManager.txtrRegModeBillion).parent as Button).isChecked)
        assertFalse((modeImage(ResourceManager.txtrRegModeMillion).parent as Button).isChecked)

        // Start writes the checked choices into GameSettings and switches to the game scene.
        tap(button(LanguageManager.getString("game_start")))
        assertEquals(5, GameSettings.boardSize)
        assertEquals(SumMode.BILLION_SUM, GameSettings.selectedMode)
        assertEquals(SceneType.GAME, SceneManager.instance.sceneType)

        SceneManager.instance.loadScene(SceneType.PRE_GAME)
        tap(button("4x4"))
        tap(modeImage(ResourceManager.txtrRegModeMillion))
        // Back is simulated by sending an Escape key release straight to the active input
        // processor.
        Gdx.input.inputProcessor.keyUp(Input.Keys.ESCAPE)
        assertEquals(SceneType.MAIN_MENU, SceneManager.instance.sceneType)
        assertEquals(5, GameSettings.boardSize)  // Back keeps the stored choice
        // Back left 5 and Billion stored, so the defaults are set back by hand before the rating
        // case.
        GameSettings.boardSize = 4
        GameSettings.selectedMode = SumMode.MILLION_SUM

        // A rating due with no review allowed: the rate dialog first; its cancel counts a decline
        // and the game opens.
        ModeProgress.stage = 2
        // A prompt is wanted, no decline is counted yet and the rate limit is reset, so the start
        // tap must stop at the dialog.
        GameSettings.showRateMeDialog = true
        GameSettings.countDeclinedRateMenu = 0
        ServiceBridge.rateLimitsConfig.resetRateLimit()
        SceneManager.instance.loadScene(SceneType.PRE_GAME)
        tap(button(LanguageManager.getString("game_start")))
        // Still on the pre-game scene: the dialog opens there instead of the game.
        assertEquals(SceneType.PRE_GAME, SceneManager.instance.sceneType)
        tap(label(stage, LanguageManager.getString("dialog_rate_cancel"))!!)
        assertEquals(1, GameSettings.countDeclinedRateMenu)
        assertEquals(SceneType.GAME, SceneManager.instance.sceneType)
    }
}
