/*
 * Entry point for the rewarded-ad requests that ServiceApiHandler routes by message code; load and
 * show hand the launcher and the caller's status listener to a RewardedAdLogger created along with
 * the manager.
 */
package ads

import com.veldenix.connectmillion.android.AndroidLauncher
import com.veldenix.connectmillion.api.AdCallbackStatusCode

class RewardedAdManager(launcher: AndroidLauncher) {
    private val logger = RewardedAdLogger(launcher)

    fun onResume() {

    }

    fun setMuted(isMuted: Boolean) {

    }

    fun dispose() {

    }

    fun loadRewardedAd(launcher: AndroidLauncher, onRewardedAdLoadListener: (code: AdCallbackStatusCode) -> Unit) {
        logger.logLoadRewardedAd(launcher, onRewardedAdLoadListener = onRewardedAdLoadListener)
    }

    fun showRewardedAd(launcher: AndroidLauncher, onRewardedAdShowListener: (code: AdCallbackStatusCode, rewardAmount: Int?) -> Unit) {
        logger.logShowRewardedAd(launcher, onRewardedAdShowListener)
    }
}
