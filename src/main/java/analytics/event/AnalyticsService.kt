package analytics.event

/**
 * Every analytics backend implements this contract, and callers reach it through serviceApi.
 */
interface AnalyticsService {
    fun init()
    fun setConsent(consent: Boolean)
    fun logSetting(setting: SettingKey)
    fun logScreen(screenName: String)
    fun logParam(key: String, value: Any)
    fun flush()
    fun logTiming(eventName: String, time: Long)
    fun logError(error: Throwable)
    fun logEventName(eventName: String)
    fun logEventType(eventType: AnalyticsEvent)
    fun logFlag(flag: String, flagValue: Boolean)
    fun reset()
}
