package com.melrario.authenticator.app

/**
 * The app-wide state UserConsentService routes on: whether the app is in the foreground
 * (ApplicationObserver keeps App's flag) and whether a session has been started in App.
 */
class AppState {
    fun isAppForeground(): Boolean = App.isForeground()

    fun isLoggedIn(): Boolean = App.isStarted()
}
