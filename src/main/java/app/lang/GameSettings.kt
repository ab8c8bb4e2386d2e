/*
 * Holds app-wide settings in one singleton and persists them in libGDX Preferences named after
 * gameName. loadSettings restores language, sound, board, consent and rate-dialog state, loads the
 * per-country age limits and counts this launch. saveSettings writes the same keys back and
 * flushes. isAnalyticsEnabled derives its answer from the consent fields, falling back to
 * resolveConsentByCountry when the status is UNKNOWN. The rate-dialog counters, together with
 * ModeProgress.stage, decide when a review prompt may appear.
 */
package app.lang

import analytics.event.ServiceApiHolder
import app.game.ModeProgress
import app.game.SumMode
import app.resources.ServiceBridge
import app.resources.SoundManager
import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.Gdx
import java.util.Locale
import java.util.MissingResourceException

object GameSettings {

    enum class PauseReason {
        AD_FULLSCREEN_SHOWING,
        OUTSIDE_APP,
        ONLINE_SERVICE,
        ;
    }

    enum class Theme {
        CLASSIC;
    }

    enum class ConsentStatus {
        UNKNOWN,
        NOT_REQUIRED,
        SHOW_DIALOG,
        AGREED,
        DISAGREED,
        ;
    }

    val gameName = "ConnectMillion"
    val theme = Theme.CLASSIC
    val minAge = 6
    var boardSize = 4
    val defaultBoardSize = 4
    var showHowTo = false
    var showHowToResetAndReachSum = false
    var selectedMode: SumMode? = null
    /**
     * This starting value is replaced in loadSettings by the stored status, or by UNKNOWN when
     * none is stored.
     */
    var consentStatus = ConsentStatus.SHOW_DIALOG
    var userFromUsa = false
    var tfua = false

    /**
     * The assets code reads this as its default decipher key, so it must be set before that code
     * is first used.
     */
    lateinit var binderAssets: String

    /**
     * Looked up by three-letter country code. It stays null if the JSON never loads, which sends
     * resolveConsentByCountry down its no-limit branch.
     */
    var gdprAgeLimits: HashMap<String, Float>? = null

    var showAds = true

    var age = 0
    var appOpenCount = 0


    var pauseReason: PauseReason? = null

    var showRateMeDialog = true
    var rateFlagSeen = false;
    var countDeclinedRateInGame = 0;
    var countDeclinedRateMenu = 0;
    /**
     * loadSettings increments appOpenCount before any check can run, so this threshold of 1 is
     * already met on the first launch (stored 0 becomes 1).
     */
    private val rateMinOpenCount = 1
    var selectedBoardSize: Int? = null
    var rateMeAllowed = false

    /** The remote rate limits allow the in-app review. */
    val isRateMeAllowed get() = ServiceBridge.rateLimitsConfig.canShow()

    fun disableRateMeDialog() {
        showRateMeDialog = false
    }

    private fun isPastFirstStage(): Boolean{
        // The player must have reached stage 2 or later.
        return ModeProgress.stage >= 2
    }

    fun shouldShowRateMeInGame(): Boolean{
        if(DebugFlag.isDebug) Gdx.app.log("game",
            "isShowRateMeDialogInMenu isShowRateMeDialog = $showRateMeDialog, appOpenCount = $appOpenCount, "
                + ", countDeclinedRateMenu = $countDeclinedRateMenu"
        )

        // The in-game prompt is allowed only while no in-game decline has been recorded.
        return showRateMeDialog && countDeclinedRateInGame == 0 && isPastFirstStage()
    }

    fun shouldShowRateMeInMenu(): Boolean{

        if(DebugFlag.isDebug) Gdx.app.log("game",
            "isShowRateMeDialogInMenu isShowRateMeDialog = $showRateMeDialog, appOpenCount = $appOpenCount, "
                + ", countDeclinedRateMenu = $countDeclinedRateMenu"
        )

        // The menu prompt tolerates one decline: counts 0 and 1 pass, and 2 or more block it.
        return showRateMeDialog && countDeclinedRateMenu < 2 &&
            appOpenCount >= rateMinOpenCount && isPastFirstStage()
    }

    val isAnalyticsEnabled: Boolean
        get() {
            if(DebugFlag.isDebug) Gdx.app.log("game", "isEnableAnalytics consentStatus=$consentStatus, age=$age")
            // NOT_REQUIRED and SHOW_DIALOG fall to the else branch and enable analytics. Only
            // UNKNOWN consults age and country.
            return when (consentStatus) {
                ConsentStatus.DISAGREED -> false
                ConsentStatus.AGREED -> true
                ConsentStatus.UNKNOWN -> {
                    // A non-zero age returns from the getter at once, so country resolution runs
                    // only while age is still 0.
                    if (age != 0) return true
                    // Besides returning a value, this call may rewrite consentStatus, tfua and
                    // userFromUsa.
                    !resolveConsentByCountry()
                }
                else -> true
            }
        }

    /**
     * Returns true only when a limit is found for the country and age meets it. For example, with
     * a limit of 16, age 20 yields true and changes nothing. Age 12 sets NOT_REQUIRED and tfua,
     * then yields false.
     */
    fun resolveConsentByCountry(): Boolean {
        var limit: Float? = null
        try {
            // isO3Country throws MissingResourceException when the locale's country has no
            // three-letter code.
            val countryCode = Locale.getDefault().isO3Country
            if (!countryCode.isNullOrEmpty()) {
                userFromUsa = countryCode == "USA"
                limit = gdprAgeLimits?.get(countryCode)
            }
        } catch (e: MissingResourceException) {
            if(DebugFlag.isDebug) Gdx.app.error("game", null, e)

            ServiceApiHolder.serviceApi.logException(e)

            // In this fallback, only two-letter codes starting with ES map to the ESP limit. Any
            // other country leaves the limit null.
            if (Locale.getDefault().country != null) {
                val countryCode = Locale.getDefault().country
                if (countryCode.startsWith("ES")) {
                    limit = gdprAgeLimits?.get("ESP")
                }
            }
        }
        if (limit != null) {
            // toInt truncates the limit, so a limit of 16.5 compares as 16.
            if (age >= limit.toInt()) return true
            consentStatus = ConsentStatus.NOT_REQUIRED
            tfua = true //under age of consent
        } else {
            // Without a limit, ages of 13 and below, including the unset 0, mark tfua. The status
            // is reset to UNKNOWN.
            if (age <= 13) tfua = true
            consentStatus = ConsentStatus.UNKNOWN
            return false
        }
        return false
    }

    fun loadSettings() {
        val settings = Gdx.app.getPreferences(gameName)
        val language = settings.getString(
            "language",
            ""
        )
        if (language.isNotEmpty()) {
            // The stored string must equal a Language constant name, or valueOf throws.
            val savedLanguage = LanguageManager.Language.valueOf(language)
            LanguageManager.loadFromSettings(savedLanguage)
        } else {
            LanguageManager.loadDefaultLanguage()
        }

        appOpenCount = settings.getInteger("appOpenCount", 0)
        boardSize = settings.getInteger("boardSize", defaultBoardSize)
        showHowTo = settings.getBoolean("isShowHowTo", true)
        SoundManager.setSfxOn(settings.getBoolean("isSoundOn", true))
        SoundManager.setMusicOn(settings.getBoolean("isMusicOn", true))
        showHowToResetAndReachSum = settings.getBoolean("isShowHowToResetAndReachSum", true)

        age = settings.getInteger("age", 0)
        tfua = settings.getBoolean("TFUA", false)
        val consent = settings.getString("consentStatus", ConsentStatus.UNKNOWN.name)
        // The stored name must match a ConsentStatus constant, or valueOf throws.
        consentStatus = ConsentStatus.valueOf(consent)
        userFromUsa = settings.getBoolean("isUserFromUSA", false)
        showAds = settings.getBoolean("showAds", true);

        // Load and save use identical key names. Renaming a key on only one side silently resets
        // that value to its default.
        showRateMeDialog = settings.getBoolean("isShowRateMeDialog3", true)
        countDeclinedRateInGame = settings.getInteger("countDeclinedRateInGame3", 0)
        countDeclinedRateMenu = settings.getInteger("countDeclinedRateMenu3", 0)

        // A failed read or parse is logged, and gdprAgeLimits keeps whatever value it already had.
        try {
            val jsonLimits = Gdx.files.internal(
                "data/GDPR_Countries.json"
            )
            gdprAgeLimits =
                Json().fromJson(
                    HashMap::class.java,
                    jsonLimits
                ) as HashMap<String, Float>
        } catch (e: Exception) {
            if(DebugFlag.isDebug) Gdx.app.error("game", null, e)

            ServiceApiHolder.serviceApi.logException(e)
        }
        // The count includes the current launch, but it is persisted only when saveSettings runs.
        ++appOpenCount
        if(DebugFlag.isDebug) Gdx.app.log("game", "Settings loaded, appOpenCount = $appOpenCount, age = $age")
    }

    fun saveSettings() {
        val settings = Gdx.app.getPreferences(gameName)
        settings.putString(
            "language",
            LanguageManager.currCode.toString()
        )
        settings.putInteger("appOpenCount", appOpenCount)
        settings.putInteger("boardSize", boardSize)

        settings.putBoolean("isShowHowTo", showHowTo)
        settings.putBoolean("isSoundOn", SoundManager.isSfxOn())
        settings.putBoolean("isMusicOn", SoundManager.isMusicOn())

        settings.putInteger("age", age)
        settings.putBoolean("TFUA", tfua)
        // toString of an enum constant is its name, which is what valueOf expects in loadSettings.
        settings.putString("consentStatus", consentStatus.toString())
        settings.putBoolean("isUserFromUSA", userFromUsa)
        settings.putBoolean("showAds", showAds);

        settings.putBoolean("isShowRateMeDialog3", showRateMeDialog)
        settings.putInteger("countDeclinedRateInGame3", countDeclinedRateInGame)
        settings.putInteger("countDeclinedRateMenu3", countDeclinedRateMenu)
        settings.putBoolean(
            "isShowHowToResetAndReachSum",
            showHowToResetAndReachSum
        )
        // The puts above only stage values; flush writes them to storage.
        settings.flush()
    }
}
