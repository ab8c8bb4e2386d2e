/*
 * Checks that Adapter.adapt turns a request into a response that holds the very same request
 * object and its body text.
 */
package app.convert

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import request.Request

class AdapterTest {
    @Test
    fun responseAnswersTheRequestWithItsBody() {
        val request = Request("score=10")
        val response = Adapter.adapt(request)
        assertSame(request, response.request)
        assertEquals("score=10", response.body)
    }
}
