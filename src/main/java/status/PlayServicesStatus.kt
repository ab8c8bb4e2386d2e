/*
 * Only SUCCEED lets AndroidLauncher.mustWaitForServices go on; every other value makes it wait.
 */
package status

/** What GameServicesManager.checkPlayServices makes of the Play services availability code. */
enum class PlayServicesStatus {
    SUCCEED,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_MISSING,
    SERVICE_DISABLED,
    SERVICE_INVALID,
    NETWORK_ERROR,
    UNKNOWN
}
