/*
 * Checks that NetConnectionObserverInfo compares by its observer type string alone. Two infos with
 * the same type but different callbacks are equal, and the hash is the type's own hash, so indexOf
 * and remove find an info by its type.
 */
package com.veldenix.shared.corebridge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NetConnectionObserverInfoTest {
    @Test
    fun infosOfOneObserverTypeAreEqualSoListsFindAndRemoveThem() {
        val info = NetConnectionObserverInfo("wifi", callbackResult = { _: Boolean -> })
        val infos = mutableListOf(info, NetConnectionObserverInfo("cell", callbackResult = { _: Boolean -> }))
        assertEquals(0, infos.indexOf(NetConnectionObserverInfo("wifi", callbackResult = { _: Boolean -> })))
        assertEquals("wifi".hashCode(), info.hashCode())
        assertTrue(infos.remove(info))
    }
}
