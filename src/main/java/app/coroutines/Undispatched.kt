/*
 * Starts coroutine bodies immediately in the caller's stack frame, without going through a
 * dispatcher. startCoroutineUndispatched runs a suspend lambda under the completion's thread
 * context and delivers its value or failure through that continuation. The two ScopeCoroutine
 * helpers return the value directly, or COROUTINE_SUSPENDED, after completing the scope coroutine
 * once through makeCompletingOnce. Visibility checks are suppressed so kotlinx.coroutines
 * internals can be reached.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

@PublishedApi
internal fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(
        receiver: R, completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Installs the context's thread elements for this call. The finally block restores them
        // whether the body returns, suspends or throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw goes to the completion instead of propagating to the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // When the body suspended, it resumes the completion itself later.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Starts [block] in the current call-frame and returns its result,
 * or [COROUTINE_SUSPENDED] if it suspended or has to wait for children.
 * An exceptional completion is rethrown.
 **/
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children are still running, so the final value will be delivered later rather than returned
    // now.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}

/**
 * Like [startUndispatchedOrReturn], but a [TimeoutCancellationException] raised for this coroutine
 * is not rethrown; the result of [block] is returned instead.
 **/
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Only a timeout raised by this very coroutine is ignored. A timeout from an outer scope
        // is rethrown.
        if (cause is TimeoutCancellationException && cause.coroutine === this) {
            // The block's own outcome is used: its exception is rethrown, or else its value is
            // returned.
            if (result is CompletedExceptionally)
                throw result.cause
            return result
        } else
            throw cause
    }
    return state.unboxState()
}
