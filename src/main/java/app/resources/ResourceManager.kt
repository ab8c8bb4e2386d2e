/*
 * Holds every texture region, font and skin the screens draw with, as properties of one global
 * object that are lateinit or nullable. loadAllSkinsAndFonts has to run first: it loads the fonts,
 * assigns style from the saved theme and builds globalSkin. Most atlas loaders then read style for
 * colors and region names. Each screen has a load/dispose pair. The loader reads a pack and fills
 * its regions, and if that read fails it logs, reports and stops. The matching dispose releases
 * the atlas when one was loaded. disposeResources and reloadFontsOnLanguageChange handle the fonts
 * and globalSkin at shutdown and when the language changes.
 */
package app.resources

import app.assets.defaultDecipher
import app.assets.loadTexturePack
import app.dialog.AppDialogs
import app.layout.ColorScheme
import app.layout.ScreenLayout
import app.lang.DebugFlag
import app.lang.GameSettings
import app.lang.LanguageManager
import app.ui.DisposeUtils
import app.ui.UiFactory
import analytics.event.ServiceApiHolder
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.SkinLoader
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.List
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.GdxRuntimeException
import com.badlogic.gdx.utils.ObjectMap

/**
 * Reading a lateinit property before its loader has assigned it throws
 * UninitializedPropertyAccessException. If a pack fails to load, every region that loader would
 * set stays unset.
 */
object ResourceManager {
    
    // Shared resources
    lateinit var timeLeftIcon: TextureRegion
    lateinit var snailRegion: TextureRegion
    lateinit var resumeIcon: TextureRegion
    lateinit var gameArrowRegion: TextureRegion
    lateinit var howToIcon: TextureRegion
    lateinit var shareIcon: TextureRegion
    lateinit var menuIcon: TextureRegion
    lateinit var leaderIcon: TextureRegion
    
    /**
     * Rebuilt by each loadGameResources from the squares sheet in row-major order, so the tile at
     * row r and column c sits at index r * columns + c.
     */
    lateinit var squareDrawables: ArrayList<Drawable>
    
    /**
     * Both skins are built at the end of loadGameResources from style's fonts and ScreenLayout
     * values, so they only exist after a game pack has loaded.
     */
    lateinit var pauseSkin: Skin
    lateinit var endRoundSkin: Skin
    
    // Game resources
    lateinit var emptyTileRegion: TextureRegion
    lateinit var scoreFrameRegion: TextureRegion
    lateinit var pauseIcon: TextureRegion
    lateinit var restartIcon: TextureRegion
    lateinit var loseIcon: TextureRegion
    lateinit var winCrownIcon: TextureRegion
    lateinit var winStarIcon: TextureRegion
    lateinit var celebrateStripsRegion: TextureRegion
    lateinit var fireworkRegion: TextureRegion
    lateinit var swipeRegion: TextureRegion
    lateinit var bombIcon: TextureRegion
    lateinit var starsDoubleIcon: TextureRegion
    lateinit var chameleonIcon: TextureRegion
    
    // Main menu resources
    lateinit var txtrRegLogo: TextureRegion
    lateinit var txtrRegMenuSwitchOn: TextureRegion
    lateinit var txtrRegMenuSwitchOff: TextureRegion
    lateinit var txtrRegMenuIcClose: TextureRegion
    lateinit var txtrRegMenuIcExit: TextureRegion
    lateinit var txtrRegMenuIcPrefs: TextureRegion
    lateinit var txtrRegMenuIcShare: TextureRegion
    lateinit var txtrRegMenuIcRate: TextureRegion
    lateinit var txtrRegMenuIcGdpr: TextureRegion
    
    // Pre-game resources
    lateinit var txtrRegModeMillion: TextureRegion
    lateinit var txtrRegModeBillion: TextureRegion
    lateinit var txtrRegPrefSelected: TextureRegion
    lateinit var txtrRegPrefUnselected: TextureRegion
    
    // Questionary resources
    lateinit var arrowRegion: TextureRegion
    lateinit var owlMeasureRegion: TextureRegion
    lateinit var gdprRegion: TextureRegion
    
    // Rating dialog resources
    lateinit var starLoveRegion: TextureRegion
    lateinit var starPressedRegion: TextureRegion
    lateinit var halfStarRegion: TextureRegion
    /**
     * Holds five idle star regions; index i holds the region named "star_idle_" followed by i + 1.
     */
    lateinit var starIdleRegions: Array<TextureRegion>
    
    // Fonts
    lateinit var mainFont: BitmapFont
    lateinit var digitsFont: BitmapFont
    /**
     * Nullable, so unloadFonts and reloadFontsOnLanguageChange dispose it only when it is set; the
     * language-change path also sets it back to null.
     */
    var extraFont: BitmapFont? = null
    
    // Skins
    lateinit var globalSkin: Skin
    /**
     * Assigned in loadSkin from GameSettings.theme; the atlas loaders call its color setters and
     * read its region names.
     */
    lateinit var style: ColorScheme
    
    // Internal atlases
    private var mainMenuAtlas: TextureAtlas? = null
    private var preGameAtlas: TextureAtlas? = null
    private var questionaryAtlas: TextureAtlas? = null
    /**
     * Unlike the other atlases this one is lateinit, so disposeRateAtlas has to check
     * isInitialized before using it.
     */
    lateinit var rateAtlas: TextureAtlas
    private var gameAtlas: TextureAtlas? = null
    
    /**
     * Holds the JSON skin loaded in loadSkin and is handed to FontManager.loadFonts. It is
     * disposed in the error path of disposeResources.
     */
    private val assetManager = AssetManager()
    private lateinit var squaresRegion: TextureAtlas.AtlasRegion
    
    /**
     * Set by disposeQuestionaryAtlas and cleared by a successful loadQuestionaryAtlas.
     */
    private var questionaryDismissed = false

    @JvmField val instance = this
    
    /**
     * Fonts must be loaded first, because loadSkin passes mainFont into the skin parameters and
     * the fallback skin uses it too. loadSkin also assigns style, which every atlas loader and
     * skin builder reads, so this must run before any of them.
     */
    fun loadAllSkinsAndFonts() {
        FontManager().apply {
            applyMegaFont()
            loadFonts(assetManager)
        }
        loadSkin()
        AppDialogs.buildErrorDialogs()
    }
    
    /**
     * The main-menu colors are applied before the pack is read, so they change even when loading
     * fails. On GdxRuntimeException the method returns before any region is assigned, after a
     * fatal error dialog is requested.
     */
    fun loadMainMenuAtlas() {
        style.setMainMenuColors()
        val packed: TextureAtlas
        try {
            val packFile = Gdx.files.internal("images/main_menu.pack")
            packed = loadTexturePack(defaultDecipher(), packFile)
            mainMenuAtlas = packed
        } catch (e: GdxRuntimeException) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
            AppDialogs.showError(isFatal = true)
            return
        }
        
        txtrRegLogo = packed.findRegion("logo")
        txtrRegMenuSwitchOn = packed.findRegion("switch_on")
        txtrRegMenuSwitchOff = packed.findRegion("switch_off")
        txtrRegMenuIcClose = packed.findRegion("ic_cancel")
        txtrRegMenuIcExit = packed.findRegion("ic_exit")
        txtrRegMenuIcPrefs = packed.findRegion("ic_settings")
        txtrRegMenuIcShare = packed.findRegion("ic_share")
        txtrRegMenuIcRate = packed.findRegion("star_love")
        txtrRegMenuIcGdpr = packed.findRegion("ic_gdpr")
    }
    
    /**
     * Region names come from style, so the theme picked in loadSkin decides which images of the
     * pre-game pack are used.
     */
    fun loadPreGameAtlas() {
        style.setPreGameColors()
        val packed: TextureAtlas
        try {
            val packFile = Gdx.files.internal("images/pre_game.pack")
            packed = loadTexturePack(defaultDecipher(), packFile)
            preGameAtlas = packed
        } catch (e: GdxRuntimeException) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
            AppDialogs.showError(isFatal = true)
            return
        }
        
        txtrRegModeMillion = packed.findRegion(style.modeMillionName)
        txtrRegModeBillion = packed.findRegion(style.modeBillionName)
        txtrRegPrefSelected = packed.findRegion(style.prefSelectedName)
        txtrRegPrefUnselected = packed.findRegion(style.prefUnselectedName)
    }
    
    /**
     * Reads the consent pack through the plain TextureAtlas constructor instead of
     * loadTexturePack. Clearing questionaryDismissed at the end makes isQuestionaryLoaded true
     * again after a reload that follows an earlier dispose.
     */
    fun loadQuestionaryAtlas() {
        style.setAgeChoiceColors()
        val packed: TextureAtlas
        try {
            packed = TextureAtlas(Gdx.files.internal("images/consent.pack"))
            questionaryAtlas = packed
        } catch (e: GdxRuntimeException) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
            AppDialogs.showError(isFatal = true)
            return
        }
        
        arrowRegion = packed.findRegion("ic_arrow")
        gdprRegion = packed.findRegion("ic_gdpr")
        owlMeasureRegion = packed.findRegion("ic_owl_measure")
        questionaryDismissed = false
    }
    
    /**
     * Differs from the other loaders. It sets no style colors, and a failure is only logged under
     * the "xo" tag, with no analytics report and no dialog. All assignments are inside the try, so
     * a failure partway can leave rateAtlas set while later star regions stay unset.
     */
    fun loadRatingDialogAtlas() {
        try {
            val packFile = Gdx.files.internal("images/dialog_rating.pack")
            rateAtlas = loadTexturePack(defaultDecipher(), packFile)
            
            starLoveRegion = rateAtlas.findRegion("star_love")
            starPressedRegion = rateAtlas.findRegion("star_pressed")
            halfStarRegion = rateAtlas.findRegion("half_star")
            // Array(5) runs i from 0 to 4, which gives the names star_idle_1 through star_idle_5.
            starIdleRegions = Array(5) { i ->
                rateAtlas.findRegion("star_idle_${i + 1}")
            }
        } catch (e: GdxRuntimeException) {
            Gdx.app.error("xo", e.message)
        }
    }
    
    /**
     * The pack file name also comes from style.gamePackName, so the theme chooses the whole game
     * atlas. If loading fails, the method returns before the squares list and the pause and
     * end-round skins are built.
     */
    fun loadGameResources() {
        style.setGameColors()
        val packed: TextureAtlas
        try {
            val packFile = Gdx.files.internal("images/${style.gamePackName}")
            packed = loadTexturePack(defaultDecipher(), packFile)
            gameAtlas = packed
        } catch (e: GdxRuntimeException) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
            AppDialogs.showError(isFatal = true)
            return
        }
        
        emptyTileRegion = packed.findRegion(style.emptyTileName)
        scoreFrameRegion = packed.findRegion(style.scoreLayerName)
        pauseIcon = packed.findRegion(style.pauseIconName)
        restartIcon = packed.findRegion(style.restartIconName)
        celebrateStripsRegion = packed.findRegion(style.celebrateStripsName)
        fireworkRegion = packed.findRegion(style.fireworkName)
        winCrownIcon = packed.findRegion(style.winCrownIconName)
        winStarIcon = packed.findRegion(style.winStarIconName)
        loseIcon = packed.findRegion(style.loseIconName)
        swipeRegion = packed.findRegion(style.swipeName)
        bombIcon = packed.findRegion(style.bombIconName)
        starsDoubleIcon = packed.findRegion(style.starsDoubleIconName)
        chameleonIcon = packed.findRegion(style.rainbowIconName)
        
        // The shared icons declared at the top of the object are taken from the game pack too, so
        // they are only assigned after loadGameResources succeeds.
        menuIcon = packed.findRegion(style.gameOptionsIconName)
        leaderIcon = packed.findRegion(style.podiumIconName)
        shareIcon = packed.findRegion(style.shareIconName)
        resumeIcon = packed.findRegion(style.resumeIconName)
        
        timeLeftIcon = packed.findRegion(style.timeLeftIconName)
        snailRegion = packed.findRegion(style.snailName)
        squaresRegion = packed.findRegion(style.squaresName)
        gameArrowRegion = packed.findRegion(style.arrowDownName)
        
        howToIcon = packed.findRegion(style.howToIconName)
        
        // Cut the squares sheet into 116x116 tiles, row by row
        val squaresSplit = squaresRegion.split(116, 116)
        // split indexes tiles as [row][col] and drops any strip narrower than a full tile. A
        // 348x232 region gives 2 rows of 3, so drawables 0 to 2 come from the top row and 3 to 5
        // from the second. A new list replaces the previous one on each call.
        squareDrawables = ArrayList()
        for (row in squaresSplit.indices) {
            for (col in squaresSplit[row].indices) {
                squareDrawables.add(TextureRegionDrawable(squaresSplit[row][col]))
            }
        }
        
        // Runs after style.setGameColors and after the regions are set; both builders read style's
        // fonts and colors.
        initPauseSkin()
        initEndRoundSkin()
        
        if (DebugFlag.isDebug) {
            Gdx.app.log("game", "loadGameResources finished squareDrawables size = ${squareDrawables.size}")
        }
    }
    
    fun disposeMainMenuAtlas() {
        mainMenuAtlas?.let { DisposeUtils.disposeQuietly(it) }
    }
    
    fun disposePreGameAtlas() {
        preGameAtlas?.let { DisposeUtils.disposeQuietly(it) }
    }
    
    fun disposeQuestionaryAtlas() {
        // The flag is only raised when an atlas was loaded, so disposing before any load leaves
        // isQuestionaryLoaded false through the null check alone.
        questionaryAtlas?.let {
            DisposeUtils.disposeQuietly(it)
            questionaryDismissed = true
        }
    }
    
    fun disposeGameAtlas() {
        gameAtlas?.let { DisposeUtils.disposeQuietly(it) }
    }
    
    fun disposeRateAtlas() {
        // rateAtlas is lateinit, and this guard keeps disposal from throwing when
        // loadRatingDialogAtlas never assigned it.
        if (::rateAtlas.isInitialized) {
            DisposeUtils.disposeQuietly(rateAtlas)
        }
    }
    
    /**
     * Removes the "default-font" entry from globalSkin before the fonts are disposed, so the skin
     * no longer lists a font that is about to be released. If either step throws
     * GdxRuntimeException, the error is reported and the asset manager is disposed.
     */
    fun disposeResources() {
        if (DebugFlag.isDebug) {
            Gdx.app.log("game", "Resources: dispose")
        }
        try {
            globalSkin.remove("default-font", BitmapFont::class.java)
            unloadFonts()
        } catch (e: GdxRuntimeException) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
            DisposeUtils.disposeQuietly(assetManager)
        }
    }
    
    /**
     * True only between a successful loadQuestionaryAtlas and the next disposeQuestionaryAtlas.
     */
    fun isQuestionaryLoaded(): Boolean {
        return questionaryAtlas != null && !questionaryDismissed
    }
    
    /**
     * style has to be assigned before the skin loads, because initFallbackSkin reads
     * style.colorNavy when the JSON skin cannot be loaded.
     */
    private fun loadSkin() {
        if (DebugFlag.isDebug) {
            Gdx.app.log("game", "ResourcesManager initSkin")
        }
        
        style = ColorScheme.create(GameSettings.theme)
        
        // SkinLoader puts these resources into the skin before it parses the JSON, so the skin
        // file can refer to mainFont by the name "default-font".
        val params = ObjectMap<String, Any>()
        params.put("default-font", mainFont)
        val skinParam = SkinLoader.SkinParameter(params)
        
        try {
            assetManager.load("skins/holo-dark-mdpi.json", Skin::class.java, skinParam)
            // finishLoading blocks until the queued skin is loaded, so globalSkin can be fetched
            // right away. A load error surfaces here and sends control to the fallback skin.
            assetManager.finishLoading()
            globalSkin = assetManager["skins/holo-dark-mdpi.json"]
        } catch (e: GdxRuntimeException) {
            initFallbackSkin()
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
        }
    }
    
    private fun unloadFonts() {
        // The three disposals share one try, so an exception from mainFont.dispose skips
        // digitsFont and extraFont.
        try {
            // digitsFont can be the same object as mainFont. It is disposed separately only
            // when it is a different instance, so a shared font is released once.
            val disposeDigitsFont = mainFont !== digitsFont
            if (DebugFlag.isDebug) {
                Gdx.app.log("game", "Resources: unloadFonts disposeDigitsFont = $disposeDigitsFont")
            }
            mainFont.dispose()
            if (disposeDigitsFont) {
                digitsFont.dispose()
            }
            extraFont?.dispose()
        } catch (e: GdxRuntimeException) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
        }
    }
    
    /**
     * The branch depends on the language being left. For one of englishRussianLangs, only
     * extraFont is disposed and cleared and mainFont is kept. For any other language mainFont is
     * disposed. After the fonts are reloaded, the current mainFont is pushed into the skin's
     * default font and into each style below, then the dialogs refresh their styles.
     */
    fun reloadFontsOnLanguageChange(oldCode: LanguageManager.Language) {
        if (oldCode in LanguageManager.englishRussianLangs) {
            try {
                extraFont?.let {
                    it.dispose()
                    extraFont = null
                }
            } catch (e: GdxRuntimeException) {
                if (DebugFlag.isDebug) {
                    Gdx.app.error("game", null, e)
                }
                ServiceApiHolder.serviceApi.logException(e)
            }
        } else {
            try {
                mainFont.dispose()
            } catch (e: GdxRuntimeException) {
                if (DebugFlag.isDebug) {
                    Gdx.app.error("game", null, e)
                }
                ServiceApiHolder.serviceApi.logException(e)
            }
        }
        
        FontManager().loadFonts(assetManager)
        
        if (DebugFlag.isDebug) {
            Gdx.app.log("game", "loadFontsOnLangChange mainFont = $mainFont")
        }
        
        // Skin.add under an existing name and type replaces the entry. Skin.get throws
        // GdxRuntimeException when a style is not registered, so globalSkin must hold every style
        // fetched below. The fallback skin registers all of them.
        globalSkin.add("default-font", mainFont)
        globalSkin.get(Window.WindowStyle::class.java).titleFont = mainFont
        globalSkin.get("dialog", Window.WindowStyle::class.java).titleFont = mainFont
        globalSkin.get(Label.LabelStyle::class.java).font = mainFont
        globalSkin.get(TextField.TextFieldStyle::class.java).font = mainFont
        globalSkin.get(TextButton.TextButtonStyle::class.java).font = mainFont
        globalSkin.get(SelectBox.SelectBoxStyle::class.java).font = mainFont
        globalSkin.get(List.ListStyle::class.java).font = mainFont
        
        AppDialogs.refreshStyles()
    }
    
    /**
     * One 1x1 black pixel with alpha ScreenLayout.opacity serves as both the window background and
     * the stage dim. The Texture gets the pixel data when it is created, which is why the Pixmap
     * can be disposed straight afterwards.
     */
    private fun initPauseSkin() {
        pauseSkin = Skin()
        pauseSkin.add("default", style.pauseFont)
        
        val stageBg = Pixmap(1, 1, Pixmap.Format.RGBA8888)
        stageBg.setColor(0f, 0f, 0f, ScreenLayout.opacity)
        stageBg.drawPixel(0, 0)
        val background = TextureRegionDrawable(TextureRegion(Texture(stageBg)))
        stageBg.dispose()
        
        val windowStyle = Window.WindowStyle()
        windowStyle.background = background
        windowStyle.stageBackground = background
        windowStyle.titleFont = style.pauseFont
        windowStyle.titleFontColor = Color.WHITE
        pauseSkin.add("default", windowStyle)
        
        val labelStyle = Label.LabelStyle()
        labelStyle.font = style.pauseFont
        pauseSkin.add("default", labelStyle)
    }
    
    /**
     * Uses two 1x1 backgrounds: a translucent black to dim the stage and the hex color
     * style.dialogBgr for the window. Labels use mainFont, while the window title and both buttons
     * use style.endRoundFont.
     */
    private fun initEndRoundSkin() {
        endRoundSkin = Skin()
        endRoundSkin.add("default", style.endRoundFont)
        
        val stageBg = Pixmap(1, 1, Pixmap.Format.RGBA8888)
        stageBg.setColor(0f, 0f, 0f, ScreenLayout.opacity)
        stageBg.drawPixel(0, 0)
        val stageBackground = TextureRegionDrawable(TextureRegion(Texture(stageBg)))
        stageBg.dispose()
        
        val windowPixmap = Pixmap(1, 1, Pixmap.Format.RGBA8888)
        windowPixmap.setColor(Color.valueOf(style.dialogBgr))
        windowPixmap.drawPixel(0, 0)
        val windowBackground = TextureRegionDrawable(TextureRegion(Texture(windowPixmap)))
        windowPixmap.dispose()
        
        val windowStyle = Window.WindowStyle()
        windowStyle.background = windowBackground
        windowStyle.stageBackground = stageBackground
        windowStyle.titleFont = style.endRoundFont
        windowStyle.titleFontColor = Color.WHITE
        endRoundSkin.add("default", windowStyle)
        
        val labelStyle = Label.LabelStyle()
        labelStyle.font = mainFont
        endRoundSkin.add("default", labelStyle)
        
        // The default button is panelWidth wide and has cornerRadius corners in
        // style.dialogBtnBgr. Its pixmap is disposed only after the Texture has been made from it.
        val buttonPixmap = UiFactory.createRoundedPixmap(
            ScreenLayout.panelWidth.toInt(), ScreenLayout.cornerRadius.toInt(),
            12, Color.valueOf(style.dialogBtnBgr)
        )
        val textButtonStyle = TextButton.TextButtonStyle()
        textButtonStyle.up = TextureRegionDrawable(TextureRegion(Texture(buttonPixmap)))
        textButtonStyle.font = style.endRoundFont
        textButtonStyle.fontColor = Color.WHITE
        endRoundSkin.add("default", textButtonStyle)
        buttonPixmap.dispose()
        
        // The cancel button is ScreenLayout.sideMargin wide, uses style.gameTimerEnd and is
        // registered as "textBtnCancel". Callers pick it by that name instead of "default".
        val cancelButtonPixmap = UiFactory.createRoundedPixmap(
            ScreenLayout.sideMargin.toInt(), ScreenLayout.cornerRadius.toInt(),
            12, Color.valueOf(style.gameTimerEnd)
        )
        val cancelButtonStyle = TextButton.TextButtonStyle()
        cancelButtonStyle.up = TextureRegionDrawable(TextureRegion(Texture(cancelButtonPixmap)))
        cancelButtonStyle.font = style.endRoundFont
        cancelButtonStyle.fontColor = Color.WHITE
        endRoundSkin.add("textBtnCancel", cancelButtonStyle)
        cancelButtonPixmap.dispose()
    }
    
    // Used when the skin file cannot be loaded; also provides a default text button style
    private fun initFallbackSkin() {
        // cpy() gives a fresh Color before the alpha is set, so the shared Color.BLACK constant is
        // left unchanged.
        val stageBg = UiFactory.createColorDrawable(1f, 1f, Color.BLACK.cpy().apply { a = ScreenLayout.opacity })
        val windowBackground = UiFactory.createColorDrawable(1f, 1f, Color.valueOf(style.colorNavy))
        
        val windowStyle = Window.WindowStyle()
        windowStyle.background = windowBackground
        windowStyle.stageBackground = stageBg
        windowStyle.titleFont = mainFont
        windowStyle.titleFontColor = Color.WHITE
        
        val labelStyle = Label.LabelStyle()
        labelStyle.font = mainFont
        
        val textButtonStyle = TextButton.TextButtonStyle()
        textButtonStyle.up = UiFactory.createColorDrawable(1f, 1f, Color.valueOf("#303030"))
        textButtonStyle.font = mainFont
        textButtonStyle.fontColor = Color.WHITE
        
        // The language boxes, their lists and the consent text's pane are built from these, and a
        // language change points the text field, select box and list styles at the new font.
        val listStyle = List.ListStyle(mainFont, Color.WHITE, Color.LIGHT_GRAY, textButtonStyle.up)
        val scrollPaneStyle = ScrollPane.ScrollPaneStyle()
        
        // Replaces globalSkin as a whole. Unlike the JSON skin, the font is registered as
        // "default" and not under "default-font".
        globalSkin = Skin().apply {
            add("default", mainFont)
            add("default", windowStyle)
            add("dialog", windowStyle)
            add("default", labelStyle)
            add("default", textButtonStyle)
            add("default", TextField.TextFieldStyle(mainFont, Color.WHITE, null, null, null))
            add("default", listStyle)
            add("default", scrollPaneStyle)
            add("default", SelectBox.SelectBoxStyle(mainFont, Color.WHITE, windowBackground, scrollPaneStyle, listStyle))
        }
    }
    
    /**
     * Builds and returns a separate, smaller skin holding only the font and the window, dialog and
     * label styles, and leaves globalSkin untouched. It needs style and mainFont to be set, so it
     * only works after loadAllSkinsAndFonts.
     */
    fun createFallbackSkin(): Skin {
        val stageBg = UiFactory.createColorDrawable(1f, 1f, Color.BLACK.cpy().apply { a = ScreenLayout.opacity })
        val windowBackground = UiFactory.createColorDrawable(1f, 1f, Color.valueOf(style.colorNavy))
        
        val windowStyle = Window.WindowStyle()
        windowStyle.background = windowBackground
        windowStyle.stageBackground = stageBg
        windowStyle.titleFont = mainFont
        windowStyle.titleFontColor = Color.WHITE
        
        val labelStyle = Label.LabelStyle()
        labelStyle.font = mainFont
        
        return Skin().apply {
            add("default", mainFont)
            add("default", windowStyle)
            add("dialog", windowStyle)
            add("default", labelStyle)
        }
    }
}
