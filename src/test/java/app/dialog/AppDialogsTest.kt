package app.dialog

import app.lang.LanguageManager
import app.resources.SceneManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import testutil.GameHarness

class AppDialogsTest {
    @Test
    fun errorDialogRetriesThroughTheServiceOrDismisses() = GameHarness.onGlThread {
        val stage = SceneManager.instance.stage!!
        AppDialogs.showError(isFatal = true)
        // Cleared after the dialog is shown, so the recorded calls hold only what the OK tap made.
        GameHarness.calls.clear()
        tap(label(stage, LanguageManager.getString("ok"))!!)
        assertEquals(listOf("restart [, false]"), GameHarness.calls)

        AppDialogs.showError("Try later", isFatal = false)
        tap(label(stage, LanguageManager.getString("ok"))!!)
        assertNull(label(stage, "Try later"))

        AppDialogs.showCredits()
        assertNotNull(label(stage, LanguageManager.getString("credits_copyright")))
    }
}
