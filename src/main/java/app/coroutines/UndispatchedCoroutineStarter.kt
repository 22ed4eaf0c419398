/*
 * Runs a suspend function on the calling thread at once, with no dispatch, up to its first
 * suspension. The completion context's thread elements are installed for that synchronous part and
 * restored after it. The outcome, value or exception, goes to the completion unless the function
 * suspended.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

public fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // The debug probe may return a wrapper, so every later resume uses actualCompletion.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The returned old state must be handed back to restoreThreadContext.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            // In finally so the thread's earlier context comes back even when the start throws.
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // An exception before the first suspension becomes a failure result instead of reaching
        // the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A suspended coroutine resumes the completion itself later
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}
