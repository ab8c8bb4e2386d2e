/*
 * Builds the pre-game menu where the player picks a board size and a sum mode, then starts the
 * game. onShow runs its builders in a fixed order: the table first, then the styles the sections
 * need, then the board and mode rows appended to that table, and finally the start button placed
 * straight on the stage. Each pair of toggle buttons is kept mutually exclusive by touch listeners
 * that flip the partner button, and the mode pair also writes ModeProgress.mode at once. The start
 * listener copies the checked buttons into GameSettings and either goes through a rate prompt or
 * loads the game scene, while back loads the main menu.
 */
package app.ixderia

import analytics.event.ServiceApiHolder
import app.dialog.RateDialog
import app.game.ModeProgress
import app.game.SumMode
import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import app.layout.FontScaleConfig
import app.layout.ScreenLayout
import logging.AppLogger
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SceneManager.SceneType
import app.resources.SoundManager
import app.ui.UiFactory
import com.veldenix.shared.sam.CallbackResult
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align

/**
 * Pre-game screen for selecting board size (4x4 or 5x5) and sum mode (million or billion).
 */
class PreGameScreen : BaseScene(SceneType.PRE_GAME) {

    /**
     * Shared by both mode buttons; up shows the unselected texture and checked the selected one,
     * so the checked flag alone drives how each button looks.
     */
    private lateinit var modeButtonStyle: ImageButtonStyle

    /**
     * Shared by both board buttons with the same unselected and selected textures as the mode
     * style, plus the board font and text color.
     */
    private lateinit var boardButtonStyle: TextButtonStyle
    private lateinit var selectLabelStyle: LabelStyle

    /**
     * Holds the label and button rows of both sections in two columns; it is created in
     * layoutControls, so every later builder depends on that running first.
     */
    private lateinit var controlsTable: Table
    /**
     * Read by StartGameListener when Start is pressed: checked means board 4, anything else board
     * 5.
     */
    private lateinit var fourButton: TextButton
    private lateinit var fiveButton: TextButton
    /**
     * Read by StartGameListener when Start is pressed: checked means MILLION_SUM, unchecked means
     * BILLION_SUM.
     */
    private lateinit var millionButton: ImageButton
    private lateinit var billionButton: ImageButton

    /**
     * Order matters: controlsTable and the lateinit styles must exist before the section builders
     * use them, and the board section is added first so its rows sit above the mode rows.
     */
    override fun onShow() {
        layoutControls()
        createButtonStyles()
        buildBoardSection()
        buildModeSection()
        buildStartButton()
    }

    override fun onPause() {}
    override fun onResume() {}
    override fun onDispose() {}

    private fun layoutControls() {
        controlsTable = Table()
        // The table width is controlsWidth plus 80, and x centers that width inside worldWidth. For
        // example, worldWidth 480 and controlsWidth 320 give width 400 and x (480 - 320 - 80) / 2 = 40.
        controlsTable.setWidth(ScreenLayout.controlsWidth + 80f)
        // Transform is needed for any scale or rotation applied to the table to show when it is
        // drawn.
        controlsTable.setTransform(true)
        controlsTable.setY(ScreenLayout.worldHeight / 2f)
        controlsTable.setX((ScreenLayout.worldWidth - ScreenLayout.controlsWidth - 80f) / 2f)
        controlsTable.padBottom(ScreenLayout.menuSpacing)
        // Validating now computes the table's layout at the width set above before it joins the
        // stage.
        controlsTable.validate()
        stage.addActor(controlsTable)
    }

    private fun buildBoardSection() {
        val selectLabel = Label(LanguageManager.getString("select_board"), selectLabelStyle)
        selectLabel.setAlignment(Align.center)
        selectLabel.setFontScale(FontScaleConfig.labelFontScale)
        // colspan(2) lets the label span both button columns below it, and row() ends the row so
        // the buttons start a new one.
        controlsTable.add(selectLabel).expandX().center().colspan(2).padBottom(ScreenLayout.menuPadding).row()

        // 4x4 button
        fourButton = TextButton("4x4", boardButtonStyle)
        fourButton.setSize(ScreenLayout.subtitleSize, ScreenLayout.subtitleSize)
        fourButton.getLabel().setFontScale(FontScaleConfig.buttonFontScale)
        // Transform must be on for a scaled or rotated button to draw that way; the origin set
        // next makes it pivot on its center.
        fourButton.setTransform(true)
        fourButton.setOrigin(Align.center)
        // This runs on touch down, before the button's own click handling toggles its checked
        // state, so isChecked still holds the old value. If 4x4 was checked, the tap will uncheck
        // it, so 5x5 is checked to take over; if it was unchecked, the tap checks it and 5x5 is
        // cleared. Returning false means this listener asks for no further events of that touch.
        fourButton.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                UiFactory.pulseActor(fourButton)
                if (fourButton.isChecked()) {
                    fiveButton.setChecked(true)
                } else {
                    fiveButton.setChecked(false)
                }
                return false
            }
        })
        controlsTable.add(fourButton).prefWidth(ScreenLayout.subtitleSize)
            .prefHeight(ScreenLayout.subtitleSize).left()

        // 5x5 button
        fiveButton = TextButton("5x5", boardButtonStyle)
        fiveButton.setSize(ScreenLayout.subtitleSize, ScreenLayout.subtitleSize)
        fiveButton.getLabel().setFontScale(FontScaleConfig.buttonFontScale)
        fiveButton.setTransform(true)
        fiveButton.setOrigin(Align.center)
        // Mirror of the 4x4 listener: a tap that will uncheck 5x5 checks 4x4, and one that will
        // check 5x5 clears 4x4.
        fiveButton.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                UiFactory.pulseActor(fiveButton)
                if (fiveButton.isChecked()) {
                    fourButton.setChecked(true)
                } else {
                    fourButton.setChecked(false)
                }
                return false
            }
        })
        controlsTable.add(fiveButton).prefWidth(ScreenLayout.subtitleSize)
            .prefHeight(ScreenLayout.subtitleSize).right().row()


        // Set current selection
        fourButton.setChecked(GameSettings.boardSize == 4)
        // With boardSize 4 only fourButton is checked; with a value other than 4 or 5, such as 6,
        // both stay unchecked and StartGameListener then picks 5 because fourButton is not
        // checked.
        fiveButton.setChecked(GameSettings.boardSize == 5)
    }

    private fun buildModeSection() {
        val modeLabel = Label(LanguageManager.getString("select_mode"), selectLabelStyle)
        modeLabel.setAlignment(Align.center)
        modeLabel.setFontScale(FontScaleConfig.labelFontScale)
        // padTop of menuRowHeight separates this section from the board buttons above it.
        controlsTable.add(modeLabel).expandX().center().colspan(2)
            .padTop(ScreenLayout.menuRowHeight).padBottom(ScreenLayout.menuPadding).row()

        // Million button
        millionButton = ImageButton(modeButtonStyle)
        millionButton.setSize(ScreenLayout.subtitleSize, ScreenLayout.subtitleSize)
        millionButton.setTransform(true)
        millionButton.setOrigin(Align.center)
        // Same pre-toggle logic as the board buttons, and it also writes ModeProgress.mode to the
        // mode the tap will leave selected: tapping a checked million button sets BILLION_SUM,
        // tapping an unchecked one sets MILLION_SUM.
        millionButton.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                UiFactory.pulseActor(millionButton)
                if (millionButton.isChecked()) {
                    billionButton.setChecked(true)
                    // Update mode
                    ModeProgress.mode = SumMode.BILLION_SUM
                } else {
                    billionButton.setChecked(false)
                    // Update mode
                    ModeProgress.mode = SumMode.MILLION_SUM
                }
                return false
            }
        })

        // Create image inside button
        val millionImg = Image(ResourceManager.txtrRegModeMillion)
        millionImg.setSize(ScreenLayout.footerHeight, ScreenLayout.footerHeight)
        // The image is a child cell of the button, sized footerHeight and drawn over the button's
        // up or checked background.
        millionButton.add(millionImg).center().width(ScreenLayout.footerHeight)
            .height(ScreenLayout.footerHeight)

        controlsTable.add(millionButton).prefWidth(ScreenLayout.subtitleSize)
            .prefHeight(ScreenLayout.subtitleSize)
            .padBottom(ScreenLayout.menuRowHeight).left()

        // Billion button
        billionButton = ImageButton(modeButtonStyle)
        billionButton.setSize(ScreenLayout.subtitleSize, ScreenLayout.subtitleSize)
        billionButton.setTransform(true)
        billionButton.setOrigin(Align.center)
        // Mirror of the million listener: tapping a checked billion button selects MILLION_SUM,
        // tapping an unchecked one selects BILLION_SUM.
        billionButton.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                UiFactory.pulseActor(billionButton)
                if (billionButton.isChecked()) {
                    millionButton.setChecked(true)
                    // Update mode
                    ModeProgress.mode = SumMode.MILLION_SUM
                } else {
                    millionButton.setChecked(false)
                    // Update mode
                    ModeProgress.mode = SumMode.BILLION_SUM
                }
                return false
            }
        })

        // Create image inside button
        val billionImg = Image(ResourceManager.txtrRegModeBillion)
        billionImg.setSize(ScreenLayout.footerHeight, ScreenLayout.footerHeight)
        billionButton.add(billionImg).center().width(ScreenLayout.footerHeight)
            .height(ScreenLayout.footerHeight)

        controlsTable.add(billionButton).prefWidth(ScreenLayout.subtitleSize)
            .prefHeight(ScreenLayout.subtitleSize).right().padBottom(ScreenLayout.menuRowHeight).row()

        // Set current selection
        millionButton.setChecked(ModeProgress.mode === SumMode.MILLION_SUM)
        // Modes are compared by identity; a mode that is neither leaves both buttons unchecked,
        // and Start then stores BILLION_SUM.
        billionButton.setChecked(ModeProgress.mode === SumMode.BILLION_SUM)
    }

    private fun buildStartButton() {
        // Start button
        val startBtnStyle: TextButtonStyle = TextButtonStyle()
        // Only an up drawable is set, so the start button keeps one solid-color background whether
        // pressed or not.
        startBtnStyle.up = UiFactory.createColorDrawable(
            ScreenLayout.controlsWidth,
            ScreenLayout.rowPadding,
            Color.valueOf(ResourceManager.style.buttonColor)
        )
        startBtnStyle.font = ResourceManager.style.defaultFont
        startBtnStyle.fontColor = Color.WHITE

        val btnStart = TextButton(LanguageManager.getString("game_start"), startBtnStyle)
        btnStart.setSize(ScreenLayout.footerWidth, ScreenLayout.headerPadding)
        btnStart.getLabel().setFontScale(FontScaleConfig.startButtonFontScale)
        btnStart.setTransform(true)
        btnStart.setOrigin(Align.center)
        // Centers the start button horizontally. For example, worldWidth 480 and footerWidth 300
        // give x 90.
        btnStart.setX((ScreenLayout.worldWidth - ScreenLayout.footerWidth) / 2)
        // The button sits itemSpacing above the bottom edge of the stage.
        btnStart.setY(ScreenLayout.itemSpacing)
        btnStart.addListener(StartGameListener(btnStart, this))

        // Added to the stage rather than controlsTable, so its position comes only from the x and
        // y set above.
        stage.addActor(btnStart)
    }

    /**
     * Must run before the section builders, which pass these lateinit styles to their labels and
     * buttons.
     */
    private fun createButtonStyles() {
        // Select label style
        selectLabelStyle = LabelStyle()
        selectLabelStyle.font = ResourceManager.style.defaultFont
        selectLabelStyle.fontColor = Color.valueOf(ResourceManager.style.preGameSelectTxt)

        // Board button style
        boardButtonStyle = TextButtonStyle()
        boardButtonStyle.font = ResourceManager.style.boardFont
        boardButtonStyle.fontColor = Color.valueOf(ResourceManager.style.preGameBoardSizeTxt)
        boardButtonStyle.up = TextureRegionDrawable(ResourceManager.txtrRegPrefUnselected)
        boardButtonStyle.checked = TextureRegionDrawable(ResourceManager.txtrRegPrefSelected)

        // Mode button style
        modeButtonStyle = ImageButtonStyle()
        modeButtonStyle.up = TextureRegionDrawable(ResourceManager.txtrRegPrefUnselected)
        modeButtonStyle.checked = TextureRegionDrawable(ResourceManager.txtrRegPrefSelected)
    }

    /**
     * A nested class holding the screen, so it can read the private button fields when Start is
     * pressed.
     */
    private class StartGameListener(private val startButton: TextButton, private val screen: PreGameScreen) :
        ClickListener() {
        /**
         * All the work happens in touchDown, so the game starts on press rather than on release.
         */
        override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
            SoundManager.playMenuClick()
            if (DebugFlag.isDebug) {
                AppLogger.log("game", "txtBtnStart onClick")
            }

            UiFactory.pulseActor(startButton)

            // label text color
            startButton.getLabel()
                .setColor(Color.valueOf(ResourceManager.style.preGameStartSelectedTxt))

            // Board size is taken from fourButton alone: checked gives 4, otherwise 5, even when
            // fiveButton is also unchecked.
            if (screen.fourButton.isChecked()) GameSettings.selectedBoardSize = 4 else GameSettings.selectedBoardSize = 5
            // The board size is read back through selectedBoardSize, with 4 as the fallback if it is
            // null.
            GameSettings.boardSize = GameSettings.selectedBoardSize ?: 4
            // Mode is likewise taken from millionButton alone, unchecked meaning BILLION_SUM; it
            // is written to GameSettings, separate from the ModeProgress.mode the toggles update.
            GameSettings.selectedMode = if (screen.millionButton.isChecked()) SumMode.MILLION_SUM else SumMode.BILLION_SUM

            // When the rate prompt is due, an allowed in-app review is requested through the
            // service API, otherwise RateDialog is shown with GameStartCallback; only the dialog
            // path and the no-prompt path lead to the game scene from here.
            if (GameSettings.shouldShowRateMeInMenu()) {
                if (GameSettings.isRateMeAllowed) {
                    ServiceApiHolder.serviceApi.requestReview()
                } else {
                    RateDialog().showRateDialog(screen.stage, GameStartCallback)
                }
            } else {
                SceneManager.instance.loadScene(SceneType.GAME)
            }
            // Returning true claims the touch for this listener.
            return true
        }
    }

    /**
     * Back writes no board choice to GameSettings; mode taps on this screen have already changed
     * ModeProgress.mode.
     */
    protected override fun onBackPressed() {
        SceneManager.instance.loadScene(SceneType.MAIN_MENU)
    }

    /**
     * Singleton callback given to RateDialog: whatever result arrives, it counts one more declined
     * rate prompt and then loads the game scene, so the count is raised before the scene changes.
     */
    private object GameStartCallback : CallbackResult<Void?> {
        override fun onResult(result: Void?) {
            GameSettings.countDeclinedRateMenu += 1
            SceneManager.instance.loadScene(SceneType.GAME)
        }
    }
}
