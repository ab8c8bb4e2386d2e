/*
 * Lists setting and device-info keys, each with a numeric code, a string key name and a value slot
 * that starts null.
 */
package analytics.event

/**
 * Because value is a var on enum constants, each key's value is shared by every user of that
 * constant in the process.
 */
enum class SettingKey(private val code: Int, val key: String, var value: String? = null) {
    AGE(1001, "selectedAge"),
    RATING_VAL(1002, "rating"),
    BOARD_SIZE(1003, "selectedBoardSize"),
    BACKGROUND(1004, "selectedBgr"),
    XO_SET(1005, "selectedSetXO"),

    // system info
    DEVICE_ASPECT_RATIO(1100, "deviceAspectRatio"),
    DEVICE_DIAGONAL(1110, "deviceDiagonal"),
    DEVICE_WIDTH_HEIGHT(1120, "deviceWidthHeight"),
    DEVICE_SCREEN_INFO(1130, "deviceScreenInfo"),
    LANGUAGE(1140, "selectedLanguage");
}
