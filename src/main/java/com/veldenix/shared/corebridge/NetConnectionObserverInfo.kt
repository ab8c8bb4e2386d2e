/*
 * Describes one network-connection observer and its callback. Equality and hash use only
 * observerType, so a second info with the same type counts as a duplicate in sets and map keys,
 * whatever its other settings.
 */
package com.veldenix.shared.corebridge

import com.veldenix.shared.sam.CallbackResult

class NetConnectionObserverInfo<T : Any> constructor(
    val observerType: T,
    val notifyOnlyOnNetworkEnabled: Boolean = false,
    val notifyMinIntervalInSeconds: Int = 5,
    val callbackResult: CallbackResult<Boolean>
) {

    /**
     * Infos with the same observerType are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is NetConnectionObserverInfo<*> && observerType == other.observerType
    }

    override fun hashCode(): Int {
        return observerType.hashCode()
    }
}
