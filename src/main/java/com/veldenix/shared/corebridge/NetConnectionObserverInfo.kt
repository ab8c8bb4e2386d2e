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
     * Infos with the same observerType are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is NetConnectionObserverInfo<*> && getKey() == other.getKey()
    }

    override fun hashCode(): Int {
        return getKey().hashCode()
    }
}
