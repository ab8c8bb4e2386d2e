package com.veldenix.shared.corebridge

import com.veldenix.shared.sam.CallbackResult

class NetConnectionObserverInfo<T : Any> constructor(
    val observerType: T,
    val notifyOnlyOnNetworkEnabled: Boolean = false,
    val notifyMinIntervalInSeconds: Int = 5,
    val callbackResult: CallbackResult<Boolean>
) {

    fun getKey(): T = observerType

    /**
     * Compares the key with the other object itself, so an info equals its bare observerType
     * value.
     */
    override fun equals(other: Any?): Boolean {
        return getKey() == other
    }

    override fun hashCode(): Int {
        return getKey().hashCode()
    }
}
