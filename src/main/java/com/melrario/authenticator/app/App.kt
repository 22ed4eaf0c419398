package com.melrario.authenticator.app

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import app.injection.FeatureFlags
import app.injection.Logger
import app.injection3.AppComponent
import app.injection3.DaggerAppComponent
import app.logging.AppLogger
import com.melrario.authenticator.data.database.MyDatabase
import crypto.EcKeyUtils
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import app.injection2.HasInjector
import javax.inject.Inject
import network.NetworkConnectivity

class App : android.app.Application(), HasInjector {

    companion object {
        @JvmField
        var debugEnabled = false

        @JvmField
        val installInfo = InstallInfo()

        @JvmField
        val appState = AppState()

        private lateinit var mInstance: App
        private lateinit var mInjector: AppComponent

        private var foreground = false
        private var started = false

        private lateinit var mDefaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler

        private val exceptionHandler =
            Thread.UncaughtExceptionHandler { paramThread, paramThrowable ->
                handleUncaughtException(
                    paramThread,
                    paramThrowable
                )
            }

        private fun handleUncaughtException(thread: Thread, //Thread
                                            e: Throwable)  //Exception
        {
            // dont swallow up exception. log uncaught exception events.
            Logger.errorWithException(
                "UNCAUGHT FATAL EXCEPTION",
                e.message ?: "UNKNOWN FATAL EXCEPTION",
                e as? Exception ?: Exception(e)
            )
            // Passing on to the previous handler keeps the normal crash handling after logging, so
            // the exception is not swallowed.
            mDefaultUncaughtExceptionHandler.uncaughtException(thread, e)
        }

        @JvmStatic
        val app: App
            get() = Companion.mInstance

        /** The running application, for the Java callers that read it as a field. */
        @JvmField
        var instance: App? = null

        @JvmStatic
        fun getInstance(): App = Companion.mInstance

        @JvmStatic
        val application: Application
            get() = Companion.mInstance

        @JvmStatic
        val appContext: Context
            get() = Companion.mInstance.applicationContext

        @JvmStatic
        val context: Context
            get() = Companion.mInstance

        fun appContext(): Context = Companion.mInstance.applicationContext

        @JvmStatic
        fun getComponent(): AppComponent {
            return mInjector
        }

        @get:JvmName("appComponentValue")
        val appComponent: AppComponent
            get() = mInjector

        @JvmStatic
        fun getAppComponent(): AppComponent = mInjector

        fun appComponent(): AppComponent = mInjector

        @get:JvmName("componentValue")
        val component: AppComponent
            get() = mInjector

        // Set while the newer main screen exists (between its onCreate and onDestroy).
        private var mainActivityActive = false

        @JvmStatic
        fun setMainActivityActive(active: Boolean) {
            mainActivityActive = active
        }

        @JvmStatic
        fun isMainActivityActive(): Boolean = mainActivityActive

        fun isForeground(): Boolean {
            return foreground
        }

        fun setForeground(foreground: Boolean) {
            Companion.foreground = foreground
        }

        // Set false when the QR scanner starts and true when it is destroyed.
        private var authenticationActivityRunning = false

        fun setAuthenticationActivityRunning(running: Boolean) {
            authenticationActivityRunning = running
        }

        fun isStarted(): Boolean {
            return started
        }

        fun setStarted(started: Boolean) {
            Companion.started = started
        }
    }

    @Inject
    lateinit var dispatchingInjector: DispatchingAndroidInjector<Any>

    fun appComponent(): AppComponent = mInjector

    override fun androidInjector(): AndroidInjector<Any> {
        return dispatchingInjector
    }

    override fun onCreate() {
        super.onCreate()
        // Both lateinit fields are set first. Reading app, appContext or getComponent() before
        // onCreate throws UninitializedPropertyAccessException.
        mInstance = this
        instance = this
        mInjector = DaggerAppComponent.builder().application(this).build()
        // This fills dispatchingInjector. It must run before androidInjector() is asked for
        // anything.
        mInjector.injectAppMember(this)

        // default exception handler
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)

        // LOG and ERROR events are stored in MyDatabase's log table from here on.
        AppLogger.logStore = MyDatabase.getInstance(this).logDao()

        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())

        // Connectivity callbacks are registered only when this flag is set.
        if (FeatureFlags.instance.isSecureStorageAvailable) {
            NetworkConnectivity.instance.registerCallbacks(this)
        }

        EcKeyUtils()
    }
}
