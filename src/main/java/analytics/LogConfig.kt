/*
 * Constant log tag and debug flag that gate this package's logging.
 */
package analytics

object LogConfig {
    val tag = "game"
    val isDebug = false
}
