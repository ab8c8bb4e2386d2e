/*
 * Starts a suspend lambda, or a continuation that already exists, through its context's
 * interceptor in the cancellable way kotlinx.coroutines uses internally, which needs the opt-in
 * above. Both entry points share one rule: if creating or first resuming the coroutine throws, the
 * failure is delivered to the completion continuation and is also rethrown to the caller.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

@PublishedApi
internal fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    // A failure while creating or starting the coroutine goes to completion and is then rethrown
    // to the caller.
    try {
        // createCoroutineUnintercepted builds the coroutine ending in completion. intercepted
        // wraps it with the context's interceptor, and resumeCancellableWith runs its first step
        // there, passing onCancellation along.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (t: Throwable) {
        completion.resumeAndRethrow(t)
    }
}

// Передает исключение в continuation и пробрасывает его дальше
private fun Continuation<*>.resumeAndRethrow(t: Throwable): Nothing {
    resumeWith(Result.failure(t))
    throw t
}

@PublishedApi
internal fun Continuation<Unit>.startCoroutineCancellable(completion: Continuation<*>) {
    // The same start path as above, for a continuation that already exists.
    try {
        intercepted().resumeCancellableWith(Result.success(Unit), null)
    } catch (t: Throwable) {
        completion.resumeAndRethrow(t)
    }
}
