/*
 * Five outcomes, with separate success and failure values for loading and showing.
 */
package com.veldenix.connectmillion.api

/**
 * Outcome that RewardedAdManager reports to a load or show listener.
 */
enum class AdCallbackStatusCode {
    LOADED,
    FAILED_TO_LOAD,
    SHOWN,
    FAILED_TO_SHOW,
    DISMISSED
}
