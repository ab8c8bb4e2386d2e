/*
 * A single-method interface, so Kotlin lambdas can implement it directly.
 */
package com.veldenix.shared.sam

/**
 * Receives the result of an asynchronous step (a dialog closing, a sign-in finishing).
 */
fun interface CallbackResult<T> {
    fun onResult(result: T)
}
