/*
 * Builds Handlers for a Looper, picking the async variant where the platform offers one, and uses
 * one on the main looper to create a main dispatcher once when the file loads.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Volatile so a write on one thread is seen by readers on others.
 */
@Volatile
private var choreographer: Choreographer? = null

/**
 * runCatching leaves this null if building the handler or dispatcher throws.
 */
private val mainDispatcher: SealedMainDispatcher? = runCatching {
    HandlerMainDispatcher(
        createHandler(Looper.getMainLooper(), true)
    )
}.getOrNull()

fun createHandler(
    looper: Looper,
    async: Boolean
): Handler {
    // Non-async requests, and API levels below 16, get a plain Handler.
    if (!async || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        return Handler(looper)
    }
    // From API 28 the static createAsync factory is looked up and called by reflection.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return Handler::class.java.getDeclaredMethod(
            "createAsync",
            Looper::class.java
        ).invoke(null, looper) as Handler
    }

    // Below API 28 the async handler is created through the hidden constructor
    return try {
        Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java, Boolean::class.javaPrimitiveType
        )
            .newInstance(looper, null, true)
    } catch (e: NoSuchMethodException) {
        // Hidden constructor absent. Fall back to non-async constructor.
        Handler(looper)
    }
}
