/*
 * Starts the app from stored preferences: with no saved age the first scene is the age choice, and
 * with one it is the game. A second call to the game's create records a restart whose last
 * argument is true. The final start leaves a scene up for later tests.
 */
package app.game2

import app.lang.GameSettings
import app.resources.SceneManager
import app.resources.SceneManager.SceneType
import com.badlogic.gdx.Gdx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness

class GameStarterTest {
    /** Loads the stored settings and starts as create() does; returns the first scene. */
    private fun startWith(age: Int?) = GameHarness.onGlThread {
        val prefs = Gdx.app.getPreferences(GameSettings.gameName)
        // Removing the key makes loadSettings see no stored age.
        if (age == null) prefs.remove("age") else prefs.putInteger("age", age)
        prefs.flush()
        GameSettings.loadSettings()
        SceneManager.instance.start()
        SceneManager.instance.sceneType
    }

    @Test
    fun startOpensAgeChoiceOrTheGameAndASecondCreateReportsTheError() {
        assertEquals(SceneType.AGE_CHOICE, startWith(null))
        assertEquals(SceneType.GAME, startWith(30))

        GameHarness.onGlThread { GameHarness.game.create() }
        assertTrue(GameHarness.calls.any { it.startsWith("restart [") && it.endsWith(", true]") })
        GameHarness.onGlThread { SceneManager.instance.start() }  // a scene again for later tests
    }
}
