/*
 * Walks the end-of-round dialog through its three forms on a loaded game scene: a stage won, a
 * round lost, and the final congratulations. Each button is found by its label text or its icon's
 * region and then tapped. The test reads back the dialog and scene types, the time left and the
 * recorded service calls.
 */
package app.dialog

import app.game.GameLogic
import app.game.ModeProgress
import app.lang.GameSettings
import app.lang.LanguageManager
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SceneManager.DialogType
import app.resources.SceneManager.SceneType
import app.score.LeaderboardStore
import app.score.ScoreTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness

class EndRoundDialogsTest {
    @Test
    fun roundEndButtonsGoOnRetryShareAndLeave() = GameHarness.onGlThread {
        GameSettings.showHowTo = false
        SceneManager.instance.loadScene(SceneType.GAME)
        val stage = GameLogic.gameScene.stage
        val dialogs = GameLogic.gameScene.endRoundDialogs
        val manager = SceneManager.instance
        // Stage 1 won with 26 s used, the game already on stage 2: the share states 0:26.
        val playing = ModeProgress.stage
        // Stage 2 is set before the dialog for stage 1 opens, as it is after a win.
        ModeProgress.stage = 2
        ScoreTracker.sum = 5
        GameLogic.secondsLeft = ModeProgress.getStageMinutes(1) * 60 - 26
        dialogs.showLevelComplete(stage, 1)
        assertEquals(DialogType.END_ROUND_DIALOG, manager.dialogType)
        // Cleared so that single() below sees only the call the share tap made; any other call
        // would fail it.
        GameHarness.calls.clear()
        tap(image(stage, ResourceManager.shareIcon))
        assertTrue(GameHarness.calls.single().contains(" 0:26 "))
        // The stage the round really had is put back before Next, so the later steps run on it.
        ModeProgress.stage = playing
        tap(label(stage, LanguageManager.getString("next_level"))!!)
        assertEquals(DialogType.NONE, manager.dialogType)

        GameLogic.secondsLeft = 0
        dialogs.showLoseScreen(stage, true)
        tap(label(stage, LanguageManager.getString("try_again"))!!)  // a new round with the full time
        assertEquals(DialogType.NONE, manager.dialogType)
        // Retry resets the clock to the current stage's minutes times 60, undoing the zero set
        // above.
        assertEquals(ModeProgress.currentStageMinutes * 60, GameLogic.secondsLeft)

        ScoreTracker.sum = 7
        // Saved with a sum of 7, so the score the two taps below send is that value.
        LeaderboardStore.instance.save()
        dialogs.showCongratulations(stage)
        GameHarness.calls.clear()
        tap(image(stage, ResourceManager.leaderIcon))
        tap(image(stage, ResourceManager.shareIcon))
        // The leaderboard icon and the share icon both record a share call, and the first of them
        // carries the 7.
        assertEquals(2, GameHarness.calls.count { it.startsWith("share") })
        assertTrue(GameHarness.calls[0].contains("7"))
        tap(image(stage, ResourceManager.menuIcon))
        // The menu icon leaves the game for the main menu.
        assertEquals(SceneType.MAIN_MENU, manager.sceneType)
    }
}
