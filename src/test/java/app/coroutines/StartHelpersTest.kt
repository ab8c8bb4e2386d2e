/*
 * Runs three coroutine start helpers against one shared completion that appends each result. The
 * list must read a!, b!, c?, which is the order in which the helpers were called.
 */
package app.coroutines

import app.coroutine.createCoroutineUnintercepted
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

class StartHelpersTest {
    @Test
    fun eachHelperRunsTheBlockIntoItsCompletion() {
        val results = mutableListOf<Any?>()
        val completion = Continuation<String>(EmptyCoroutineContext) { results += it.getOrThrow() }
        val block: suspend (String) -> String = { "$it!" }
        block.startCoroutineUndispatched("a", completion)
        block.startCoroutineCancellable("b", completion)
        val receiverBlock: suspend String.() -> String = { "$this?" }
        // The created coroutine runs only once it is resumed; resuming with Unit runs the block
        // with "c" as its receiver.
        receiverBlock.createCoroutineUnintercepted("c", completion).resumeWith(Result.success(Unit))
        assertEquals(listOf("a!", "b!", "c?"), results)
    }
}
