/*
 * Checks the main menu's settings panel, which the menu's single ImageButton opens and closes. Its
 * sound switch, share, rate, consent, credits and language controls are each tapped, and the
 * service calls are read from GameHarness.calls. all walks every actor under the root. images
 * keeps only visible images drawing one region, so hidden copies are skipped. The language change
 * spans two GL blocks, because the menu is built again before it can be checked.
 */
package app.ixderia

import app.dialog.label
import app.dialog.tap
import app.lang.GameSettings
import app.lang.LanguageManager
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SceneManager.DialogType
import app.resources.SceneManager.SceneType
import app.resources.SoundManager
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness

class MainMenuScreenTest {
    private val stage get() = SceneManager.instance.stage!!
    /**
     * Root first, then each group's children depth-first, so every nested actor is reached.
     */
    private fun all(actor: Actor): Sequence<Actor> =
        sequenceOf(actor) + ((actor as? Group)?.children?.asSequence()?.flatMap { all(it) } ?: emptySequence())
    private fun images(region: TextureRegion) = all(stage.root).filterIsInstance<Image>()
        .filter { (it.drawable as? TextureRegionDrawable)?.region == region && it.isVisible }.toList()
    private fun tapText(key: String) = tap(label(stage, LanguageManager.getString(key))!!)
    /**
     * Each part starts from a freshly loaded menu with no recorded calls.
     */
    private fun openMenu() {
        SceneManager.instance.loadScene(SceneType.MAIN_MENU)
        GameHarness.calls.clear()
    }

    @Test
    fun settingsPanelSwitchesShareRateConsentLanguageCreditsAndPlay() {
        GameHarness.onGlThread { panelAndPlay() }
        GameHarness.onGlThread {
            openMenu()
            // The panel is opened before the switch to Hebrew, so the next block can see that it
            // stays open.
            tap(all(stage.root).filterIsInstance<ImageButton>().single())
            language().selectedIndex = LanguageManager.showLangCodes.indexOf(LanguageManager.Language.HE)
        }
        GameHarness.onGlThread {  // built again in Hebrew, right to left, the panel left open
            assertTrue(LanguageManager.isRtl())
            assertTrue(label(stage, LanguageManager.getString("menu_settings"))!!.isVisible)
            assertTrue(GameHarness.calls.contains("logEvent [PREFS_LANG]"))
            // English is set back for later tests.
            language().selectedIndex = LanguageManager.showLangCodes.indexOf(LanguageManager.Language.EN)
        }
    }

    private fun language() = all(stage.root).filterIsInstance<SelectBox<String>>().single()

    private fun panelAndPlay() {
        openMenu()
        // The panel toggle is the menu's only ImageButton.
        val settings = all(stage.root).filterIsInstance<ImageButton>().single()
        tap(settings)
        assertEquals(DialogType.SETTINGS, SceneManager.instance.dialogType)
        assertTrue(label(stage, LanguageManager.getString("menu_settings"))!!.isVisible)

        // The sound switch (first of the two) flips the effects and saves the settings.
        val sfx = SoundManager.isSfxOn()
        // The switch's image follows its state, so both the on and off regions are searched; the
        // one highest on the stage is the sound switch.
        tap((images(ResourceManager.txtrRegMenuSwitchOn) + images(ResourceManager.txtrRegMenuSwitchOff))
            .maxByOrNull { it.localToStageCoordinates(Vector2()).y }!!)
        assertNotEquals(sfx, SoundManager.isSfxOn())
        assertEquals(!sfx, Gdx.app.getPreferences(GameSettings.gameName).getBoolean("isSoundOn"))
        // A second tap puts the sound effects back as they were.
        tap((images(ResourceManager.txtrRegMenuSwitchOn) + images(ResourceManager.txtrRegMenuSwitchOff))
            .maxByOrNull { it.localToStageCoordinates(Vector2()).y }!!)
        assertEquals(sfx, SoundManager.isSfxOn())

        // Share from the panel logs its event and sends share with null.
        tap(images(ResourceManager.txtrRegMenuIcShare).single())
        assertTrue(GameHarness.calls.containsAll(listOf("logEvent [PREFS_IC_SHARE]", "share [null]")))

        // Rate, then cancel: the decline is logged and the menu's rate icon laid out again.
        tap(images(ResourceManager.txtrRegMenuIcRate).last())
        // Taken with last(), the rate image that comes latest in tree order opens the rate dialog.
        assertEquals(DialogType.RATE, SceneManager.instance.dialogType)
        tapText("dialog_rate_cancel")
        assertTrue(GameHarness.calls.contains("logEvent [RATE_APP_DECLINED_IN_MENU]"))

        // Tapping the toggle again closes the panel.
        tap(settings)
        assertEquals(DialogType.NONE, SceneManager.instance.dialogType)
        tapText("menu_play")
        assertEquals(SceneType.PRE_GAME, SceneManager.instance.sceneType)

        openMenu()
        tap(all(stage.root).filterIsInstance<ImageButton>().single())
        // The consent icon leaves for the consent screen and clears the panel's dialog type.
        tap(images(ResourceManager.txtrRegMenuIcGdpr).single())
        assertEquals(SceneType.CONSENT, SceneManager.instance.sceneType)
        assertEquals(DialogType.NONE, SceneManager.instance.dialogType)

        openMenu()
        tap(all(stage.root).filterIsInstance<ImageButton>().single())
        tapText("menu_credits")
        assertNotNull(label(stage, LanguageManager.getString("credits_copyright")))
    }
}
