/*
 * Writes debug-only log lines for rewarded-ad setup, load and show requests; every message is
 * gated on LogConfig.isDebug, so release builds log nothing. RewardedAdManager creates one
 * instance and forwards its load and show calls here.
 */
package ads

import android.util.Log
import analytics.LogConfig
import com.veldenix.connectmillion.android.AndroidLauncher
import com.veldenix.connectmillion.api.AdCallbackStatusCode

internal class RewardedAdLogger(launcher: AndroidLauncher) {
    init {
        try {
            if (LogConfig.isDebug) {
                Log.i(LogConfig.tag, "[RewardedAd] init success")
            }
        } catch (issue: IllegalArgumentException) {
            if (LogConfig.isDebug) {
                Log.e(LogConfig.tag, null, issue)
            }
        }
    }

    fun logLoadRewardedAd(launcher: AndroidLauncher, onRewardedAdLoadListener: (code: AdCallbackStatusCode) -> Unit) {
        if (LogConfig.isDebug) {
            Log.i(LogConfig.tag, "[RewardedAd] loadRewardedAd")
        }
    }

    fun logShowRewardedAd(launcher: AndroidLauncher, onRewardedAdShowListener: (code: AdCallbackStatusCode, rewardAmount: Int?) -> Unit) {
        if (LogConfig.isDebug) {
            Log.i(LogConfig.tag, "[RewardedAd] showRewardedAd")
        }
    }
}
