/*
 * Shows the pause screen: a list of the three bonuses with their icons, followed by menu, how-to
 * and resume actions, each reachable from a text label or an icon. buildDialog creates every actor
 * once, attaches the click and key listeners, and assembles them into one Dialog. Each action runs
 * hide first, so SceneManager.dialogType is back to NONE before the game resumes, the caller's
 * exit runs or the how-to scene opens. Rows are mirrored when LanguageManager reports a
 * right-to-left language. show may only be called after buildDialog has assigned dialogPause.
 */
package app.dialog

import app.game.GameLogic
import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import app.layout.FontScaleConfig
import app.layout.ScreenLayout
import logging.AppLogger
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SoundManager
import app.ui.UiFactory
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Event
import com.badlogic.gdx.scenes.scene2d.EventListener
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import java.util.Locale

/**
 * Builds the pause dialog once in buildDialog. show and hide keep SceneManager.dialogType
 * matched to whether the dialog is on screen.
 */
class PauseDialog {
    /**
     * Assigned only in buildDialog, so show, hide and buildHowToTable throw
     * UninitializedPropertyAccessException if called before it.
     */
    lateinit var dialogPause: Dialog


    /**
     * Every action listener calls this before its follow-up step. The dialog-type flag is cleared
     * before the dialog is taken off the stage.
     */
    private fun hide() {
        SceneManager.instance.dialogType = SceneManager.DialogType.NONE
        dialogPause.hide()
    }

    /**
     * Besides returning the three bonus rows, this adds a title row straight into dialogPause's
     * content table, so it must run after dialogPause is assigned. Because the caller adds the
     * returned table on the next row, the title sits above the bonus rows.
     */
    private fun buildHowToTable(): Table {
        // Leaves 80 units of the world width for the icon and its spacing. For example, a worldWidth
        // of 600 caps each label at 520.
        val textWidth = ScreenLayout.worldWidth - 80

        // The table is first given the world size; pack at the end then resizes it to the
        // preferred size of its rows.
        val table = Table()
        table.setWidth(ScreenLayout.worldWidth)
        table.setHeight(ScreenLayout.worldHeight)
        table.align(Align.center)

        //bonuses title, added directly to the dialog above this table
        val titleLabel = Label(LanguageManager.getString("use_bonuses"), ResourceManager.pauseSkin.get(Label.LabelStyle::class.java))
        titleLabel.setFontScale(FontScaleConfig.titleFontScale)
        titleLabel.color = Color.LIGHT_GRAY
        titleLabel.setOrigin(Align.center)
        // colspan(2) makes the title span both the icon column and the label column of the
        // dialog's content table. The cell height is pinned to the label's own height.
        dialogPause.getContentTable().add(titleLabel).height(titleLabel.height).padTop(30f).colspan(2).center().row()

        //anyValue

        val anyValueImage: Actor = Image(ResourceManager.chameleonIcon)
        anyValueImage.setSize(ScreenLayout.smallSize, ScreenLayout.smallSize)
        anyValueImage.setOrigin(Align.center)
        val anyValueLabel = Label(LanguageManager.getString("how_to_any_value"), ResourceManager.pauseSkin.get(Label.LabelStyle::class.java))
        anyValueLabel.setFontScale(FontScaleConfig.bodyFontScale)
        anyValueLabel.color = Color.LIGHT_GRAY
        anyValueLabel.setOrigin(Align.center)
        //double
        val doubleImage: Actor = Image(ResourceManager.starsDoubleIcon)
        doubleImage.setSize(ScreenLayout.smallSize, ScreenLayout.smallSize)
        doubleImage.setOrigin(Align.center)
        val doubleLabel = Label(LanguageManager.getString("how_to_double"), ResourceManager.pauseSkin.get(Label.LabelStyle::class.java))
        doubleLabel.setFontScale(FontScaleConfig.bodyFontScale)
        doubleLabel.color = Color.LIGHT_GRAY
        doubleLabel.setOrigin(Align.center)
        //remove
        val removeImage: Actor = Image(ResourceManager.bombIcon)
        removeImage.setSize(ScreenLayout.smallSize, ScreenLayout.smallSize)
        removeImage.setOrigin(Align.center)
        val removeLabel = Label(LanguageManager.getString("how_to_remove"), ResourceManager.pauseSkin.get(Label.LabelStyle::class.java))
        removeLabel.setFontScale(FontScaleConfig.bodyFontScale)
        removeLabel.color = Color.LIGHT_GRAY
        removeLabel.setOrigin(Align.center)
        // In right-to-left languages each row puts the label first, right-aligned and padded on
        // its right, then the icon. Otherwise the icon comes first and the label follows,
        // left-aligned and padded on its left. Each pair ends its row, giving two columns and
        // three rows.
        if (LanguageManager.isRtl()) {
            table.add(anyValueLabel).padTop(10f).right().maxWidth(textWidth).padRight(ScreenLayout.minorSpacing)
            table.add(anyValueImage).padTop(10f).width(anyValueImage.width).height(anyValueImage.height).row()
            table.add(doubleLabel).padTop(10f).right().maxWidth(textWidth).padRight(ScreenLayout.minorSpacing)
            table.add(doubleImage).padTop(10f).width(anyValueImage.width).height(anyValueImage.height).row()
            table.add(removeLabel).padTop(10f).right().maxWidth(textWidth).padRight(ScreenLayout.minorSpacing)
            table.add(removeImage).padTop(10f).width(anyValueImage.width).height(anyValueImage.height).row()
        } else {
            // Pinning the cell's width and height to the image's size keeps the table from
            // stretching the icon.
            table.add(anyValueImage).padTop(10f).width(anyValueImage.width).height(anyValueImage.height)
            table.add(anyValueLabel).padTop(10f).left().maxWidth(textWidth).padLeft(ScreenLayout.minorSpacing).row()
            table.add(doubleImage).padTop(10f).width(doubleImage.width).height(doubleImage.height)
            table.add(doubleLabel).padTop(10f).left().maxWidth(textWidth).padLeft(ScreenLayout.minorSpacing).row()
            table.add(removeImage).padTop(10f).width(removeImage.width).height(removeImage.height)
            table.add(removeLabel).padTop(10f).left().maxWidth(textWidth).padLeft(ScreenLayout.minorSpacing).row()
        }
        // pack computes the layout and sets the table's size to what its rows need.
        table.pack()
        return table
    }

    /**
     * Builds the labels, icons, listeners and dialog in that order, then lays the dialog out. exit
     * is stored only in the menu label's and menu icon's listeners and runs after hide. Calling
     * this again creates a fresh set of actors and a new dialogPause.
     */
    fun buildDialog(exit: () -> Unit) {

        //resume
        val resumeText = LanguageManager.getString("dialog_pause_resume").uppercase(Locale.getDefault())
        val resumeTextLabel = Label(resumeText, ResourceManager.pauseSkin.get(Label.LabelStyle::class.java))
        resumeTextLabel.setFontScale(FontScaleConfig.resumeScale)
        resumeTextLabel.color = Color.YELLOW
        resumeTextLabel.setAlignment(Align.center)
        resumeTextLabel.setOrigin(Align.center)
        // hide runs before onResumeGame, so dialogType is already NONE when the game resumes.
        resumeTextLabel.addListener(object : ClickListener() {
            // Acts on touchDown, so the action fires as soon as the press starts rather than on
            // release. Returning true claims the touch for this listener.
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                if (DebugFlag.instance.isDebug)
                    AppLogger.log("game", "dialogPause resume clicked")
                UiFactory.pulseActor(resumeTextLabel)
                hide()
                GameLogic.onResumeGame(true)
                return true
            }
        })

        //menu
        val menuTextLabel = Label(LanguageManager.getString("dialog_pause_menu").uppercase(Locale.getDefault()), ResourceManager.pauseSkin.get(Label.LabelStyle::class.java))
        menuTextLabel.setFontScale(FontScaleConfig.menuScale)
        menuTextLabel.color = Color.LIGHT_GRAY
        menuTextLabel.setAlignment(Align.center)
        menuTextLabel.setOrigin(Align.center)

        // The menu action hands control to the caller's exit after clearing the dialog state.
        menuTextLabel.addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                if (DebugFlag.instance.isDebug)
                    AppLogger.log("game", "PauseMenu menu clicked")
                UiFactory.pulseActor(menuTextLabel)
                hide()
                exit()
                return true
            }
        })

        //how to play
        val howToPlayTextLabel = Label(LanguageManager.getString("how_to_play").uppercase(Locale.getDefault()), ResourceManager.pauseSkin.get(Label.LabelStyle::class.java))
        howToPlayTextLabel.setFontScale(FontScaleConfig.howToScale)
        howToPlayTextLabel.color = Color.LIGHT_GRAY
        howToPlayTextLabel.setAlignment(Align.center)
        howToPlayTextLabel.setOrigin(Align.center)

        howToPlayTextLabel.addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                if (DebugFlag.instance.isDebug)
                    AppLogger.log("game", "PauseMenu howTo clicked")
                UiFactory.pulseActor(howToPlayTextLabel)
                // The flag is set before hide and openHowTo run, so it is already true
                // during that call.
                GameSettings.showHowTo = true
                this@PauseDialog.hide()
                GameLogic.gameScene.openHowTo()
                return true
            }
        })


        // The three icons repeat the actions of their matching labels. Each one pulses the
        // matching text label, not the icon itself.
        val menuIconImage: Actor = Image(ResourceManager.menuIcon)
        menuIconImage.setSize(ScreenLayout.textSize, ScreenLayout.textSize)
        menuIconImage.setOrigin(Align.center)

        menuIconImage.addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                if (DebugFlag.instance.isDebug)
                    AppLogger.log("game", "PauseMenu menu clicked")
                UiFactory.pulseActor(menuTextLabel)
                hide()
                exit()
                return true
            }
        })

        // Same steps as the how-to label: set the flag, hide the dialog, then open the how-to
        // scene.
        val howToIconImage: Actor = Image(ResourceManager.howToIcon)
        howToIconImage.setSize(ScreenLayout.textSize, ScreenLayout.textSize)
        howToIconImage.setOrigin(Align.center)

        howToIconImage.addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                if (DebugFlag.instance.isDebug)
                    AppLogger.log("game", "PauseMenu howTo clicked")
                UiFactory.pulseActor(howToPlayTextLabel)
                GameSettings.showHowTo = true
                this@PauseDialog.hide()
                GameLogic.gameScene.openHowTo()
                return true
            }
        })

        // Same steps as the resume label: hide first, then resume the game.
        val resumeIconImage: Actor = Image(ResourceManager.resumeIcon)
        resumeIconImage.setSize(ScreenLayout.textSize, ScreenLayout.textSize)
        resumeIconImage.setOrigin(Align.center)

        resumeIconImage.addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                if (DebugFlag.instance.isDebug)
                    AppLogger.log("game", "dialogPause resume clicked")
                UiFactory.pulseActor(resumeTextLabel)
                hide()
                GameLogic.onResumeGame(true)
                return true
            }
        })
        // Empty title. The dialog gets the same worldWidth by worldHeight as the how-to table inside
        // it.
        dialogPause = Dialog("", ResourceManager.pauseSkin)
        dialogPause.setWidth(ScreenLayout.worldWidth)
        dialogPause.setHeight(ScreenLayout.worldHeight);
        dialogPause.align(Align.center);
        // Centers whatever rows are added to the content table below.
        dialogPause.getContentTable().center()

        // This call must come after dialogPause is assigned. The content table's rows end up as
        // the bonus title, the bonus table, then the menu, how-to and resume rows.
        val table = buildHowToTable()
        // colspan(2) lets the bonus table span both columns used by the action rows below.
        dialogPause.getContentTable().add(table).center().colspan(2).row()
        // Each action row has 100 units on its outer edges and 12 units between the icon and the
        // label. expandX gives the label column the spare width. The first row gets padTop 60 to
        // set it apart from the bonus table, and the later rows get 30. The right-to-left branch
        // puts the label before the icon and swaps left and right padding.
        if (LanguageManager.isRtl()) {
            dialogPause.contentTable.add(menuTextLabel).padTop(60f).expandX().padRight(12f).padLeft(100f)
            dialogPause.contentTable.add(menuIconImage).padTop(60f).padRight(100f).width(menuIconImage.width).height(menuIconImage.height).row()
            dialogPause.contentTable.add(howToPlayTextLabel).padTop(30f).expandX().padRight(12f).padLeft(100f)
            dialogPause.contentTable.add(howToIconImage).padTop(30f).padRight(100f).width(menuIconImage.width).height(menuIconImage.height).row()
            dialogPause.contentTable.add(resumeTextLabel).padTop(30f).expandX().padRight(12f).padLeft(100f)

            dialogPause.contentTable.add(resumeIconImage).padTop(30f).padRight(100f).width(menuIconImage.width).height(menuIconImage.height).row()
        } else {
            dialogPause.contentTable.add(menuIconImage).padTop(60f).padLeft(100f).width(menuIconImage.width).height(menuIconImage.height)
            dialogPause.contentTable.add(menuTextLabel).padTop(60f).expandX().padLeft(12f).padRight(100f).row()
            dialogPause.contentTable.add(howToIconImage).padTop(30f).padLeft(100f).width(menuIconImage.width).height(menuIconImage.height)
            dialogPause.contentTable.add(howToPlayTextLabel).padTop(30f).expandX().padLeft(12f).padRight(100f).row()
            dialogPause.contentTable.add(resumeIconImage).padTop(30f).padLeft(100f).width(menuIconImage.width).height(menuIconImage.height).padBottom(30f)
            dialogPause.contentTable.add(resumeTextLabel).padTop(30f).expandX().padBottom(30f).padLeft(12f).padRight(100f).row()
        }
        //any key press closes the dialog and resumes the game
        dialogPause .addListener(object : EventListener {
            override fun handle(event: Event): Boolean {
                if (event is InputEvent) {
                    if (event.type == InputEvent.Type.keyDown) {
                        SoundManager.playMenuClick()
                        // Marking the event as handled lets the stage report the key as consumed,
                        // even though this method returns false.
                        event.handle()
                        if (DebugFlag.instance.isDebug) AppLogger.log("game", "dialogPause back clicked")
                        SoundManager.playSlideDown()
                        hide()
                        GameLogic.onResumeGame(true)
                        return false
                    }
                }
                return false;
            }
        })
        // Lays the dialog out now, so cell sizes and positions are set before the first show.
        dialogPause.layout()
    }

    /**
     * Marks the pause dialog as current before showing it, the counterpart of hide.
     */
    fun show(stage: Stage) {
        // The flag is set before the dialog reaches the stage, so code reading dialogType during
        // show already sees PAUSE_DIALOG.
        SceneManager.instance.dialogType = SceneManager.DialogType.PAUSE_DIALOG
        // The same Dialog built by buildDialog is added to the given stage on each show, with its
        // listeners and layout unchanged.
        dialogPause.show(stage)
    }

}
