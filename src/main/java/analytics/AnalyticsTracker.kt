/*
 * Wraps Firebase Analytics and Crashlytics in one process-wide tracker. initialize must run before
 * instance is read, because instance reads a lateinit field. Only the first initialize call builds
 * the tracker, and later calls are ignored. Event and property calls catch exceptions from
 * Firebase and pass them to AppLogger, so a failed log never reaches the caller.
 */
package analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import analytics.event.AnalyticsEvent
import analytics.event.SettingKey
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.atomic.AtomicBoolean
import logging.AppLogger

class AnalyticsTracker private constructor(context: Context){

    //Firebase Analytics
    private val enabled = true
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    init {
        // If getInstance throws, firebaseAnalytics stays unset and the exception is only logged in
        // debug builds.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            // This runs only after firebaseAnalytics is set, so if it throws, analytics still
            // works and the same catch handles the exception.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        } catch (e: Exception){
            if (LogConfig.isDebug)
                Log.e(LogConfig.tag, null, e)
        }
    }

    /**
     * Throws if the init block failed to set firebaseAnalytics.
     */
    fun enableCollection(enabled: Boolean){
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled)
    }

    fun trackEvent(event: AnalyticsEvent){
        if (!enabled) return
        try{
            val bundle = Bundle()
            bundle.putString("event", event.toString())
            // Ordinals are compared, so award events must stay declared
            // contiguously from AWARD_STUDENT to AWARD_GRAND_MASTER; anything else logs as
            // "click".
            if ((event.ordinal >= AnalyticsEvent.AWARD_STUDENT.ordinal) && (event.ordinal <= AnalyticsEvent.AWARD_GRAND_MASTER.ordinal)) {
                firebaseAnalytics.logEvent("award", bundle)
            } else firebaseAnalytics.logEvent("click", bundle)
        } catch (e: Exception){
            AppLogger.logException(e)
        }
    }

    /**
     * Each event is tracked on its own, so one failing event is logged and the rest are still
     * sent.
     */
    fun trackEvents(events: List<AnalyticsEvent>){
        for (event in events)
            trackEvent(event)
    }

    fun recordException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    fun trackProperties(props: List<SettingKey>) {
        for (prop in props)
            trackProperty(prop)
    }

    fun trackProperty(prop: SettingKey) {
        if (!enabled) return
        try {
            // trackProperties also reaches this line, once per SettingKey, so each property's
            // failure is caught separately.
            firebaseAnalytics.setUserProperty(prop.key, prop.value)
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    companion object{
        private lateinit var INSTANCE: AnalyticsTracker
        /**
         * getAndSet checks and marks in one atomic step, so concurrent initialize calls construct
         * at most one tracker.
         */
        private val initialized = AtomicBoolean()

        fun initialize(ctx: Context) {
            if (!initialized.getAndSet(true)) {
                INSTANCE = AnalyticsTracker(ctx)
            }
        }

        /**
         * Reading this before initialize throws UninitializedPropertyAccessException.
         */
        val instance: AnalyticsTracker get() = INSTANCE

    }
}
