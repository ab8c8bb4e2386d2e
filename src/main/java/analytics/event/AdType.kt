/*
 * Pairs each ad kind with a fixed integer code; rewarded ads have separate load and show entries.
 */
package analytics.event

enum class AdType(val code: Int) {
    BANNER(1),
    INTERSTITIAL(2),
    REWARDED_AD_LOAD(3),
    REWARDED_AD_SHOW(4)
}
