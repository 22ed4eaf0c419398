/*
 * Starts coroutines through the context's dispatcher with a cancellable first resume. Both entry
 * points go through runSafely, so an exception thrown while starting is sent to the completion as
 * a failure and then rethrown to the caller.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

private inline fun runSafely(
    completion: Continuation<*>, block: () -> Unit
) {
    try {
        // Covers creating, intercepting and dispatching, so a throwing dispatcher still resumes
        // the completion.
        block()
    } catch (e: Throwable) {
        dispatcherFailure(completion, e)
    }
}

// Reports the failure to the completion, then rethrows it
private fun dispatcherFailure(completion: Continuation<*>, e: Throwable) {
    completion.resumeWith(Result.failure(e))
    throw e
}

internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>, onCancellation:((cause: Throwable) -> Unit)? = null
) = runSafely(completion) {
    // The coroutine is created without an interceptor, then intercepted() wraps it for the
    // context's dispatcher; onCancellation is passed on for a resume that finds the coroutine
    // cancelled.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
}

/**
 * Resumes an existing continuation with Unit through its dispatcher, reporting start failures to
 * fatalCompletion.
 */
internal fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) =
    runSafely(fatalCompletion) {
        intercepted().resumeCancellableWith(Result.success(Unit))
    }
