/*
 * Builds and shows the game's modal dialogs for level completion, losing, the start screen with
 * bonus help, and final congratulations, all reusing the single dialogEndRound field. Each public
 * show method first calls setupDialog to make a fresh Dialog, then fills its content and button
 * tables, and finally calls showOnStage, which records END_ROUND_DIALOG in SceneManager before
 * showing it. addButtonRow gives the three result dialogs the same layout: an icon and status
 * label, a row of menu, leaderboard and share icons, and one main button whose listener starts,
 * restarts or retries play. dismiss hides the current dialog only while SceneManager's dialogType
 * is not NONE and resets it to NONE, so repeated calls do nothing.
 */
package app.dialog

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import analytics.event.ServiceApiHolder
import app.game.GameLogic
import app.game.ModeProgress
import app.game.formatTime
import app.lang.DebugFlag
import app.lang.LanguageManager
import app.layout.FontScaleConfig
import app.layout.ScreenLayout
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SoundManager
import app.ui.UiFactory
import app.score.LeaderboardStore
import app.score.ScoreTracker
import logging.AppLogger
import java.util.Locale

/**
 * Manages all End Round dialog creation and display logic for the game.
 */
class EndRoundDialogs {

    /**
     * Holds the dialog currently being built or shown; every show method replaces it through
     * setupDialog, and dismiss checks isInitialized so it can be called before any dialog has been
     * created.
     */
    lateinit var dialogEndRound: Dialog

    /**
     * Adds the bonus explanations (icon and text rows) to the dialog's content table.
     */
    private fun buildHowToPlay() {
        // The dialog width is set to scrollHeight in setupDialog, so subtracting one icon size
        // leaves the widest the text column can be beside an icon.
        val textWidth = ScreenLayout.scrollHeight - ScreenLayout.smallSize
        val imagePad = ScreenLayout.minorSpacing
        val titleLabel = Label(LanguageManager.getString("use_bonuses"), ResourceManager.pauseSkin[LabelStyle::class.java])
        titleLabel.setFontScale(FontScaleConfig.titleFontScale)
        titleLabel.color = Color.LIGHT_GRAY
        titleLabel.setOrigin(Align.center)
        // The title spans two columns because every row below it holds an icon cell and a text
        // cell.
        dialogEndRound.contentTable.add(titleLabel).height(titleLabel.getHeight())
            .padTop(8f).colspan(2).center()
        dialogEndRound.contentTable.row()
        val anyValueImage = Image(ResourceManager.chameleonIcon)
        anyValueImage.setSize(ScreenLayout.smallSize, ScreenLayout.smallSize)
        anyValueImage.setOrigin(Align.center)
        val anyValueLabel = Label(LanguageManager.getString("how_to_any_value"), ResourceManager.pauseSkin[LabelStyle::class.java])
        anyValueLabel.setFontScale(FontScaleConfig.bodyFontScale)
        anyValueLabel.color = Color.LIGHT_GRAY
        anyValueLabel.setOrigin(Align.center)
        val doubleImage = Image(ResourceManager.starsDoubleIcon)
        doubleImage.setSize(ScreenLayout.smallSize, ScreenLayout.smallSize)
        doubleImage.setOrigin(Align.center)
        val doubleLabel = Label(LanguageManager.getString("how_to_double"), ResourceManager.pauseSkin[LabelStyle::class.java])
        doubleLabel.setFontScale(FontScaleConfig.bodyFontScale)
        doubleLabel.color = Color.LIGHT_GRAY
        doubleLabel.setOrigin(Align.center)
        val removeImage = Image(ResourceManager.bombIcon)
        removeImage.setSize(ScreenLayout.smallSize, ScreenLayout.smallSize)
        removeImage.setOrigin(Align.center)
        val removeLabel = Label(LanguageManager.getString("how_to_remove"), ResourceManager.pauseSkin[LabelStyle::class.java])
        removeLabel.setFontScale(FontScaleConfig.bodyFontScale)
        removeLabel.color = Color.LIGHT_GRAY
        removeLabel.setOrigin(Align.center)
        // Only the cell order and the alignment and padding side change between branches:
        // right-aligned text padded on its right before the icon, or the icon followed by
        // left-aligned text padded on its left.
        if (LanguageManager.isRtl()) {
            // Text TO THE LEFT of icon for RTL languages
            dialogEndRound.contentTable.add(anyValueLabel).padTop(10f)
                .right().maxWidth(textWidth).padRight(imagePad)
            // All three icons are set to smallSize, so anyValueImage's size is used for every icon cell
            // in this branch.
            dialogEndRound.contentTable.add(anyValueImage).padTop(10f)
                .width(anyValueImage.getWidth()).height(anyValueImage.getHeight())
            dialogEndRound.contentTable.row()
            dialogEndRound.contentTable.add(doubleLabel).padTop(10f)
                .right().maxWidth(textWidth).padRight(imagePad)
            dialogEndRound.contentTable.add(doubleImage).padTop(10f)
                .width(anyValueImage.getWidth()).height(anyValueImage.getHeight())
            dialogEndRound.contentTable.row() // New row
            dialogEndRound.contentTable.add(removeLabel).padTop(10f)
                .right().maxWidth(textWidth).padRight(imagePad)
            dialogEndRound.contentTable.add(removeImage).padTop(10f)
                .width(anyValueImage.getWidth()).height(anyValueImage.getHeight())
            dialogEndRound.contentTable.row() // New row
        } else {
            // Text TO THE RIGHT of icon for LTR languages
            dialogEndRound.contentTable.add(anyValueImage).padTop(10f)
                .width(anyValueImage.getWidth()).height(anyValueImage.getHeight())
            dialogEndRound.contentTable.add(anyValueLabel).padTop(10f)
                .left().maxWidth(textWidth).padLeft(imagePad)
            dialogEndRound.contentTable.row() // New row
            dialogEndRound.contentTable.add(doubleImage).padTop(10f)
                .width(doubleImage.getWidth()).height(doubleImage.getHeight())
            dialogEndRound.contentTable.add(doubleLabel).padTop(10f)
                .left().maxWidth(textWidth).padLeft(imagePad)
            dialogEndRound.contentTable.row() // New row
            dialogEndRound.contentTable.add(removeImage).padTop(10f)
                .width(removeImage.getWidth()).height(removeImage.getHeight())
            dialogEndRound.contentTable.add(removeLabel).padTop(10f)
                .left().maxWidth(textWidth).padLeft(imagePad)
            dialogEndRound.contentTable.row() // New row
        }
    }

    /**
     * Helper method to create the Dialog itself.
     */
    private fun setupDialog() {
        // The title is empty, so only the tables added later are visible; a new Dialog is made on
        // each call, so cells from earlier dialogs are never carried over.
        dialogEndRound = Dialog("", ResourceManager.endRoundSkin)
        dialogEndRound.width = ScreenLayout.scrollHeight
        dialogEndRound.height = ScreenLayout.trackWidth
        // Dialog.show packs the dialog to its preferred size, and the background minimum sizes
        // keep that packed size from dropping below the width and height set just above.
        dialogEndRound.background.setMinWidth(ScreenLayout.scrollHeight)
        dialogEndRound.background.setMinHeight(ScreenLayout.trackWidth)
        dialogEndRound.contentTable.align(Align.center)
    }

    /**
     * Helper to compose and place UI elements (icon, label, button) into the dialog's layout table.
     *
     * @param showExtraButtons Whether to add the menu, leaderboard and share icons above the button.
     * @param stageNumber The stage number whose time limit the share text reports.
     */
    private fun addButtonRow(icon: Image, label: Label, button: TextButton, showExtraButtons: Boolean = true,
                             stageNumber: Int = ModeProgress.stage) {
        // The icon and the status label each take their own row in the content table, so they
        // stack vertically and are centred.
        dialogEndRound.contentTable.add(icon).center().pad(8f)
        dialogEndRound.contentTable.row()
        dialogEndRound.contentTable.add(label).center().padBottom(26f)
        dialogEndRound.contentTable.row()

        // score is captured when the row is built, not when a button is tapped.
        val score = ScoreTracker.sum

        // A run counts as poor when the score is zero or no seconds remain; for example, a player
        // who finishes with 0 points but 20 seconds left still gets a poor run.
        val poorRun = (score == 0) || (GameLogic.secondsLeft == 0)
        // When this is false, only the main button is added to the button table, below the
        // content.
        if (showExtraButtons) {
            val menuButton = Image(ResourceManager.menuIcon)
            menuButton.setSize(ScreenLayout.labelWidth, ScreenLayout.labelWidth)
            menuButton.setOrigin(Align.center)
            menuButton.addListener(object : ClickListener() {
                override fun touchDown(
                    event: InputEvent,
                    x: Float, y: Float,
                    pointer: Int,
                    button: Int
                ): Boolean {
                    SoundManager.playMenuClick()
                    UiFactory.pulseActor(menuButton)
                    // The dialog is hidden before the main menu scene is loaded; dismiss resets
                    // dialogType to NONE first.
                    dismiss()
                    SceneManager.instance.loadScene(SceneManager.SceneType.MAIN_MENU)
                    return true
                }
            })
            val leaderButton = Image(ResourceManager.leaderIcon)
            leaderButton.setSize(ScreenLayout.labelWidth, ScreenLayout.labelWidth)
            leaderButton.setOrigin(Align.center)
            leaderButton.addListener(object : ClickListener() {
                override fun touchDown(
                    event: InputEvent,
                    x: Float, y: Float,
                    pointer: Int,
                    button: Int
                ): Boolean {
                    SoundManager.playMenuClick()
                    UiFactory.pulseActor(leaderButton)
                    // The leaderboard icon shares the text from LeaderboardStore; when that text
                    // is null, nothing is passed to the share service.
                    val record = LeaderboardStore.instance.shareText()
                    if (record != null) {
                        ServiceApiHolder.serviceApi.share(record)
                    }
                    return true
                }
            })
            val shareButton = Image(ResourceManager.shareIcon)
            shareButton.setSize(ScreenLayout.labelWidth, ScreenLayout.labelWidth)
            shareButton.setOrigin(Align.center)
            shareButton.addListener(object : ClickListener() {
                override fun touchDown(
                    event: InputEvent,
                    x: Float, y: Float,
                    pointer: Int,
                    button: Int
                ): Boolean {
                    SoundManager.playMenuClick()
                    UiFactory.pulseActor(shareButton)
                    // Uses the stage passed in, which is the completed stage for the
                    // level-complete dialog and the current ModeProgress stage for the other
                    // dialogs.
                    val minutes = ModeProgress.getStageMinutes(stageNumber)
                    // The minutes are multiplied by 60 before the live secondsLeft is subtracted. For
                    // example, 3 minutes with 45 seconds left gives 3 * 60 - 45 = 135.
                    val timeElapsed = minutes * 60 - GameLogic.secondsLeft
                    // secondsLeft is read when the icon is tapped, while score was read when the
                    // row was built.
                    val time = formatTime(timeElapsed)
                    val shareText = (LanguageManager.getString("share_reached_the_sum")
                            + " " + score + " " + LanguageManager.getString("share_in")
                            + " " + time + " " + LanguageManager.getString("share_minutes")
                            + "! " + LanguageManager.getString("share_try"))
                    // For a poor run or a right-to-left language, share is called with null in
                    // place of the composed text.
                    ServiceApiHolder.serviceApi.share(if (poorRun || LanguageManager.isRtl()) null else shareText)
                    return true
                }
            })
            // All three icons take their cell size from menuButton, which has the same labelWidth
            // size as the other two.
            dialogEndRound.buttonTable.add(menuButton)
                .height(menuButton.height)
                .width(menuButton.width)
                .padBottom(26f)
            dialogEndRound.buttonTable.add(leaderButton)
                .height(menuButton.height)
                .width(menuButton.width)
                .padBottom(26f)
            dialogEndRound.buttonTable.add(shareButton)
                .height(menuButton.height)
                .width(menuButton.width)
                .padBottom(26f)
            dialogEndRound.buttonTable.row()
        }
        // colspan(3) lets the main button span the three icon cells in the row above; when the
        // icons are left out, it still sits centred in the button table.
        dialogEndRound.buttonTable.add(button).colspan(3)
            .height(ScreenLayout.cornerRadius)
            .padBottom(26f)
            .center()
        // Lays out the dialog after its rows are added, before showOnStage shows it.
        dialogEndRound.layout()
    }

    /**
     * Displays a previously created dialog on the active stage.
     *
     * @param stage The stage the dialog is shown on.
     */
    private fun showOnStage(stage: Stage) {
        // dialogType is set before the dialog is shown, because dismiss hides the dialog only when
        // dialogType is not NONE.
        SceneManager.instance.dialogType = SceneManager.DialogType.END_ROUND_DIALOG
        dialogEndRound.show(stage)
    }

    /**
     * Safe to call more than once: after the first call sets dialogType to NONE, later calls skip
     * hide. A dialog shown without showOnStage keeps dialogType NONE, so this method will not hide
     * it.
     */
    fun dismiss() {
        if (this::dialogEndRound.isInitialized) {
            if (SceneManager.instance.dialogType != SceneManager.DialogType.NONE) {
                SceneManager.instance.dialogType = SceneManager.DialogType.NONE
                dialogEndRound.hide()
            }
        }
    }

    /**
     * Creates and displays the "Level Complete" dialog.
     */
    fun showLevelComplete(stage: Stage, completed: Int) {
        setupDialog()
        val icon = Image(ResourceManager.winStarIcon)
        icon.setSize(100f, 100f)
        // In right-to-left languages the words are placed in reverse order and are not uppercased;
        // in other languages both words are uppercased with the default locale. With completed = 3
        // and stageCount = 10, the middle of the text reads 3/10 in both cases.
        val levelText: String = if (LanguageManager.isRtl()) {
            LanguageManager.getString("completed") + "   " + completed + "/" +
                    ModeProgress.stageCount + "  " +
                    LanguageManager.getString("level")
        } else {
            LanguageManager.getString("level").uppercase(Locale.getDefault()) +
                    "  " + completed + "/" +
                    ModeProgress.stageCount + "  " +
                    LanguageManager.getString("completed").uppercase(Locale.getDefault())
        }
        val label = Label(levelText, ResourceManager.endRoundSkin)
        label.setFontScale(FontScaleConfig.levelFontScale)
        label.color = Color.valueOf(ResourceManager.style.dialogStatusNext)
        val button = TextButton(
            LanguageManager.getString("next_level"),
            ResourceManager.endRoundSkin
        )
        // The width and height are set on the button itself, but the cell that addButtonRow
        // creates gives the row height as cornerRadius.
        button.width = ScreenLayout.panelWidth
        button.height = ScreenLayout.cornerRadius
        button.label.color = Color.valueOf(ResourceManager.style.buttonTextColor)
        button.label.setFontScale(FontScaleConfig.buttonFontScale)
        button.addListener(object : ClickListener() {
            override fun touchDown(
                event: InputEvent,
                x: Float, y: Float,
                pointer: Int,
                buttonCode: Int
            ): Boolean {
                SoundManager.playMenuClick()
                UiFactory.pulseActor(button)
                // The next level is started before the dialog is dismissed. This button does
                // not restart or retry the game.
                GameLogic.startNextLevel()
                dismiss()
                return true
            }
        })
        // Passes completed as the stage number, so the share text reports the time for the stage
        // that was just finished rather than the current ModeProgress stage.
        addButtonRow(icon, label, button, stageNumber = completed)
        showOnStage(stage)
    }

    /**
     * Creates and displays the Game Over/Try Again dialog.
     * It provides a button for the user to try again.
     *
     * @param timesUp Whether the round ended because the time ran out.
     */
    fun showLoseScreen(stage: Stage, timesUp: Boolean) {
        setupDialog()
        // Logged only when the debug flag is set.
        if (DebugFlag.isDebug) AppLogger.log("game", "setAndShowLoseScreen isTimesUp = $timesUp")
        val icon = Image(ResourceManager.loseIcon)
        icon.setSize(100f, 100f)
        val loseString: String
        // Only the time-up message is uppercased; the general lose message keeps the casing from
        // LanguageManager.
        if (timesUp) {
            loseString = LanguageManager.getString("time_is_up").uppercase(Locale.getDefault())
        } else {
            loseString = LanguageManager.getString("you_lose")
        }
        val label = Label(loseString, ResourceManager.endRoundSkin)
        label.setFontScale(FontScaleConfig.loseFontScale)
        label.color = Color.valueOf(ResourceManager.style.dialogStatusLose)
        val button = TextButton(
            LanguageManager.getString("try_again"),
            ResourceManager.endRoundSkin
        )
        button.width = ScreenLayout.panelWidth
        button.height = ScreenLayout.cornerRadius
        button.label.color = Color.valueOf(ResourceManager.style.buttonTextColor)
        button.label.setFontScale(FontScaleConfig.buttonFontScale)
        button.addListener(object : ClickListener() {
            override fun touchDown(
                event: InputEvent,
                x: Float, y: Float,
                pointer: Int,
                buttonCode: Int
            ): Boolean {
                SoundManager.playMenuClick()
                UiFactory.pulseActor(button)
                // The game is retried before the dialog is dismissed, following the same order as
                // the other main buttons.
                GameLogic.retryGame()
                dismiss()
                return true
            }
        })
        addButtonRow(icon, label, button)
        showOnStage(stage)
    }

    /**
     * Displays the start dialog with the bonus explanations and a start button.
     */
    fun showStartScreen(stage: Stage) {
        // The start dialog does not use addButtonRow, so it has no status icon, no status label
        // and no menu, leaderboard or share icons.
        setupDialog()
        buildHowToPlay()
        val button = TextButton(LanguageManager.getString("game_start"), ResourceManager.endRoundSkin)
        button.width = ScreenLayout.panelWidth
        button.height = ScreenLayout.cornerRadius
        button.label.color = Color.valueOf(ResourceManager.style.buttonTextColor)
        button.label.setFontScale(FontScaleConfig.buttonFontScale)
        button.addListener(object : ClickListener() {
            override fun touchDown(
                event: InputEvent,
                x: Float, y: Float,
                pointer: Int,
                buttonCode: Int
            ): Boolean {
                SoundManager.playMenuClick()
                UiFactory.pulseActor(button)
                // The help mode flag is cleared and input is turned on before restartGame is
                // called, so the restarted round runs in normal play.
                GameLogic.isHowToMode = false
                GameLogic.inputEnabled = true
                GameLogic.restartGame()
                dismiss()
                return true
            }
        })
        // Side padding keeps the text rows away from the dialog edges, since the text may grow as
        // wide as textWidth.
        dialogEndRound.contentTable.padLeft(10f)
        dialogEndRound.contentTable.padRight(10f)
        dialogEndRound.buttonTable.padTop(36f)
        // colspan(2) matches the two-column icon and text rows that buildHowToPlay adds to the
        // content table.
        dialogEndRound.buttonTable.add(button).colspan(2)
            .height(ScreenLayout.cornerRadius)
            .padBottom(26f)
            .center()
        // The layout is updated after the button is added and before showOnStage shows the dialog.
        dialogEndRound.layout()
        showOnStage(stage)
    }

    /**
     * Creates and displays the final "Congratulations!" dialog.
     */
    fun showCongratulations(stage: Stage) {
        // Shown after the final level; it uses the same addButtonRow layout as the other result
        // dialogs.
        setupDialog()
        val icon = Image(ResourceManager.winCrownIcon)
        icon.setSize(100f, 100f)
        val label = Label(LanguageManager.getString("congrats"), ResourceManager.endRoundSkin)
        label.setFontScale(FontScaleConfig.congratsFontScale)
        label.color = Color.valueOf(ResourceManager.style.dialogStatusWin)
        val button = TextButton(
            LanguageManager.getString("new_game"),
            ResourceManager.endRoundSkin
        )
        button.width = ScreenLayout.panelWidth
        button.height = ScreenLayout.cornerRadius
        // Unlike the other dialogs, the button text colour here comes from dialogBtnNew.
        button.label.color = Color.valueOf(ResourceManager.style.dialogBtnNew)
        button.label.setFontScale(FontScaleConfig.buttonFontScale)
        button.addListener(object : ClickListener() {
            override fun touchDown(
                event: InputEvent,
                x: Float, y: Float,
                pointer: Int,
                buttonCode: Int
            ): Boolean {
                SoundManager.playMenuClick()
                UiFactory.pulseActor(button)
                // Starts a new game with restartGame rather than startNextLevel, and it calls this
                // before the dialog is dismissed.
                GameLogic.restartGame()
                dismiss()
                return true
            }
        })
        // Uses the default stage number, so the share time comes from the current ModeProgress
        // stage.
        addButtonRow(icon, label, button)
        showOnStage(stage)
    }
}
