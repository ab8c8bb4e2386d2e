/*
 * Builds and runs the age choice screen: an intro image, a title, a vertically scrolling list of
 * ages from GameSettings.minAge to 100, two arrow images, a continue button and a language select
 * box. onShow first builds every widget through initLayout and initLangMenu, because the fields
 * are lateinit and must exist before they are added to the stage. Holding an arrow starts a
 * java.util.Timer whose task posts one scroll step every 300 ms; releasing the arrow or leaving
 * the screen cancels the single shared scrollTimer. The continue button switches between two
 * styles depending on whether an age is selected. A valid press stores the age, reports it to the
 * service API and loads either the consent scene or the main menu.
 */
package app.ixderia

import com.badlogic.gdx.scenes.scene2d.actions.Actions
import analytics.event.ServiceApiHolder
import analytics.event.SettingKey
import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import app.layout.FontScaleConfig
import app.layout.ScreenLayout
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SoundManager
import app.ui.UiFactory
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Event
import com.badlogic.gdx.scenes.scene2d.EventListener
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.utils.Align
import java.util.TimerTask
import logging.AppLogger
import com.badlogic.gdx.math.Interpolation

/** Age choice screen with scrollable age selection and continue button. */
class IxdeRiaScreen : BaseScene(SceneManager.SceneType.AGE_CHOICE) {

    private lateinit var imgIntro: Image
    private lateinit var txtMainTitle: Label
    private lateinit var layoutTitle: Container<Label>
    /**
     * Holds the ages as Int items; a selectedIndex of -1 means no age is chosen yet, and the
     * button logic tests for exactly that value.
     */
    private lateinit var listAges: com.badlogic.gdx.scenes.scene2d.ui.List<Int>
    private lateinit var scrollPane: ScrollPane
    private lateinit var imgArrowUp: Image
    private lateinit var imgArrowDown: Image
    private lateinit var txtBtnContinue: TextButton
    private lateinit var txtMainStyle: Label.LabelStyle
    private lateinit var selectBoxLangMenu: SelectBox<String>
    /**
     * Used together with txtBtnStyle: the button's state is read by comparing its current style
     * against this object by identity, so both must stay single shared instances.
     */
    private lateinit var txtBtnStyleLocked: TextButton.TextButtonStyle
    private lateinit var txtBtnStyle: TextButton.TextButtonStyle
    private lateinit var listStyleAges: com.badlogic.gdx.scenes.scene2d.ui.List.ListStyle
    /**
     * At most one timer is kept; each arrow press replaces it with a new Timer. It stays null
     * until the first press, which is why every use is null-safe.
     */
    private var scrollTimer: java.util.Timer? = null

    override fun onShow() {
        // Must come before the addActor calls, since those read the lateinit widgets that
        // initLayout assigns.
        initLayout()
        stage.addActor(imgIntro)
        stage.addActor(layoutTitle)
        stage.addActor(scrollPane)
        stage.addActor(imgArrowUp)
        stage.addActor(imgArrowDown)
        stage.addActor(txtBtnContinue)
        // Runs last, so the select box is added to the stage after the other actors and is drawn
        // above them.
        initLangMenu()
    }

    override fun onHide() {
        // An arrow still held when the screen is left stops scrolling.
        AppLogger.post { scrollTimer?.cancel() }
        // The scales set on these fonts act on the shared font data of the theme fonts, so any
        // other widget using the same font would inherit them; resetting to 1.0 returns the fonts
        // to their normal size.
        listAges.style.font.data.setScale(1.0f)
        selectBoxLangMenu.style.font.data.setScale(1.0f)
        selectBoxLangMenu.style.listStyle.font.data.setScale(1.0f)
    }

    override fun onPause() {}
    override fun onResume() {}
    override fun onBackPressed() {}

    private fun initLayout() {

        // Intro image
        imgIntro = Image(ResourceManager.instance.owlMeasureRegion)
        imgIntro.setSize(ScreenLayout.bannerWidth, ScreenLayout.bannerHeight)
        imgIntro.setX(ScreenLayout.worldWidth / 2f - imgIntro.getWidth() / 2f - 10f)
        imgIntro.setY(ScreenLayout.worldHeight - ScreenLayout.sectionGap - imgIntro.getHeight())

        // Main title
        txtMainStyle = Label.LabelStyle().apply {
            font = theme.font
            fontColor = Color.valueOf(theme.mainTitleColor)
        }
        txtMainTitle = Label(LanguageManager.instance.getString("age_choice_main_title"), txtMainStyle)
        txtMainTitle.setFontScale(FontScaleConfig.titleFontScale)
        txtMainTitle.setOrigin(Align.center)
        layoutTitle = Container()
        layoutTitle.align(Align.center)
        layoutTitle.setActor(txtMainTitle)
        layoutTitle.setX((ScreenLayout.worldWidth - layoutTitle.getWidth()) / 2f)
        layoutTitle.setY(imgIntro.getY() - ScreenLayout.topInset - txtMainTitle.getHeight() / 2f)

        // Scroll pane with ages list
        val selectionDrawable = UiFactory.createColorDrawable(
            ScreenLayout.listWidth,
            ScreenLayout.baseUnit,
            Color.valueOf(theme.ixdeRiaListBgrSelected)
        )
        listStyleAges =
            com.badlogic.gdx.scenes.scene2d.ui.List.ListStyle().apply {
                font = theme.listFont
                fontColorUnselected = Color.valueOf(theme.ixdeRiaTxtAge)
                fontColorSelected = Color.valueOf(theme.ixdeRiaTxtAgeSelected)
                background = UiFactory.createColorDrawable(
                    ScreenLayout.listWidth,
                    ScreenLayout.baseUnit,
                    Color.valueOf(theme.ixdeRiaListBgr)
                )
                selection = selectionDrawable
                down = selectionDrawable
            }
        // The selection drawable is used for both selection and down, so a pressed row and a
        // selected row look the same.
        listAges = com.badlogic.gdx.scenes.scene2d.ui.List<Int>(listStyleAges)
        // The number given here is only an initial capacity. The loop adds 101 - minAge
        // items, for example ages 6..100 (95 items) when minAge is 6.
        val ages = com.badlogic.gdx.utils.Array<Int>(100 - GameSettings.minAge)
        for (age in GameSettings.minAge until 101) {
            ages.add(age)
        }
        listAges.setItems(ages)
        // Starts with no age chosen, so the user has to pick one before the continue press moves
        // on.
        listAges.selectedIndex = -1
        listAges.setAlignment(Align.center)
        listAges.style.font.data.setScale(FontScaleConfig.listFontScale())
        // Sizes the list to all of its items, which gives the scroll pane a scroll range larger
        // than its visible height.
        listAges.pack()
        scrollPane = ScrollPane(listAges)
        scrollPane.setSize(ScreenLayout.listWidth, ScreenLayout.gameAreaHeight)
        scrollPane.setX((ScreenLayout.worldWidth - scrollPane.getWidth()) / 2f)
        scrollPane.setY(layoutTitle.getY() - scrollPane.getHeight() - ScreenLayout.chipRadius)
        scrollPane.setBounds(
            scrollPane.getX(),
            scrollPane.getY(),
            scrollPane.getWidth(),
            scrollPane.getHeight()
        )
        // Without smooth scrolling, each setScrollY from the timer tasks jumps straight to the new
        // position instead of easing toward it.
        scrollPane.setSmoothScrolling(false)
        scrollPane.setScrollbarsVisible(true)
        // Disables horizontal scrolling and keeps vertical scrolling.
        scrollPane.setScrollingDisabled(true, false)
        // Unlock the continue button once an age is selected
        scrollPane.addListener(object : EventListener {
            override fun handle(event: Event?): Boolean {
                // Runs for every event that reaches the pane and returns false, so the pane's own
                // handling continues. The identity check means the button is restyled only while
                // it shows the locked style. The button starts with the active style and only
                // becomes locked after a press with no age chosen.
                if (listAges.selectedIndex != -1 && txtBtnContinue.style === txtBtnStyleLocked)
                    updateContinueButton()
                return false
            }
        })

        // Scroll arrow buttons
        imgArrowUp = Image(ResourceManager.instance.arrowRegion)
        imgArrowUp.setSize(ScreenLayout.statusInset, ScreenLayout.smallBorder)
        imgArrowUp.setRotation(-90f)
        imgArrowUp.setX(ScreenLayout.worldWidth / 2f - ScreenLayout.smallBorder / 2f)
        imgArrowUp.setY(
            scrollPane.getY() + scrollPane.getHeight() +
                    ScreenLayout.statusInset + ScreenLayout.cellGap
        )
        imgArrowUp.addListener(object : InputListener() {
            override fun touchDown(
                event: InputEvent?,
                x: Float,
                y: Float,
                pointer: Int,
                button: Int
            ): Boolean {
                // Pulses the arrow to 1.2 times its size for 0.05 s and back for 0.05 s, 0.1 s in
                // all.
                imgArrowUp.addAction(
                    Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.linear),
                        Actions.scaleTo(1f, 1f, 0.05f, Interpolation.linear)
                    )
                )
                // Auto-scroll up while touched
                AppLogger.post {
                    // A timer still running (both arrows held) stops before the next one starts.
                    scrollTimer?.cancel()
                    // A cancelled java.util.Timer cannot schedule again, so each press creates a
                    // new one. With a 1 ms delay and a 300 ms period, the first step comes almost
                    // at once and then about three steps follow each second.
                    scrollTimer = java.util.Timer()
                    scrollTimer?.scheduleAtFixedRate(
                        ScrollUpTask(this@IxdeRiaScreen),
                        1,
                        300L
                    )
                }
                // Returning true makes this listener receive the matching touchUp, which is what
                // stops the timer.
                return true
            }

            override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
                // Releasing the finger stops the auto-scroll. The stop is posted after the start,
                // so a quick tap stops the timer its touchDown starts. Cancelling an already
                // cancelled timer does nothing.
                AppLogger.post { scrollTimer?.cancel() }
            }
        })

        // Down arrow
        imgArrowDown = Image(ResourceManager.instance.arrowRegion)
        imgArrowDown.setSize(ScreenLayout.statusInset, ScreenLayout.smallBorder)
        imgArrowDown.setRotation(90f)
        imgArrowDown.setX(ScreenLayout.worldWidth / 2f + ScreenLayout.smallBorder / 2f)
        imgArrowDown.setY(scrollPane.getY() - ScreenLayout.statusInset - ScreenLayout.cellGap)
        imgArrowDown.addListener(object : InputListener() {
            override fun touchDown(
                event: InputEvent?,
                x: Float,
                y: Float,
                pointer: Int,
                button: Int
            ): Boolean {
                imgArrowDown.addAction(
                    Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.05f, Interpolation.linear),
                        Actions.scaleTo(1f, 1f, 0.05f, Interpolation.linear)
                    )
                )
                // Auto-scroll down while touched
                AppLogger.post {
                    // A timer still running (both arrows held) stops before the next one starts.
                    scrollTimer?.cancel()
                    // Same pattern as the up arrow, but the task scrolls down. Only one timer
                    // exists at a time, so the arrow touched last decides the direction.
                    scrollTimer = java.util.Timer()
                    scrollTimer?.scheduleAtFixedRate(
                        ScrollDownTask(this@IxdeRiaScreen),
                        1,
                        300L
                    )
                }
                return true
            }

            override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
                // Cancels the shared timer regardless of which arrow started it.
                AppLogger.post { scrollTimer?.cancel() }
            }
        })

        // Continue button
        initContinueButton()
    }

    /**
     * Initializes the continue button style, label, and click behavior.
     */
    private fun initContinueButton() {
        txtBtnStyle = TextButton.TextButtonStyle()
        txtBtnStyle.up = UiFactory.createColorDrawable(
            ScreenLayout.contentWidth,
            ScreenLayout.gridWidth,
            Color.valueOf(theme.buttonColor)
        )
        txtBtnStyle.font = theme.font
        txtBtnStyle.fontColor = Color.valueOf(theme.ixdeRiaStartBtnTitle)

        txtBtnStyleLocked = TextButton.TextButtonStyle()
        txtBtnStyleLocked.up = UiFactory.createColorDrawable(
            ScreenLayout.contentWidth,
            ScreenLayout.gridWidth,
            Color.valueOf(theme.lockedButtonColor)
        )
        txtBtnStyleLocked.font = theme.font
        txtBtnStyleLocked.fontColor = Color.valueOf(theme.ixdeRiaStartBtnTitle)

        txtBtnContinue = TextButton(LanguageManager.instance.getString("age_choice_continue"), txtBtnStyle)
        txtBtnContinue.setSize(ScreenLayout.listHeight, ScreenLayout.listGap)
        // Transform must be on for this group-based button to be scaled or rotated around the
        // center origin set next.
        txtBtnContinue.setTransform(true)
        txtBtnContinue.setOrigin(Align.center)
        txtBtnContinue.label.setColor(Color.valueOf(theme.ixdeRiaStartBtnTitle))
        txtBtnContinue.label.setFontScale(FontScaleConfig.continueFontScale())
        // Centers the button horizontally; its vertical position is a fixed spacing above the
        // bottom of the world.
        txtBtnContinue.setPosition(
            (ScreenLayout.worldWidth - txtBtnContinue.width) / 2,
            ScreenLayout.itemSpacing
        )
        txtBtnContinue.label.setAlignment(Align.center)
        txtBtnContinue.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                // The click sound plays on every press, including one with no age selected.
                SoundManager.playMenuClick()
                // With no selection, the press does not leave the screen. It locks the button and
                // swaps its text for the prompt, and that text stays until the pane listener sees
                // a selection.
                if (listAges.selectedIndex == -1) {
                    txtBtnContinue.style = txtBtnStyleLocked
                    txtBtnContinue.label.setFontScale(FontScaleConfig.lockedFontScale())
                    txtBtnContinue.label.setText(
                        LanguageManager.instance.getString("age_choice_select_to_continue")
                    )
                } else {
                    // List.selected is nullable, since it returns nothing when no item is
                    // selected.
                    val selected = listAges.selected
                    // Null or 0 falls back to 1. Items start at minAge, so 0 can appear only
                    // if minAge is 0 or less.
                    GameSettings.age = if (selected != null && selected != 0) selected else 1
                    // The age is sent as a user property and then logged as a setting, both before
                    // the scene changes. SettingKey.AGE is an object whose value field is
                    // overwritten on each press.
                    ServiceApiHolder.serviceApi.setUserProperty("age", GameSettings.age)
                    val ageSetting = SettingKey.AGE
                    ageSetting.value = GameSettings.age.toString()
                    ServiceApiHolder.serviceApi.logSetting(ageSetting)
                    // When resolveConsentByCountry returns true, the consent scene is loaded;
                    // otherwise the screen goes straight to the main menu.
                    if (GameSettings.resolveConsentByCountry()) {
                        SceneManager.instance.loadScene(SceneManager.SceneType.CONSENT)
                    } else {
                        SceneManager.instance.loadScene(SceneManager.SceneType.MAIN_MENU)
                    }
                }
                return true
            }
        })
    }

    /** Builds language selection controls for the age choice screen. */
    private fun initLangMenu() {
        // Must run before showLangCodes is read, since that list supplies both the display names
        // and, by index, the codes used on selection.
        LanguageManager.instance.buildShowLangCodes()

        val langCodes = LanguageManager.instance.showLangCodes
        val langArray = com.badlogic.gdx.utils.Array<String>()
        // langArray is built in the same order as showLangCodes, so an index into the select box
        // is also an index into showLangCodes.
        langCodes.forEach { item -> langArray.add(item.displayName) }
        selectBoxLangMenu = SelectBox(ResourceManager.instance.globalSkin, "default")
        selectBoxLangMenu.setSize(ScreenLayout.panelHeight, ScreenLayout.keyboardGap)
        selectBoxLangMenu.setX(ScreenLayout.worldWidth - selectBoxLangMenu.width - ScreenLayout.labelGap)
        selectBoxLangMenu.setY(
            (ScreenLayout.worldHeight - selectBoxLangMenu.height - ScreenLayout.labelHeight)
        )
        selectBoxLangMenu.style.font = theme.selectFont
        // The select box and its drop-down list both use theme.selectFont, so these two scale
        // calls set the same font data; onHide resets it.
        selectBoxLangMenu.style.font.data.setScale(FontScaleConfig.langFontScale())
        selectBoxLangMenu.style.listStyle.font = theme.selectFont
        selectBoxLangMenu.style.listStyle.font.data.setScale(FontScaleConfig.langFontScale())
        selectBoxLangMenu.setItems(langArray)
        // This runs before the listener is attached, so any change event fired by the initial
        // selection is never handled as a language switch.
        selectBoxLangMenu.setSelectedIndex(0)
        selectBoxLangMenu.addListener langListener@{ event: Event? ->
            if (DebugFlag.instance.isDebug) {
                AppLogger.log("game", "LANG changed event = $event")
            }
            // Both a touchDown (matched through the event's string form) and a ChangeEvent can
            // reach here for one choice. The isCurrLang check below keeps the second one from
            // switching again.
            if (event.toString().lowercase().equals(InputEvent.Type.touchDown.toString(), ignoreCase = true)
                || (event is ChangeListener.ChangeEvent)
            ) {
                if (DebugFlag.instance.isDebug) {
                    AppLogger.log("game", "LANG changed event touchDown")
                }
                val selected = selectBoxLangMenu.selected
                // Returns early when nothing is selected or the chosen entry is already the
                // current language, so re-picking the same language does nothing.
                if (selected == null || LanguageManager.instance.isCurrLang(selected)) {
                    return@langListener false
                }
                // The old code is captured before setLanguage, because after the switch currCode
                // reports the new language. The font reload needs the old one.
                val oldCode = LanguageManager.instance.currCode
                val langCode = LanguageManager.instance.showLangCodes[selectBoxLangMenu.selectedIndex]
                // The result is asked for before switching and decides whether fonts are reloaded
                // afterwards.
                val hasFontOverride = LanguageManager.instance.canSwitchTo(langCode)
                LanguageManager.instance.setLanguage(langCode)
                if (hasFontOverride) {
                    ResourceManager.instance.reloadFontsOnLanguageChange(oldCode)
                }
                // Called after any font reload, so the theme fonts it reads are the ones for the
                // new language.
                onLangChanged()
            }
            false
        }
        stage.addActor(selectBoxLangMenu)
    }

    /** Updates visible text and active resources after language changes. */
    private fun onLangChanged() {
        if (DebugFlag.instance.isDebug) AppLogger.log("game", "onLangChanged")
        // Layout values are refreshed before the font scales are read and applied below.
        ScreenLayout.refreshLayout()
        // The styles are mutable objects shared with their widgets, so replacing the font here
        // changes what they draw. The Label still gets its style set again below so it measures
        // the new font.
        txtMainStyle.font = theme.font
        txtBtnStyle.font = theme.font
        txtBtnStyleLocked.font = theme.font
        selectBoxLangMenu.style.font = theme.selectFont
        selectBoxLangMenu.style.listStyle.font = theme.selectFont
        selectBoxLangMenu.style.font.data.setScale(FontScaleConfig.langFontScale())
        selectBoxLangMenu.style.listStyle.font.data.setScale(FontScaleConfig.langFontScale())
        txtMainTitle.style = txtMainStyle
        txtMainTitle.setText(LanguageManager.instance.getString("age_choice_main_title"))
        txtMainTitle.setFontScale(FontScaleConfig.titleFontScale)
        // After a language switch with no age chosen, the button shows the locked prompt even if
        // it was never pressed. With an age chosen, it shows the active text in the new language.
        if (listAges.selectedIndex == -1) {
            txtBtnContinue.style = txtBtnStyleLocked
            txtBtnContinue.label.setFontScale(FontScaleConfig.lockedFontScale())
            txtBtnContinue.label.setText(
                LanguageManager.instance.getString("age_choice_select_to_continue")
            )
        } else {
            updateContinueButton()
        }
        // Invalidates the container so it lays out again around the title's new text and size.
        layoutTitle.invalidate()
    }

    /**
     * Restores the active style, its font scale and the continue text together; the pane listener
     * and onLangChanged both depend on this.
     */
    private fun updateContinueButton() {
        txtBtnContinue.style = txtBtnStyle
        txtBtnContinue.label.setFontScale(FontScaleConfig.continueFontScale())
        txtBtnContinue.label.setText(LanguageManager.instance.getString("age_choice_continue"))
    }

    /**
     * Continuous scroll up while arrow is pressed.
     */
    private class ScrollUpTask(private val screen: IxdeRiaScreen) : TimerTask() {
        // Each tick runs on the render thread, which draws the pane.
        override fun run() = AppLogger.post {
            // The step per tick is baseUnit times 1.71; with a baseUnit of 40, for example, that
            // is 68.4 units every 300 ms. libGDX clamps setScrollY to the pane's range, so holding
            // the arrow at the top stops at 0.
            screen.scrollPane.setScrollY(screen.scrollPane.scrollY - ScreenLayout.baseUnit * 1.71f)
        }
    }

    /**
     * Continuous scroll down while arrow is pressed with auto-wrap to top.
     * Wraps to top whenever the last item becomes the selected item.
     */
    private class ScrollDownTask(private val screen: IxdeRiaScreen) : TimerTask() {
        override fun run() = AppLogger.post {
            screen.scrollPane.setScrollY(screen.scrollPane.scrollY + ScreenLayout.baseUnit * 1.71f)
            // The wrap depends on the selected index, not the scroll position. With minAge 6 there
            // are 95 items and the last index is 94. With no selection (-1) the pane never wraps,
            // and with age 100 selected every tick resets it to the top.
            val idx = screen.listAges.selectedIndex
            if (idx == screen.listAges.items.size - 1) {
                screen.scrollPane.setScrollY(0f)
            }
        }
    }
}
