/*
 * Shows an analytics consent screen: the player taps agree or disagree, and the choice is applied
 * to analytics, saved in GameSettings and followed by a move to the main menu. onShow places a
 * title, a logo, two buttons and a scroll pane of explanatory text on the stage. Each widget is
 * positioned from widgets built before it, so the title fixes the logo, and the buttons and logo
 * bound the scroll pane. Right-to-left text is often pre-wrapped by LanguageManager at fixed
 * character counts instead of by the label, and AR and FA get extra size tweaks. The two button
 * textures are created on each show and disposed on hide.
 */
package app.ixderia

import analytics.event.AnalyticsEvent
import analytics.event.ServiceApiHolder
import app.dialog.AppDialogs
import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import app.layout.FontScaleConfig
import app.layout.ScreenLayout
import app.resources.ResourceManager
import app.resources.SceneManager
import app.resources.SoundManager
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align

class ConsentScreen : BaseScene(
    SceneManager.SceneType.CONSENT
) {

    /**
     * Set by addMainTitle; addLogo reads its y, so it must be built first.
     */
    private lateinit var titleContainer: Container<Label>
    /**
     * Set by addLogo; buildScrollPane uses its y as the upper bound of the scroll pane.
     */
    private lateinit var imgLogo: Image
    private lateinit var scrollPaneContent: ScrollPane

    /**
     * Set by buildButtons; buildScrollPane reads its y and height to place the scroll pane above
     * it.
     */
    private lateinit var txtBtnDisagree: TextButton
    private lateinit var txtBtnAgree: TextButton
    /**
     * Owned by this screen and created in buildButtons; onHide disposes it, so onHide must only
     * run after onShow has set it, or the lateinit access throws.
     */
    private lateinit var agreeTexture: Texture
    private lateinit var disagreeTexture: Texture

    /**
     * The order matters because later widgets are placed from earlier ones. The logo needs
     * titleContainer.y, and the scroll pane needs txtBtnDisagree and imgLogo. Building them in
     * another order would read an uninitialised lateinit.
     */
    override fun onShow() {
        addMainTitle()
        addLogo()
        buildButtons()
        buildScrollPane()
    }

    override fun onHide() {
        // The button textures are built again on the next show.
        agreeTexture.dispose()
        disagreeTexture.dispose()
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    //---------------------------------------------buttons------------------------------

    private fun buildButtons() {
        // Set only when the language is FA; it later makes the disagree button taller and
        // bottom-aligns its label.
        var isFaAdjusted = false

        // The solid background is sized from the same values the button is given below, truncated
        // to Int; the drawable is stretched to whatever size the button ends up with.
        val bgAgree = Pixmap(
            (ScreenLayout.headerHeight).toInt(),
            (ScreenLayout.hintGap).toInt(),
            Pixmap.Format.RGBA8888
        ).apply {
            setColor(Color.valueOf(theme.agreeButtonColor))
            filter = Pixmap.Filter.NearestNeighbour
            // With Blending.None, fill writes the colour, alpha included, straight into the pixels
            // instead of mixing it with what is already there.
            blending = Pixmap.Blending.None

            fill()
            this.drawRectangle(0, 0, this.width, this.height)
        }

        agreeTexture = Texture(bgAgree, Pixmap.Format.RGBA8888, false)
        // The Texture has already uploaded the pixel data, so the Pixmap can be freed here;
        // agreeTexture itself lives until onHide.
        bgAgree.dispose()

        val btnAgreeStyle = TextButton.TextButtonStyle().also {
            it.up =  TextureRegionDrawable(TextureRegion(agreeTexture))
            it.font = theme.font
            it.fontColor = Color.valueOf(theme.ixdeRiaStartBtnTitle)
        }

        txtBtnAgree = TextButton(
            LanguageManager.getString("consent_agree"),
            btnAgreeStyle
        ).apply {
            setSize(
                ScreenLayout.headerHeight,
                ScreenLayout.hintGap
            )
            // isTransform must be on, with a centred origin, for the scaleTo actions in the touch
            // handler to shrink the button about its middle; without it the button would not be
            // scaled when drawn.
            isTransform = true
            setOrigin(Align.center)
            label.setFontScale(FontScaleConfig.buttonFontScale)
            // Centred horizontally, e.g. worldWidth 720 and width 600 give x = 60. The agree button
            // is the lowest widget on the screen, at hintHeight.
            setPosition(
                (ScreenLayout.worldWidth - width) / 2f,
                ScreenLayout.hintHeight
            )
            label.setAlignment(Align.center); // keep centered
        }

        txtBtnAgree.addListener(object : InputListener() {

            override fun touchDown(
                event: InputEvent?,
                x: Float,
                y: Float,
                pointer: Int,
                button: Int
            ): Boolean {
                SoundManager.playMenuClick()

                // Shrinks the button to 90% over 0.05 s and returns it to full size over another
                // 0.05 s, 0.1 s in total.
                txtBtnAgree.addAction(
                    Actions.sequence(
                        Actions.scaleTo(
                            0.9f,
                            0.9f,
                            0.05f,
                            Interpolation.linear
                        ),
                        Actions.scaleTo(
                            1f,
                            1f,
                            0.05f,
                            Interpolation.linear
                        )
                    )
                )
                // Analytics is switched on before the agree event is logged, and the status is
                // saved before the scene changes.
                ServiceApiHolder.serviceApi.enableAnalytics(true)
                ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.CONSENT_AGREE)
                GameSettings.consentStatus = GameSettings.ConsentStatus.AGREED

                openMainMenu()
                // Returning true claims the touch, so this listener receives the rest of the
                // gesture.
                return true
            }
        })

        stage.addActor(txtBtnAgree)

        // preparation for disagree button
        val bgDisagree = Pixmap(
            (ScreenLayout.headerHeight).toInt(),
            (ScreenLayout.hintRadius).toInt(),
            Pixmap.Format.RGBA8888
        ).apply {
            // The disagree background uses hintRadius for its height, not the hintGap used by the
            // agree button.
            setColor(Color.valueOf(theme.disagreeButtonColor))
            filter = Pixmap.Filter.NearestNeighbour
            blending = Pixmap.Blending.None

            fill()
            this.drawRectangle(0, 0, this.width, this.height)
        }

        disagreeTexture = Texture(bgDisagree, Pixmap.Format.RGBA8888, false)
        bgDisagree.dispose()

        val btnDisagreeStyle = TextButton.TextButtonStyle().apply {
            up =  TextureRegionDrawable(TextureRegion(disagreeTexture))
            font = theme.font
            fontColor = Color.valueOf(theme.ixdeRiaStartBtnTitle)
        }

        // Only FA wraps this text, at 30 characters; AR, other right-to-left languages and all
        // left-to-right ones use the plain string.
        val disagreeText = 
        if (LanguageManager.isRtl()) {
            when (LanguageManager.currCode) {
                LanguageManager.Language.AR -> LanguageManager.getString("consent_disagree")
                LanguageManager.Language.FA -> LanguageManager.wrapText( 
                    LanguageManager.getString("consent_disagree"), 30, false)
                else -> LanguageManager.getString("consent_disagree")
            }
        } else {
            LanguageManager.getString("consent_disagree")
        }


        // For FA the scale drops by 0.06, e.g. 1.0 becomes 0.94.
        var disagreeFontScale = FontScaleConfig.buttonFontScale
        if (LanguageManager.isRtl()) {
            when (LanguageManager.currCode) {
                LanguageManager.Language.FA -> {
                    // The flag also makes the button taller further down, in the same apply block.
                    disagreeFontScale -= 0.06f
                    isFaAdjusted = true
                }
                else -> {

                }
            }
        }

        txtBtnDisagree = TextButton(
            disagreeText,
            btnDisagreeStyle
        ).apply {
            setSize(
                ScreenLayout.headerHeight,
                ScreenLayout.hintRadius
            )
            isTransform = true
            setOrigin(Align.center)
            label.setFontScale(disagreeFontScale)
            // Stacked above the agree button with a hintPadding gap, e.g. agree y 100, height 80
            // and padding 20 give y 200.
            setPosition(
                (ScreenLayout.worldWidth - width) / 2f,
                txtBtnAgree.y + txtBtnAgree.height + ScreenLayout.hintPadding
            )
            label.setAlignment(Align.center); // keep centered
            // Only left-to-right labels wrap; right-to-left text keeps the line breaks
            // LanguageManager may have inserted.
            label.setWrap(LanguageManager.isRtl() == false)
            label.setHeight(ScreenLayout.hintRadius)
            label.setWidth(ScreenLayout.headerHeight)

            if (isFaAdjusted) {
                // The button keeps its y, so it grows 30 units upward, and the background
                // stretches to match; buildScrollPane reads this height, which also pushes the
                // scroll pane up.
                setHeight(ScreenLayout.hintRadius + 30f)
                label.setAlignment(Align.bottom)
            }
        }

        txtBtnDisagree.addListener(object : InputListener() {

            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                SoundManager.playMenuClick()

                txtBtnDisagree.addAction(
                    Actions.sequence(
                        Actions.scaleTo(
                            0.9f,
                            0.9f,
                            0.05f,
                            Interpolation.linear
                        ),
                        Actions.scaleTo(
                            1f,
                            1f,
                            0.05f,
                            Interpolation.linear
                        )
                    )
                )
                // Mirrors the agree handler but switches analytics off and stores DISAGREED.
                ServiceApiHolder.serviceApi.enableAnalytics(false)
                ServiceApiHolder.serviceApi.logEvent(AnalyticsEvent.CONSENT_DISAGREE)
                GameSettings.consentStatus = GameSettings.ConsentStatus.DISAGREED

                openMainMenu()
                return true
            }
        })

        stage.addActor(txtBtnDisagree)
    }

    private fun addLogo() {
        // A square of bottomBarSize placed centred below the title with a horizontalInset gap,
        // e.g. title y 1100, size 120 and inset 20 give y 960.
        imgLogo = Image(
            ResourceManager.gdprRegion
        ).apply {
            setWidth(ScreenLayout.bottomBarSize)
            setHeight(ScreenLayout.bottomBarSize)
            setX(ScreenLayout.worldWidth / 2f - width / 2f)
            setY(titleContainer.y - height - (ScreenLayout.horizontalInset))
        }

        stage.addActor(imgLogo)
    }

    /// title labels

    private fun addMainTitle() {
        val style = Label.LabelStyle().apply {
            this.font = theme.font
            this.fontColor = Color.valueOf(theme.mainTitleColor)
        }

        // Set for AR and FA; it halves the title container's height below.
        var isArOrFaAdjusted = false

        val titleText = 
        if (LanguageManager.isRtl()) {
            // AR keeps the plain string, FA wraps it at 26 characters, and any other right-to-left
            // language gets getWrappedString at the same width.
            when (LanguageManager.currCode) {
                LanguageManager.Language.AR -> {
                    isArOrFaAdjusted = true
                    LanguageManager.getString("consent_main_title")
                }
                LanguageManager.Language.FA -> {
                    isArOrFaAdjusted = true
                    LanguageManager.wrapText( 
                        LanguageManager.getString("consent_main_title"), 26, false
                    )
                }
                else ->
                    LanguageManager.getWrappedString( 
                        "consent_main_title", 26 )
            }
        } else {
            // No wrapping needed
            LanguageManager.getString("consent_main_title")
        }

        val titleLabel = Label( titleText, style ).apply {
            setFontScale(FontScaleConfig.mainTitleFontScale)
            // In left-to-right languages the label wraps and takes the container's size; in
            // right-to-left ones it keeps its own size and is centred by the container.
            setWrap(LanguageManager.isRtl() == false)
            setFillParent(
            LanguageManager.isRtl() == false
            )
            setAlignment(Align.center)
        }

        titleContainer = Container(titleLabel).apply {

            // The width lies midway between headerHeight and worldWidth, e.g. 600 and 720 give 660,
            // and then x = 30.
            width = ScreenLayout.headerHeight + (ScreenLayout.worldWidth  - ScreenLayout.headerHeight) / 2f
            // titleLabel.height is still the label's preferred height from construction at this
            // point.
            height = if (isArOrFaAdjusted) titleLabel.height / 2f else titleLabel.height
            // center horizontally within the screen
            x = (ScreenLayout.worldWidth - width) / 2f
            // The top edge of the title sits at worldHeight - menuOffset.
            y = (ScreenLayout.worldHeight - ScreenLayout.menuOffset) - height

            // Right-to-left titles are centred in the container and left-to-right ones sit at its
            // left edge.
            if (LanguageManager.isRtl() == true) {
                align(Align.center)
            } else {
                align(Align.left)
            }
        }

        stage.addActor(titleContainer)
    }


    // -------------------------Scroll Pane and its components---------------------
    private fun buildScrollPane() {

        // All four text rows share this table, which is as wide as the buttons; rows start from
        // the top corner that matches the reading direction.
        val inner: Table = Table().apply {
            width = ScreenLayout.headerHeight
            isTransform = true
            align(
                if (LanguageManager.isRtl()) {
                    Align.topRight
                }
                else {
                    Align.topLeft
                }
            )
        }

        // Each helper ends its cell with row(), so the texts stack top to bottom in this order.
        addSecondTitle(inner)
        addReadAndAccept(inner)
        addPrivacyPolicy(inner)
        addNoteLabel(inner)

        // cover the space between the disagree button and the logo

        scrollPaneContent = ScrollPane(inner, ResourceManager.globalSkin).apply {
            width = ScreenLayout.headerHeight
            x = (ScreenLayout.worldWidth - width) / 2

            // place it just above the disagree button
            y = txtBtnDisagree.y + txtBtnDisagree.height + ScreenLayout.hintSize

            // The height is whatever remains below the logo, e.g. disagree top 280 and hintSize 20
            // give y 300, and a logo at 960 with extraPadding 20 gives 640, so the pane shrinks
            // whenever the buttons, logo or title grow.
            height = imgLogo.y - y - ScreenLayout.extraPadding
            setScrollbarsVisible(true)
            invalidate()
        }

        // Logs the final position and height only in debug builds, which helps when checking the
        // layout maths above.
        if (DebugFlag.isDebug) {
            Gdx.app.log(
                "game",
                "scrollPaneContent.y = ${scrollPaneContent.y}, h = ${scrollPaneContent.height}"
            )
        }

        stage.addActor(scrollPaneContent)
    }

    private fun addSecondTitle(table: Table) {
        // Set for AR and FA; a flagged row gets a fixed cell height.
        var isArOrFaAdjusted = false
        val secondTitleStyle = Label.LabelStyle().apply {
            font = theme.font
            fontColor = Color.valueOf(theme.secondTitleColor)
        }


        // AR and FA wrap this text at 28 characters through wrapText; any other right-to-left
        // language gets getWrappedString with the same width.
        val secondTitleText = if (LanguageManager.isRtl()) {
            if (LanguageManager.currCode == LanguageManager.Language.AR) {
                isArOrFaAdjusted = true
                LanguageManager.wrapText( 
                    LanguageManager.getString("consent_second_title"), 28, false
                )
            } else if (LanguageManager.currCode == LanguageManager.Language.FA) {
                LanguageManager.wrapText( 
                    LanguageManager.getString("consent_second_title"), 28, false
                ).also { isArOrFaAdjusted = true }
            } else {
                LanguageManager.getWrappedString( 
                    "consent_second_title", 28 )
            }
        }
        else {
            // LTR languages: just use the plain string
            LanguageManager.getString("consent_second_title")
        }

        val secondTitleLabel =  Label(secondTitleText, secondTitleStyle).apply {
            setFontScale(FontScaleConfig.secondTitleFontScale)
            setWrap(LanguageManager.isRtl() == false)
            setAlignment(
                if (LanguageManager.isRtl() == true) {
                    Align.topRight
                } else {
                    Align.topLeft
                }
            )
        }

        if (isArOrFaAdjusted) {
            // The cell height is a third of the label height from construction, before the font
            // scale was applied, e.g. a label 90 units tall gets a 30-unit cell.
            table.add(secondTitleLabel)
                .align(
                    if (LanguageManager.isRtl() == false) {
                        Align.topLeft
                    } else {
                        Align.topRight
                    }
                )
                .width(ScreenLayout.headerHeight)
                .height(secondTitleLabel.height / 3)
                .row()

        } else {
            table.add(secondTitleLabel)
                .align(
                    if (LanguageManager.isRtl() == false) {
                        Align.topLeft
                    } else {
                        Align.topRight
                    }
                )
                .width(ScreenLayout.headerHeight)
                .row()
        }
    }


    private fun addReadAndAccept(table: Table) {
        // Only FA sets this flag here; AR uses the plain string and is not flagged.
        var isFaAdjusted = false
        val readAndAcceptStyle = Label.LabelStyle().apply {
            font = theme.font
            fontColor = Color.valueOf(theme.noteColor)
        }

        val readAndAcceptText = if (LanguageManager.isRtl()) {
            if (LanguageManager.currCode == LanguageManager.Language.AR) {
                LanguageManager.getString("consent_read_and_accept")
            } else if (LanguageManager.currCode == LanguageManager.Language.FA) {
                LanguageManager.wrapText( 
                    LanguageManager.getString("consent_read_and_accept"), 28, false
                ).also { isFaAdjusted = true }
            } else {
                LanguageManager.getWrappedString( 
                    "consent_read_and_accept", 28
                )
            }
        }
        else {
            // LTR languages: just use the plain string
            LanguageManager.getString("consent_read_and_accept")
        }

        val readAndAcceptLabel =  Label(readAndAcceptText, readAndAcceptStyle).apply {
            setFontScale(FontScaleConfig.noteFontScale)
            setWrap(LanguageManager.isRtl() == false)
            setAlignment(
                if (LanguageManager.isRtl() == true) {
                    Align.topRight
                } else {
                    Align.topLeft
                }
            )
        }

        if (isFaAdjusted) {
            // Like the flagged second title, the cell height is a third of the label's
            // construction height, with the same 6-unit gap above.
            table.add(readAndAcceptLabel)
                .align(
                    if (LanguageManager.isRtl() == false) {
                        Align.topLeft
                    } else {
                        Align.topRight
                    }
                )
                .width(ScreenLayout.headerHeight)
                .height(readAndAcceptLabel.height / 3)
                .padTop(
                    6f
                )
                .row()
        } else {
            table.add(readAndAcceptLabel)
                .align(
                    if (LanguageManager.isRtl() == false) {
                        Align.topLeft
                    } else {
                        Align.topRight
                    }
                )
                .width(ScreenLayout.headerHeight)
                .padTop(
                    6f
                )
                .row()
        }
    }


    private fun addPrivacyPolicy(table: Table) {

        val privacyPolicyLabelStyle = Label.LabelStyle().apply {
            font = theme.font
            fontColor = Color.valueOf(theme.privacyLinkColor)
        }

        // append a period to the link text
        val privacyPolicyText = LanguageManager.combine(
            LanguageManager.getString("consent_privacy_policy"),
            "."
        )

        val privacyPolicyLabel =  Label(privacyPolicyText, privacyPolicyLabelStyle).apply {
            setFontScale(FontScaleConfig.noteFontScale)
            setWrap(LanguageManager.isRtl() == false)
            setAlignment(
                if (LanguageManager.isRtl() == true) {
                    Align.topRight
                } else {
                    Align.topLeft
                }
            )
            // Touching the label opens the policy page; the label is styled in the link colour but
            // is otherwise a plain Label.
            addListener( PrivacyLinkListener())
        }

        table.add(privacyPolicyLabel)
            .align(
                if (LanguageManager.isRtl() == false) {
                    Align.topLeft
                } else {
                    Align.topRight
                }
            )
            .width(ScreenLayout.headerHeight)
            .padTop(
                6f
            )
            .row()
    }

    /**
     * A nested class, not an inner one, so it holds no reference to the screen and can be built
     * without one.
     */
    class PrivacyLinkListener : InputListener() {
        override fun touchDown(
            event: InputEvent?,
            x: Float,
            y: Float,
            pointer: Int,
            button: Int
        ): Boolean {
            SoundManager.playMenuClick()
            // Set before openURI, so it is already in place if leaving the app for the browser
            // pauses the game.
            GameSettings.pauseReason = GameSettings.PauseReason.OUTSIDE_APP
            try {
                // RU gets its own policy page; every other language opens the default one.
                if (LanguageManager.currCode == LanguageManager.Language.RU) {
                    Gdx.net.openURI(""
                        + "https://privacy.example/policy-ru")
                } else {
                    Gdx.net.openURI(""
                        + "https://privacy.example/policy")
                }
            } catch (e: Exception) {
                // Any exception from opening the page is logged with its stack trace and reported
                // in a non-fatal dialog instead of propagating out of the input handler.
                Gdx.app.error(
                    "xo",
                    "",
                    e
                )
                // The message joins two strings with a space; right-to-left languages wrap it at
                // 30 characters.
                AppDialogs.showError(
                    if( LanguageManager.isRtl()) {
                        LanguageManager.wrapText(
                            LanguageManager.combine(
                                LanguageManager.getString("error_when_openning_try_again"),
                                " " ,
                                LanguageManager.getString("please_try_again")
                            ),
                            30, false)
                    }
                    else {
                        LanguageManager.combine(
                            LanguageManager.getString("error_when_openning_try_again"),
                            " " ,
                            LanguageManager.getString("please_try_again")
                        )
                    }
                    , isFatal = false)
            }
            // The touch is claimed whether or not the page opened.
            return true
        }
    }



    private fun addNoteLabel(table: Table) {
        val noteLabelStyle = Label.LabelStyle().apply {
            font = theme.font
            fontColor = Color.valueOf(theme.noteColor)
        }

        // AR and FA wrap the note at 32 characters through wrapText; other right-to-left languages
        // get getWrappedString at 32; left-to-right ones rely on the label's own wrap.
        val noteText = if (LanguageManager.isRtl()) {
            when (LanguageManager.currCode) {
                LanguageManager.Language.AR ->
                    LanguageManager.wrapText( 
                        LanguageManager.getString("consent_note_to_user"), 32, false
                    )

                LanguageManager.Language.FA ->
                    LanguageManager.wrapText( 
                        LanguageManager.getString("consent_note_to_user"), 32, false
                    )

                else ->
                    LanguageManager.getWrappedString( 
                        "consent_note_to_user", 32
                    )
            }
        } else {
            // No wrapping needed
            LanguageManager.getString("consent_note_to_user")
        }

        val noteLabel = Label(noteText, noteLabelStyle).apply {
            setFontScale(FontScaleConfig.noteFontScale)
            setWrap(LanguageManager.isRtl() == false)
            setAlignment(
                if (LanguageManager.isRtl() == true) {
                    Align.topRight
                } else {
                    Align.topLeft
                }
            )
        }

        
        // The 14-unit top padding sets the note further apart than the 6-unit gaps between the
        // rows above.
        table.add(noteLabel)
            .align(
                if (LanguageManager.isRtl() == false) {
                    Align.topLeft
                } else {
                    Align.topRight
                }
            )
            .width(ScreenLayout.headerHeight)
            .padTop(
                14f
            )
            .row()
    }


    //----------------------------Navigation--------------------------------
    private fun openMainMenu() {
        // Navigate to main menu screen
        SceneManager.instance.loadScene(
            SceneManager.SceneType.MAIN_MENU
        )
    }

    /**
     * The back press is ignored, so the main menu can only be reached from this screen through one
     * of the two buttons.
     */
    override fun onBackPressed() {
    }
}
