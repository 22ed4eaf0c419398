/*
 * Keeps App's foreground flag in step with the process lifecycle, and logs a warning on each
 * change.
 */
package com.melrario.authenticator.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.injection.Logger

/**
 * Define Actions for Application Lifecycle Events.
 */

class ApplicationObserver : LifecycleObserver {

    /**
     * ON_STOP comes from the process lifecycle, not from any single activity, so it marks the
     * whole app as backgrounded.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        Logger.warn("ApplicationObserver", "App goes to background.")
        App.setForeground(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        Logger.warn("ApplicationObserver", "App goes to foreground.")
        App.setForeground(true)
    }
}
