/*
 * Builds and shows the app's modal dialogs with libGDX scene2d: a credits dialog, an error dialog
 * with one OK button, a yes/no question dialog, and a hidden, centred toast button.
 * buildErrorDialogs must run before showError or refreshStyles, because those read lateinit fields
 * that only it sets. showCredits builds its own dialog on each call. showError rewires the OK
 * button on every showing, choosing RetryListener or DismissListener. Text, wrapping and alignment
 * follow LanguageManager's RTL flag, where RTL text is wrapped ahead of time rather than by the
 * label.
 */
package app.dialog

import app.lang.LanguageManager
import app.layout.FontScaleConfig
import app.layout.ScreenLayout
import logging.AppLogger
import app.resources.ResourceManager
import app.resources.SceneManager
import app.ui.UiFactory
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.utils.Align

/**
 * Application-wide modal dialogs. Builds the credits, error and question dialogs
 * from [com.badlogic.gdx.scenes.scene2d.ui.Dialog] and a hidden toast button.
 */
object AppDialogs {

    // ── Credits dialog ─────────────────────────────────────────────────────

    private lateinit var creditsDialog: Dialog

    /**
     * The credits dialog is rebuilt on each call, so it picks up the current strings and world
     * size. If SceneManager has no stage, the dialog is built but not shown.
     */
    fun showCredits() {
        buildCreditsDialog()
        SceneManager.instance.stage?.let { creditsDialog.show(it) }
    }

    /**
     * Assigns a new Dialog to creditsDialog each time, with three half-scale, centred labels
     * stacked one per row.
     */
    private fun buildCreditsDialog() {
        creditsDialog = Dialog("", ResourceManager.globalSkin, "dialog")

        val copyrightLabel = Label(LanguageManager.getString("credits_copyright"), ResourceManager.globalSkin).apply {
            // Wrapping is turned off for RTL languages, so RTL credit text breaks only where the
            // string itself has line breaks.
            setFontScale(0.5f); setWrap(!LanguageManager.isRtl()); setAlignment(Align.center)
        }
        val musicLabel = Label(LanguageManager.getString("credits_music_authors"), ResourceManager.globalSkin).apply {
            setFontScale(0.5f); setWrap(!LanguageManager.isRtl()); setAlignment(Align.center)
        }
        val graphicsLabel = Label(LanguageManager.getString("credits_graphics"), ResourceManager.globalSkin).apply {
            setFontScale(0.5f); setWrap(!LanguageManager.isRtl()); setAlignment(Align.center)
        }

        // The dialog is sized to the whole world area before its rows are added.
        creditsDialog.apply {
            width = ScreenLayout.worldWidth
            height = ScreenLayout.worldHeight
            // Labels are 100 narrower than the dialog. For example, worldWidth 600 gives 500-wide
            // labels with 24 padding on each side.
            contentTable.add(copyrightLabel).width(ScreenLayout.worldWidth - 100f).expandX()
                .padLeft(24f).padRight(24f).padTop(40f).padBottom(40f).row()
            // Only the first row has top padding. Every row has 40 bottom padding, so rows end up
            // 40 apart.
            contentTable.add(musicLabel).width(ScreenLayout.worldWidth - 100f).expandX()
                .padLeft(24f).padRight(24f).padBottom(40f).row()
            contentTable.add(graphicsLabel).width(ScreenLayout.worldWidth - 100f).expandX()
                .padLeft(24f).padRight(24f).padBottom(40f).row()
            // Dialog's key handling passes true to result and then hides the dialog, so BACK and
            // ESCAPE both close it.
            key(Input.Keys.BACK, true)
            key(Input.Keys.ESCAPE, true)
        }
    }

    // ── Toast button (hidden overlay) ──────────────────────────────────────

    private lateinit var toastButton: TextButton
    /**
     * Kept as a field so refreshStyles can change its font and reapply it to toastButton.
     */
    private lateinit var toastButtonStyle: TextButton.TextButtonStyle

    /**
     * Called at the end of buildErrorDialogs, so both toast fields exist only after that call.
     */
    private fun buildToastButton() {
        toastButtonStyle = TextButton.TextButtonStyle().apply {
            // The background is a solid drawable in the primary colour, sized chipHeight by
            // bottomBarHeight.
            up = UiFactory.createColorDrawable(
                ScreenLayout.chipHeight,
                ScreenLayout.bottomBarHeight,
                Color.valueOf(ResourceManager.style.primaryColorHex),
            )
            font = ResourceManager.mainFont
            fontColor = Color.valueOf(ResourceManager.style.primaryColorHex)
        }

        toastButton = TextButton("", toastButtonStyle).apply {
            isTransform = true
            label.setFontScale(FontScaleConfig.messageFontScale)
            label.setAlignment(Align.center)
            label.setWrap(true)
            // Width and height are the button's size right after construction, so it is centred in
            // a worldWidth by worldHeight area. For example, worldWidth 600 and width 200 give x =
            // 200.
            setPosition(ScreenLayout.worldWidth / 2 - width / 2, ScreenLayout.worldHeight / 2 - height / 2)
            isVisible = false
        }
    }

    // ── In‑game error/state dialogs ────────────────────────────────────────

    private lateinit var errorMessageLabel: Label
    /**
     * Set by buildErrorDialogs and then reused by showError, refreshStyles and DismissListener.
     */
    private lateinit var errorButton: TextButton
    private lateinit var errorDialog: Dialog

    /**
     * Set once by buildErrorDialogs. The question text and button labels are fixed at build time.
     */
    private lateinit var questionLabel: Label
    private lateinit var yesButton: TextButton
    private lateinit var noButton: TextButton
    private lateinit var questionDialog: Dialog

    /**
     * Builds all in-game modal dialogs (error, question) and the toast button.
     */
    fun buildErrorDialogs() {

        // For RTL, the combined text is pre-wrapped at 30 characters and label wrapping is off.
        // Other languages rely on the label to wrap. showError replaces this text on every
        // showing.
        val errorText = if (LanguageManager.isRtl()) {
            LanguageManager.wrapText(LanguageManager.combine(LanguageManager.getString("error_occured"), " ", LanguageManager.getString("dialog_error_main")), 30, false)
        } else LanguageManager.combine(LanguageManager.getString("error_occured"), " ", LanguageManager.getString("dialog_error_main"))

        errorMessageLabel = Label(errorText, ResourceManager.globalSkin).apply {
            setFontScale(FontScaleConfig.messageFontScale)
            setWrap(!LanguageManager.isRtl())
        }

        // Two spaces on each side of the localised word widen the button's label.
        errorButton = TextButton(LanguageManager.combine("  ", LanguageManager.getString("ok"), "  "), ResourceManager.globalSkin, "default").apply {
            setSize(200f, 50f)
            isTransform = true
            label.setFontScale(FontScaleConfig.buttonFontScale)
            label.color = Color.valueOf(ResourceManager.style.primaryColorHex)
            padLeft(4f)
            padRight(4f)
        }

        // After the rows are added, invalidate, layout and pack size the dialog to its preferred
        // size, so its height follows the label and button rows.
        errorDialog = Dialog("", ResourceManager.globalSkin, "dialog").apply {
            width = ScreenLayout.worldWidth
            padTop(40f)
            padBottom(4f)
            // The label cell is 80 narrower than the world, plus 20 padding on each side. For
            // example, worldWidth 600 gives a 520-wide label spanning 560.
            contentTable.add(errorMessageLabel).width(ScreenLayout.worldWidth - 80f)
                .padTop(56f).padLeft(20f).padRight(20f).row()
            buttonTable.padTop(20f)
            // growX with fillX stretches OK across the whole button row at a height of 50.
            buttonTable.add(errorButton).growX().fillX().height(50f)
            key(Input.Keys.BACK, true)
            key(Input.Keys.ESCAPE, true)
            invalidate()
            layout()
            pack()
        }

        // ── Question dialog (online access warning) ──
        questionLabel = Label(LanguageManager.getString("error_online_access_old_app_v"), ResourceManager.globalSkin).apply {
            setFontScale(FontScaleConfig.messageFontScale)
            color = Color.valueOf(ResourceManager.style.primaryColorHex)
            setWrap(!LanguageManager.isRtl())
        }

        yesButton = TextButton(LanguageManager.combine("  ", LanguageManager.getString("yes"), "  "), ResourceManager.globalSkin, "default").apply {
            setSize(200f, 50f)
            isTransform = true
            label.setFontScale(FontScaleConfig.buttonFontScale)
            // Cyan for Yes and white for No tell the two otherwise identical buttons apart.
            label.color = Color.CYAN
            padLeft(4f)
            padRight(4f)
        }

        noButton = TextButton(LanguageManager.combine("  ", LanguageManager.getString("no"), "  "), ResourceManager.globalSkin, "default").apply {
            setSize(200f, 50f)
            isTransform = true
            label.setFontScale(FontScaleConfig.buttonFontScale)
            label.color = Color.WHITE
            padLeft(4f)
            padRight(4f)
        }

        questionDialog = Dialog("", ResourceManager.globalSkin, "dialog").apply {
            width = ScreenLayout.worldWidth
            padBottom(20f)
            contentTable.add(questionLabel).width(ScreenLayout.worldWidth - 80f)
                .padTop(20f).padBottom(20f).growX().fillX().row()
            // The button table is set to 460 wide, which fits the two 200-wide cells added below
            // with 60 to spare.
            buttonTable.padTop(20f).setWidth(460f)
            key(Input.Keys.BACK, true)
            key(Input.Keys.ESCAPE, true)
        }

        // Swap button order for RTL layouts
        if (LanguageManager.isRtl()) {
            // Table cells lay out left to right in the order they are added. So RTL puts No on the
            // left and Yes on the right, and LTR does the reverse.
            questionDialog.buttonTable.add(noButton).width(200f).height(50f)
            questionDialog.buttonTable.add(yesButton).width(200f).height(50f)
        } else {
            questionDialog.buttonTable.add(yesButton).width(200f).height(50f)
            questionDialog.buttonTable.add(noButton).width(200f).height(50f)
        }

        // Layout and pack run only after both buttons are added, so the packed size includes the
        // button row.
        questionDialog.apply {
            invalidate()
            layout()
            pack()
        }

        buildToastButton()
    }

    // ── Error display ──────────────────────────────────────────────────────

    /**
     * Shows the error dialog with the given [message], or the default error text when null.
     * @param isFatal if true, the message is red and the button calls [AppLogger.handleError];
     * if false, the button just dismisses the dialog.
     */
    fun showError(message: String? = null, isFatal: Boolean) {
        // Removes every listener on the button so exactly one of RetryListener or DismissListener
        // answers this showing. Without it, listeners from earlier calls would pile up.
        errorButton.clearListeners()
        // A fatal error gets red text and a button that calls AppLogger.handleError. A non-fatal
        // one gets white text and a button that closes the dialog.
        if (isFatal) {
            errorMessageLabel.color = Color.RED
            errorButton.addListener(RetryListener())
        } else {
            errorMessageLabel.color = Color.WHITE
            errorButton.addListener(DismissListener())
        }

        // RTL text is right-aligned and not wrapped by the label, because the default RTL text
        // below is pre-wrapped. LTR text is wrapped by the label and left-aligned.
        if (LanguageManager.isRtl()) {
            errorMessageLabel.setWrap(false)
            errorMessageLabel.setAlignment(Align.right)
        } else {
            errorMessageLabel.setAlignment(Align.left)
            errorMessageLabel.setWrap(true)
        }

        // With no message, the default text is used. For Arabic and Persian it is wrapped with
        // wrapText at maxLineLength, and other RTL languages use getWrappedString. A given message
        // is shown exactly as passed, with no pre-wrapping.
        if (message == null) {
            errorMessageLabel.setText(
                if (LanguageManager.isRtl()) {
                    val rawText = LanguageManager.getString("dialog_error_main")
                    if (LanguageManager.currCode in setOf(LanguageManager.Language.AR, LanguageManager.Language.FA))
                        LanguageManager.wrapText(rawText, LanguageManager.maxLineLength, false)
                    else
                        LanguageManager.getWrappedString("dialog_error_main", LanguageManager.maxLineLength)
                } else LanguageManager.getString("dialog_error_main")
            )
        } else {
            errorMessageLabel.setText(message)
        }

        // Invalidating makes the label and dialog recompute their layout for the new text and wrap
        // settings before the dialog is shown.
        errorMessageLabel.invalidate()
        errorDialog.invalidate()
        errorDialog.show(SceneManager.instance.stage)
    }

    /** Reapplies the current skin, fonts and font scales to all dialogs and the toast button. */
    fun refreshStyles() {
        // Skin.get returns the skin's shared style object. Assigning its font therefore changes
        // that style for every widget that uses the skin's default style, not just these dialogs.
        errorDialog.skin = ResourceManager.globalSkin
        errorDialog.setStyle(ResourceManager.globalSkin.get(Window.WindowStyle::class.java))
        errorDialog.style.titleFont = ResourceManager.mainFont
        errorMessageLabel.style = ResourceManager.globalSkin.get(Label.LabelStyle::class.java)
        errorMessageLabel.style.font = ResourceManager.mainFont
        errorMessageLabel.setFontScale(FontScaleConfig.messageFontScale)
        errorButton.setStyle(ResourceManager.globalSkin.get(TextButton.TextButtonStyle::class.java))
        errorButton.style.font = ResourceManager.mainFont
        errorButton.label.setFontScale(FontScaleConfig.buttonFontScale)

        // The question dialog and its buttons get the same skin, font and scale updates as the
        // error dialog above.
        questionDialog.skin = ResourceManager.globalSkin
        questionDialog.setStyle(ResourceManager.globalSkin.get(Window.WindowStyle::class.java))
        questionDialog.style.titleFont = ResourceManager.mainFont
        questionLabel.style = ResourceManager.globalSkin.get(Label.LabelStyle::class.java)
        questionLabel.style.font = ResourceManager.mainFont
        questionLabel.setFontScale(FontScaleConfig.messageFontScale)
        yesButton.setStyle(ResourceManager.globalSkin.get(TextButton.TextButtonStyle::class.java))
        yesButton.style.font = ResourceManager.mainFont
        yesButton.label.setFontScale(FontScaleConfig.buttonFontScale)
        noButton.setStyle(ResourceManager.globalSkin.get(TextButton.TextButtonStyle::class.java))
        noButton.style.font = ResourceManager.mainFont
        noButton.label.setFontScale(FontScaleConfig.buttonFontScale)

        // toastButtonStyle is the object's own style instance, so changing its font touches only
        // the toast. setStyle then reapplies it to the button.
        toastButtonStyle.font = ResourceManager.mainFont
        toastButton.setStyle(toastButtonStyle)
        toastButton.label.setFontScale(FontScaleConfig.messageFontScale)
    }

    // ── Listeners ──────────────────────────────────────────────────────────

    /**
     * Calls [AppLogger.handleError] when tapped.
     */
    class RetryListener : InputListener() {
        /**
         * Acts on touch down rather than on release. Returning true marks the event as handled.
         */
        override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
            AppLogger.handleError()
            return true
        }
    }

    /**
     * Cancels, hides and removes the error dialog when tapped.
     */
    class DismissListener : InputListener() {
        override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
            // Runs cancel, hide and then remove. remove detaches the dialog from the stage
            // immediately, so closing does not wait for hide's fade-out to finish.
            errorDialog.cancel()
            errorDialog.hide()
            errorDialog.remove()
            return true
        }
    }
}
