/*
 * Covers the age choice screen on the harness stage. Steps run in separate onGlThread blocks
 * because holding the down arrow scrolls the age list one render step at a time. A sleep inside a
 * block must see no scrolling, while a sleep between blocks must. After a row is picked, continue
 * stores the age, reports it and moves on. The second test installs the fallback skin through
 * reflection and checks that the language box still switches the texts.
 */
package app.ixderia

import app.dialog.label
import app.dialog.tap
import app.lang.GameSettings
import app.lang.LanguageManager
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SceneManager.SceneType
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.List
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import testutil.GameHarness

class IxdeRiaScreenTest {
    /**
     * Read through SceneManager each time rather than kept, so it always follows the scene loaded
     * last.
     */
    private val stage get() = SceneManager.instance.stage!!
    private fun text(key: String) = LanguageManager.getString(key)

    @Test
    fun agesScrollAPickUnlocksContinueWhichStoresReportsAndGoesOn() {
        val arrowDown = GameHarness.onGlThread {
            SceneManager.instance.loadScene(SceneType.AGE_CHOICE)
            tap(label(stage, text("age_choice_continue"))!!)  // nothing picked: the locked prompt
            assertNotNull(label(stage, text("age_choice_select_to_continue")))
            assertEquals(SceneType.AGE_CHOICE, SceneManager.instance.sceneType)

            // The language box switches the texts, right to left in Arabic, and back.
            val langs = stage.root.children.filterIsInstance<SelectBox<String>>().single()
            // The box's index follows showLangCodes, so setting it to Arabic's index picks Arabic.
            langs.selectedIndex = LanguageManager.showLangCodes.indexOf(LanguageManager.Language.AR)
            assertTrue(LanguageManager.isRtl())
            assertNotNull(label(stage, text("age_choice_main_title")))
            langs.selectedIndex = LanguageManager.showLangCodes.indexOf(LanguageManager.Language.EN)
            assertNotNull(label(stage, text("age_choice_main_title")))

            // A quick tap on the down arrow, its press and release in one frame, leaves the game running.
            val arrowDown = stage.root.children.filterIsInstance<Image>()
                .filter { (it.drawable as TextureRegionDrawable).region == ResourceManager.arrowRegion }.last()
            tap(arrowDown)
            // Of the root's images drawing the arrow region, the last one is returned so that the
            // next blocks press the same arrow.
            arrowDown
        }
        // Holding it scrolls the ages, each step on the render thread: none while a block holds it.
        val pane = GameHarness.onGlThread {
            val at = stage.stageToScreenCoordinates(arrowDown.localToStageCoordinates(Vector2(arrowDown.width / 2, arrowDown.height / 2)))
            // Pressed without a release; the block then returns, so frames run with the arrow
            // held.
            stage.touchDown(at.x.toInt(), at.y.toInt(), 0, Input.Buttons.LEFT)
            stage.root.children.filterIsInstance<ScrollPane>().single()
        }
        GameHarness.onGlThread {
            val scrollY = pane.scrollY
            // Sleeping inside the block: scrollY must not move while the block holds the thread.
            Thread.sleep(400)
            assertEquals(scrollY, pane.scrollY, 0f)
        }
        // Sleeping outside: frames run and the held arrow scrolls the list.
        Thread.sleep(400)
        GameHarness.onGlThread {
            // The release is sent at (0, 0); the stage hands it to the listener that took the
            // touch down.
            stage.touchUp(0, 0, 0, Input.Buttons.LEFT)
            assertTrue(pane.scrollY > 0f)
        }
        GameHarness.onGlThread {  // after the posted stop
            // Scrolled back to the top, so the row's position below is known.
            pane.scrollY = 0f
            pane.updateVisualScroll()
        }
        GameHarness.onGlThread {
            val ages = (pane.actor as List<*>)
            // One and a half item heights below the list's top is the middle of its second row,
            // since stage y counts up from the bottom.
            val row = ages.localToStageCoordinates(Vector2(ages.width / 2, ages.height - ages.itemHeight * 1.5f))
            val at = stage.stageToScreenCoordinates(row)
            stage.touchDown(at.x.toInt(), at.y.toInt(), 0, Input.Buttons.LEFT)
            stage.touchUp(at.x.toInt(), at.y.toInt(), 0, Input.Buttons.LEFT)
            // Whatever age that row holds is the value that must then be stored.
            val age = ages.selected as Int
            assertNotNull(label(stage, text("age_choice_continue")))  // unlocked

            GameHarness.calls.clear()
            // Expected next scene: consent when resolveConsentByCountry is true, otherwise the
            // main menu.
            val next = if (GameSettings.resolveConsentByCountry()) SceneType.CONSENT else SceneType.MAIN_MENU
            tap(label(stage, text("age_choice_continue"))!!)
            assertEquals(age, GameSettings.age)
            // The age is set as a user property and logged as a setting.
            assertTrue(GameHarness.calls.containsAll(listOf("setUserProperty [age, $age]", "logSetting [AGE]")))
            assertEquals(next, SceneManager.instance.sceneType)
        }
    }

    @Test
    fun withTheFallbackSkinTheLanguageBoxStillSwitchesTheTexts() = GameHarness.onGlThread {
        val skin = ResourceManager.globalSkin
        try {  // as when the skin file fails to load
            // initFallbackSkin is private, so it is called through reflection; the skin kept above
            // is put back in finally.
            ResourceManager::class.java.getDeclaredMethod("initFallbackSkin").apply { isAccessible = true }.invoke(ResourceManager)
            SceneManager.instance.loadScene(SceneType.AGE_CHOICE)
            val langs = stage.root.children.filterIsInstance<SelectBox<String>>().single()
            // Languages still switch with the select box styled by the fallback skin.
            langs.selectedIndex = LanguageManager.showLangCodes.indexOf(LanguageManager.Language.AR)
            assertNotNull(label(stage, text("age_choice_main_title")))
            langs.selectedIndex = LanguageManager.showLangCodes.indexOf(LanguageManager.Language.EN)
            assertEquals(1f, Color.BLACK.a, 0f)  // the fallback's dimming leaves the shared black opaque
        } finally {
            ResourceManager.globalSkin = skin
        }
    }
}
