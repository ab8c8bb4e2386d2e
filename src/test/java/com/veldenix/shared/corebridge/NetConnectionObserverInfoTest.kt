package com.veldenix.shared.corebridge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class NetConnectionObserverInfoTest {
    @Test
    fun infoEqualsAndHashesAsItsObserverType() {
        val info = NetConnectionObserverInfo("wifi", callbackResult = { _: Boolean -> })
        assertEquals(info, "wifi")
        assertNotEquals(info, "cell")
        assertEquals("wifi".hashCode(), info.hashCode())
    }
}
