package app.ixderia

import app.dialog.label
import app.dialog.tap
import app.lang.GameSettings
import app.lang.LanguageManager
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SceneManager.SceneType
import com.badlogic.gdx.Input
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
    private val stage get() = SceneManager.instance.stage!!
    private fun text(key: String) = LanguageManager.getString(key)

    @Test
    fun agesScrollAPickUnlocksContinueWhichStoresReportsAndGoesOn() {
        val pane = GameHarness.onGlThread {
            SceneManager.instance.loadScene(SceneType.AGE_CHOICE)
            tap(label(stage, text("age_choice_continue"))!!)  // nothing picked: the locked prompt
            assertNotNull(label(stage, text("age_choice_select_to_continue")))
            assertEquals(SceneType.AGE_CHOICE, SceneManager.instance.sceneType)

            // The language box switches the texts, right to left in Arabic, and back.
            val langs = stage.root.children.filterIsInstance<SelectBox<String>>().single()
            langs.selectedIndex = LanguageManager.showLangCodes.indexOf(LanguageManager.Language.AR)
            assertTrue(LanguageManager.isRtl())
            assertNotNull(label(stage, text("age_choice_main_title")))
            langs.selectedIndex = LanguageManager.showLangCodes.indexOf(LanguageManager.Language.EN)
            assertNotNull(label(stage, text("age_choice_main_title")))

            // Holding the down arrow scrolls the ages.
            val arrowDown = stage.root.children.filterIsInstance<Image>()
                .filter { (it.drawable as TextureRegionDrawable).region == ResourceManager.arrowRegion }.last()
            val at = stage.stageToScreenCoordinates(arrowDown.localToStageCoordinates(Vector2(arrowDown.width / 2, arrowDown.height / 2)))
            stage.touchDown(at.x.toInt(), at.y.toInt(), 0, Input.Buttons.LEFT)
            stage.root.children.filterIsInstance<ScrollPane>().single()
        }
        Thread.sleep(400)
        GameHarness.onGlThread {
            stage.touchUp(0, 0, 0, Input.Buttons.LEFT)
            assertTrue(pane.scrollY > 0f)
            pane.scrollY = 0f
            pane.updateVisualScroll()
        }
        GameHarness.onGlThread {
            val ages = (pane.actor as List<*>)
            val row = ages.localToStageCoordinates(Vector2(ages.width / 2, ages.height - ages.itemHeight * 1.5f))
            val at = stage.stageToScreenCoordinates(row)
            stage.touchDown(at.x.toInt(), at.y.toInt(), 0, Input.Buttons.LEFT)
            stage.touchUp(at.x.toInt(), at.y.toInt(), 0, Input.Buttons.LEFT)
            val age = ages.selected as Int
            assertNotNull(label(stage, text("age_choice_continue")))  // unlocked

            GameHarness.calls.clear()
            val next = if (GameSettings.isConsentRequired) SceneType.CONSENT else SceneType.MAIN_MENU
            tap(label(stage, text("age_choice_continue"))!!)
            assertEquals(age, GameSettings.age)
            assertTrue(GameHarness.calls.containsAll(listOf("setUserProperty [age, $age]", "logSetting [AGE]")))
            assertEquals(next, SceneManager.instance.sceneType)
        }
    }
}
