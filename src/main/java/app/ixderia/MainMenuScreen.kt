/*
 * Builds the main menu scene in onShow and reacts to its taps. The order in onShow matters:
 * addTopIcons places btnSettings, and both the settings panel's height and the rate icon's
 * position are derived from its y, so addPrefsPanel and layoutRateIcon must follow it. The
 * settings panel is built hidden and toggled by showPrefs, which also records
 * SceneManager.dialogType, and onBackPressed reads that type to close the panel or exit. A
 * language change rebuilds the whole stage through onShow, and onHide undoes the font scale the
 * language box applied.
 */
package app.ixderia

import analytics.event.AnalyticsEvent
import analytics.event.ServiceApiHolder
import app.dialog.AppDialogs
import app.lang.GameSettings
import app.lang.LanguageManager
import app.layout.FontScaleConfig
import app.layout.ScreenLayout
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SceneManager.SceneType
import app.resources.SoundManager
import app.ui.UiFactory
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Scaling

/**
 * Main menu: the logo and Play, a top row with the settings, rate and exit icons, and the settings
 * panel (sound and music switches, language, rate, share, consent, credits) that the settings
 * icon opens and closes. In RTL languages the rows run from the right.
 */
class MainMenuScreen : BaseScene(SceneType.MAIN_MENU) {

    /**
     * Every field below is assigned in onShow, and a language change assigns them all again.
     * Reading one before onShow throws UninitializedPropertyAccessException.
     */
    private lateinit var btnSettings: ImageButton
    private lateinit var imgRate: Image
    private lateinit var imgExit: Image
    private lateinit var imgLogo: Image
    private lateinit var txtBtnPlay: TextButton
    private lateinit var tablePrefs: Table
    private lateinit var imgSound: Image
    private lateinit var imgMusic: Image
    private lateinit var selectBoxLang: SelectBox<String>

    override fun onShow() {
        addTopIcons()
        addLogoAndPlay()
        addPrefsPanel()
        layoutRateIcon()
    }

    // The language box scales the shared font; the next screen gets it back at its own size.
    override fun onHide() {
        selectBoxLang.style.font.data.setScale(1.0f)
    }

    // ---------------------------------- top row and play ----------------------------------

    private fun addTopIcons() {
        val size = ScreenLayout.iconSize
        // The icons sit one inset below the top edge. For example, worldHeight 1600, icon 64 and
        // inset 20 give y = 1516.
        val y = ScreenLayout.worldHeight - size - ScreenLayout.getMenuInset()
        btnSettings = ImageButton(TextureRegionDrawable(ResourceManager.txtrRegMenuIcPrefs)).apply {
            setSize(size, size)
            // mirrorX puts the settings icon at the left inset in LTR and at the right inset in
            // RTL. The exit icon below mirrors the other way.
            setPosition(mirrorX(ScreenLayout.getMenuInset(), size), y)
            // Transform and a centred origin make scale changes grow around the middle rather than
            // the corner.
            isTransform = true
            setOrigin(Align.center)
        }
        // Scaling.fit keeps the icon's proportions inside the square button.
        btnSettings.image.setScaling(Scaling.fit)
        btnSettings.addListener(MenuButtonListener(btnSettings, this))
        stage.addActor(btnSettings)

        // The icon gets no position here; layoutRateIcon places it once btnSettings exists.
        imgRate = Image(ResourceManager.txtrRegMenuIcRate).apply { setSize(size, size); setOrigin(Align.center) }
        imgRate.addListener(RateClickListener(imgRate, this))
        stage.addActor(imgRate)

        imgExit = Image(ResourceManager.txtrRegMenuIcExit).apply {
            setSize(size, size)
            setOrigin(Align.center)
            setPosition(mirrorX(ScreenLayout.worldWidth - size - ScreenLayout.getMenuInset(), size), y)
        }
        imgExit.addListener(CloseClickListener(imgExit, this))
        stage.addActor(imgExit)
    }

    private fun addLogoAndPlay() {
        imgLogo = Image(ResourceManager.txtrRegLogo).apply {
            // The logo keeps its region's proportions at the header's width.
            val region = ResourceManager.txtrRegLogo
            // Example: a header width of 600 and a 400 by 100 region give a 600 by 150 logo.
            setSize(ScreenLayout.getHeaderWidth(), ScreenLayout.getHeaderWidth() * region.regionHeight / region.regionWidth)
            // The logo and Play stand either side of the world's middle.
            setPosition((ScreenLayout.worldWidth - width) / 2f, ScreenLayout.worldHeight / 2f + ScreenLayout.menuSpacing)
        }
        stage.addActor(imgLogo)

        val playStyle = TextButton.TextButtonStyle().apply {
            up = UiFactory.createColorDrawable(ScreenLayout.footerWidth, ScreenLayout.rowPadding, Color.valueOf(theme.menuBtnPlay))
            font = theme.menuFont
            fontColor = Color.valueOf(theme.menuTxtPlay)
        }
        txtBtnPlay = TextButton(LanguageManager.getString("menu_play"), playStyle).apply {
            setSize(ScreenLayout.footerWidth, ScreenLayout.rowPadding)
            isTransform = true
            setOrigin(Align.center)
            label.setFontScale(FontScaleConfig.startButtonFontScale)
            // Example: worldHeight 1600, menuSpacing 40 and height 100 put the button at y 660,
            // with its top 40 below the middle, while the logo starts 40 above the middle.
            setPosition((ScreenLayout.worldWidth - width) / 2f, ScreenLayout.worldHeight / 2f - ScreenLayout.menuSpacing - height)
        }
        txtBtnPlay.addListener(object : InputListener() {
            // Acting on touchDown starts the scene change on press, not on release. The label
            // colour changes at once as feedback.
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                UiFactory.pulseActor(txtBtnPlay)
                txtBtnPlay.label.color = Color.valueOf(theme.menuSelectedTxt)
                SceneManager.instance.loadScene(SceneType.PRE_GAME)
                return true
            }
        })
        stage.addActor(txtBtnPlay)
    }

    /**
     * The rate icon stands beside the settings icon while a rating is still wanted and allowed: a
     * rating turns it off, and so does a decline, after which the decline callback lays it out
     * again. The settings panel keeps its own rate icon.
     */
    fun layoutRateIcon() {
        // Example in LTR with inset 20, icon 64 and small gap 8: x = 92, just right of the
        // settings icon. In RTL the same offset counts from the right edge.
        imgRate.setPosition(
            mirrorX(ScreenLayout.getMenuInset() + ScreenLayout.iconSize + ScreenLayout.getSmallGap(), imgRate.width),
            btnSettings.y
        )
        imgRate.isVisible = GameSettings.showRateMeDialog && GameSettings.isRateMeAllowed
    }

    // ---------------------------------- settings panel ----------------------------------

    private fun addPrefsPanel() {
        // The panel spans the world width minus a side margin on each side, and it starts
        // itemSpacing above the bottom.
        val rowWidth = ScreenLayout.worldWidth - 2 * ScreenLayout.sideMargin
        val titleStyle = Label.LabelStyle(theme.menuFont, Color.valueOf(theme.menuPrefTxtTitle))
        val textStyle = Label.LabelStyle(theme.menuFont, Color.valueOf(theme.menuTxtOthers))
        // From below the top row down to the bottom margin
        val panelHeight = btnSettings.y - ScreenLayout.getMenuInset() - ScreenLayout.itemSpacing
        tablePrefs = Table().apply {
            background = UiFactory.createColorDrawable(rowWidth, panelHeight, Color.valueOf(theme.menuBgrPrefs))
            setSize(rowWidth, panelHeight)
            setPosition(ScreenLayout.sideMargin, ScreenLayout.itemSpacing)
            // The panel takes the taps on its empty parts, so nothing under it is pressed.
            touchable = Touchable.enabled
            isVisible = false
        }

        val title = Label(LanguageManager.getString("menu_settings"), titleStyle)
        title.setFontScale(FontScaleConfig.menuScale)
        // The title, the icon row and the credits span the two columns that addPrefsRow fills.
        tablePrefs.add(title).colspan(2).padBottom(ScreenLayout.menuPadding).row()

        imgSound = Image(switchDrawable(SoundManager.isSfxOn()), Scaling.fit)
        imgSound.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                // The flag flips before the click plays, whereas the music switch plays its click
                // before flipping.
                SoundManager.setSfxOn(!SoundManager.isSfxOn())
                SoundManager.playMenuClick()
                imgSound.drawable = switchDrawable(SoundManager.isSfxOn())
                // Each toggle is saved at once rather than on leaving the menu.
                GameSettings.saveSettings()
                return true
            }
        })
        addPrefsRow(Label(LanguageManager.getString("menu_sound"), textStyle), imgSound)

        imgMusic = Image(switchDrawable(SoundManager.isMusicOn()), Scaling.fit)
        imgMusic.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                // Music is stopped while the flag still lets it be, then switched off.
                if (SoundManager.isMusicOn()) SoundManager.stopMusic(null)
                SoundManager.setMusicOn(!SoundManager.isMusicOn())
                imgMusic.drawable = switchDrawable(SoundManager.isMusicOn())
                GameSettings.saveSettings()
                return true
            }
        })
        addPrefsRow(Label(LanguageManager.getString("menu_music"), textStyle), imgMusic)

        addPrefsRow(Label(LanguageManager.getString("menu_language"), textStyle), buildLangBox())

        val imgRatePrefs = Image(ResourceManager.txtrRegMenuIcRate)
        imgRatePrefs.addListener(RateClickListener(imgRatePrefs, this))
        val imgShare = Image(ResourceManager.txtrRegMenuIcShare)
        imgShare.addListener(ShareClickListener(imgShare))
        val imgConsent = Image(ResourceManager.txtrRegMenuIcGdpr)
        imgConsent.addListener(ConsentClickListener(imgConsent))
        val icons = Table()
        val iconRow = listOf(imgRatePrefs, imgShare, imgConsent)
        (if (LanguageManager.isRtl()) iconRow.reversed() else iconRow).forEach {
            it.setOrigin(ScreenLayout.iconSize / 2f, ScreenLayout.iconSize / 2f)
            icons.add(it).size(ScreenLayout.iconSize).pad(ScreenLayout.getSmallGap())
        }
        tablePrefs.add(icons).colspan(2).padTop(ScreenLayout.getSmallGap()).row()

        val credits = Label(LanguageManager.getString("menu_credits"), Label.LabelStyle(theme.menuFont, Color.valueOf(theme.menuTxtCredits)))
        credits.setFontScale(FontScaleConfig.labelFontScale)
        credits.addListener(object : InputListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()
                AppDialogs.showCredits()
                return true
            }
        })
        tablePrefs.add(credits).colspan(2).padTop(ScreenLayout.menuPadding)
        stage.addActor(tablePrefs)
    }

    /** One panel row: the label on the reading side, its control on the other. */
    private fun addPrefsRow(label: Label, control: Actor) {
        label.setFontScale(FontScaleConfig.labelFontScale)
        // Two cells per row share the width less four small gaps. Example: a table width of 600
        // and a gap of 8 give half = 284; each cell is padded 4 on each side, so a row takes 2 ×
        // 292 = 584.
        val half = (tablePrefs.width - 4 * ScreenLayout.getSmallGap()) / 2f
        val rtl = LanguageManager.isRtl()
        label.setAlignment(if (rtl) Align.right else Align.left)
        // In RTL the control comes first, so the label sits on the right and is aligned right.
        val first: Actor = if (rtl) control else label
        val second: Actor = if (rtl) label else control
        tablePrefs.add(first).width(half).height(ScreenLayout.iconSize).pad(ScreenLayout.getSmallGap() / 2f)
        tablePrefs.add(second).width(half).height(ScreenLayout.iconSize).pad(ScreenLayout.getSmallGap() / 2f).row()
    }

    private fun buildLangBox(): SelectBox<String> {
        val langArray = com.badlogic.gdx.utils.Array<String>()
        // The box lists display names in the order of buildShowLangCodes. The listener maps the
        // selected index back through LanguageManager.showLangCodes, so the two lists must line
        // up.
        LanguageManager.buildShowLangCodes().forEach { langArray.add(it.displayName) }
        selectBoxLang = SelectBox(ResourceManager.globalSkin, "default")
        selectBoxLang.style.font = theme.selectFont
        selectBoxLang.style.listStyle.font = theme.selectFont
        // This scales the font's data for everything that uses that font, which is why onHide sets
        // the scale back to 1.
        selectBoxLang.style.font.data.setScale(FontScaleConfig.langFontScale())
        selectBoxLang.setItems(langArray)
        // A current code missing from the list gives indexOf -1, which is clamped to the first
        // entry. The listener is added only afterwards, so this initial selection triggers no
        // language change.
        selectBoxLang.selectedIndex = LanguageManager.showLangCodes.indexOf(LanguageManager.currCode).coerceAtLeast(0)
        selectBoxLang.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                val langCode = LanguageManager.showLangCodes[selectBoxLang.selectedIndex]
                // Reselecting the current language does nothing.
                if (langCode == LanguageManager.currCode) return
                val oldCode = LanguageManager.currCode
                // Asked before setLanguage, so the answer concerns the switch away from the old
                // language. oldCode is kept so the fonts can be reloaded relative to it.
                val hasFontOverride = LanguageManager.canSwitchTo(langCode)
                LanguageManager.setLanguage(langCode)
                if (hasFontOverride) ResourceManager.reloadFontsOnLanguageChange(oldCode)
                ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.PREFS_LANG)
                GameSettings.saveSettings()
                ScreenLayout.refreshLayout()
                // Built again in the new language once this event is done, with the panel left open.
                Gdx.app.postRunnable {
                    // stage.clear drops every actor and listener, and onShow recreates and
                    // reassigns them all. showPrefs(true) then sets dialogType back to SETTINGS.
                    stage.clear()
                    onShow()
                    showPrefs(true)
                }
            }
        })
        return selectBoxLang
    }

    private fun switchDrawable(isOn: Boolean): TextureRegionDrawable =
        TextureRegionDrawable(if (isOn) ResourceManager.txtrRegMenuSwitchOn else ResourceManager.txtrRegMenuSwitchOff)

    /** x for an actor of this width placed at x in LTR, mirrored across the world in RTL. */
    private fun mirrorX(x: Float, width: Float) =
        if (LanguageManager.isRtl()) ScreenLayout.worldWidth - x - width else x

    /**
     * Only opening the panel is logged; closing it is not.
     */
    fun openSettings() {
        ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.MENU_IC_PREFS)
        showPrefs(true)
    }

    fun closeSettings() = showPrefs(false)

    /** Shows or hides the panel; the settings icon turns into the close icon while it is open. */
    private fun showPrefs(shown: Boolean) {
        // onBackPressed switches on dialogType, so it must track whether the panel is visible.
        SceneManager.instance.dialogType = if (shown) SceneManager.DialogType.SETTINGS else SceneManager.DialogType.NONE
        val icon = if (shown) ResourceManager.txtrRegMenuIcClose else ResourceManager.txtrRegMenuIcPrefs
        btnSettings.style.imageUp = TextureRegionDrawable(icon)
        tablePrefs.isVisible = shown
        // toFront draws the panel above the logo and the Play button, and gives it the taps over
        // them.
        tablePrefs.toFront()
    }

    /** Ends the app; libGDX pauses and disposes the game on the way, which saves the settings. */
    fun onExit() = Gdx.app.exit()

    /** Back closes the settings, or ends the app from the bare menu; an open dialog keeps it. */
    override fun onBackPressed() {
        when (SceneManager.instance.dialogType) {
            SceneManager.DialogType.SETTINGS -> closeSettings()
            SceneManager.DialogType.NONE -> onExit()
            else -> Unit
        }
    }
}
