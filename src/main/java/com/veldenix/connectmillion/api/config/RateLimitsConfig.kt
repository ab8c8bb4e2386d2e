/*
 * toString shows only enabled and disabledRegions, and the array prints as its default Array
 * string.
 */
package com.veldenix.connectmillion.api.config

class RateLimitsConfig(val enabled: Boolean = true, var rateLimited: Boolean = true,
                       val disabledRegions: Array<String>? = null) {
    override fun toString(): String {
        return "{ isEnabled=$enabled, disabledRegions=$disabledRegions }"
    }
}
