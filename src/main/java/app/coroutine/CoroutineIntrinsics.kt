@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>,
): Continuation<Unit> {
    // Coroutine creation is reported to the debug probes, and the new coroutine completes into
    // whatever continuation they return.
    val probeCompletion = probeCoroutineCreated(completion)
    // Compiled suspend lambdas extend BaseContinuationImpl and build their own state machine via
    // create; any other suspend function type is wrapped below.
    return if (this is BaseContinuationImpl)
        create(receiver, probeCompletion)
    else {
        createCoroutineFromSuspendFunction(probeCompletion) {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, it)
        }
    }
}

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
private inline fun <T> createCoroutineFromSuspendFunction(
    completion: Continuation<T>,
    crossinline block: (Continuation<T>) -> Any?,
): Continuation<Unit> {
    val context = completion.context
    // label == 0 when coroutine is not started yet (initially) or label == 1 when it was
    return if (context === EmptyCoroutineContext)
        object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        // The first resume runs the block exactly once. Label 1 then expects the
                        // block's own result if it suspended.
                        label = 1
                        result.getOrThrow() // Rethrow exception if trouble
                        block(this) // The result here is suspension point or exception
                    }

                    1 -> {
                        // Label 2 marks completion, so any later resume fails with the error
                        // below.
                        label = 2
                        result.getOrThrow() // Rethrow exception if trouble
                    }

                    else -> error("This coroutine had already completed")
                }
        }
    else
        object : ContinuationImpl(completion as Continuation<Any?>, context) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        result.getOrThrow() // Rethrow exception if trouble
                        block(this) // The result here is suspension point or exception
                    }

                    1 -> {
                        label = 2
                        result.getOrThrow() // Rethrow exception if trouble
                    }

                    else -> error("This coroutine had already completed")
                }
        }
}

/**
 * Returns this continuation intercepted by its context's interceptor when it is a [ContinuationImpl],
 * or this continuation itself otherwise.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.intercepted() ?: this
