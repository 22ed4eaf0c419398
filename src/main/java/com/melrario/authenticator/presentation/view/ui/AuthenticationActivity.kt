/*
 * Abstract base activity that turns user presence and user verification requests into a confirm
 * dialog, a biometric prompt, or the system device-credential screen, and then reports the
 * outcome. Presence requests go from handlePresenceRequest to a ConfirmDialogFragment.
 * Verification requests go from handleVerificationRequest to authenticate, which uses the
 * biometric prompt on Android P and later when biometrics are usable and otherwise opens the
 * keyguard credential screen, whose result comes back in onActivityResult. Most paths send the
 * result through the callback view model, when it is set, and then call the subclass hook
 * finishUserPresence or finishUserVerification. A broadcast receiver, registered only between
 * onResume and onPause, ends both kinds of consent when the cancellation action arrives.
 */
package com.melrario.authenticator.presentation.view.ui

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import broadcast.BroadcastScope
import broadcast.ScopedBroadcastReceiver
import com.melrario.authenticator.business.R
import app.tokens.list.BiometricErrorMessage
import app.tokens.list.UserPresenceIntent
import app.tokens.list.UserVerificationIntent
import ui.dialog.ConfirmDialogFragment
import app.injection.Logger
import app.callback.NotificationBuilder
import badge.DeviceScreenUtils
import app.viewmodel.UserConsentViewModel
import java.util.ArrayList
import java.util.concurrent.Executor

abstract class AuthenticationActivity : BaseActivity() {
    /**
     * Subclasses assign this view model. Every use is null-checked, so while it is null outcomes
     * reach only the finish hooks and nothing is sent.
     */
    protected var callback: UserConsentViewModel? = null
    /**
     * Replaced by a new fragment on each showConsentDialog call. Subclasses can read it, but only
     * this class writes it.
     */
    protected var dialog: ConfirmDialogFragment? = null
        private set
    /**
     * Replaced each time setupBiometricPrompt runs and stays null until the first biometric
     * prompt.
     */
    protected var biometricPrompt: BiometricPrompt? = null
        private set

    /**
     * These three are assigned only in setupBiometricPrompt, so reading them before a biometric
     * prompt has been set up throws.
     */
    private lateinit var executor: Executor
    private lateinit var authCallback: BiometricPrompt.AuthenticationCallback
    private lateinit var promptInfo: BiometricPrompt.PromptInfo

    // Request waiting for the result of the device credential (PIN/Pattern/Password) screen.
    private var pendingRequest: UserVerificationIntent? = null

    /**
     * Built in onCreate. onPause and onResume depend on onCreate having run first.
     */
    private lateinit var receiver: ScopedBroadcastReceiver

    /**
     * Positive outcomes pass !request.isForegrounded as success, so a foregrounded request reaches
     * these hooks with false even after approval.
     */
    protected abstract fun finishUserPresence(success: Boolean, error: BiometricErrorMessage? = null)
    protected abstract fun finishUserVerification(success: Boolean, error: BiometricErrorMessage? = null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Global scope, listening for the single cancellation action returned by getActions.
        receiver = object : ScopedBroadcastReceiver(applicationContext, BroadcastScope.GLOBAL) {
            override fun getActions(): List<String> {
                    val actions = ArrayList<String>()
                    actions.add("SERVICE_ACTION_PROCEDURE_CANCELLATION")
                    return actions
                }

            // A cancelled procedure ends the pending consent as a timeout.
            override fun onReceive(context: Context, intent: Intent) {
                // Both hooks run whatever kind of consent is pending. Presence gets the timeout
                // error, while verification gets the default null error.
                if ("SERVICE_ACTION_PROCEDURE_CANCELLATION" == intent.action) {
                    Logger.error(TAG, "User presence/verification timed out.")
                    finishUserPresence(false, BiometricErrorMessage.USER_CONSENT_TIMEOUT)
                    finishUserVerification(false)
                }
            }
        }
    }

    override fun onPause() {
        // Unregistering here means a cancellation broadcast sent while the activity is paused is
        // not seen.
        receiver.unregister()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        receiver.register()
    }

    protected fun handlePresenceRequest(request: UserPresenceIntent?) {
        // The notification is cancelled before the null check, so a null request cancels
        // notification id 0.
        NotificationBuilder.cancelNotification(
            applicationContext,
            request?.getNotificationId() ?: 0
        )
        if (request == null) {
            finishUserPresence(false)
            return
        }

        showConsentDialog(request)
    }

    protected fun handleVerificationRequest(request: UserVerificationIntent?) {
        NotificationBuilder.cancelNotification(
            applicationContext,
            request?.getNotificationId() ?: 0
        )

        if (request == null) {
            finishUserVerification(false)
            return
        }
        // Lock-screen requests are handed to startUnlock, and the hook is told false at once
        // without waiting for the unlock to finish.
        if (request.isLockScreen) {
            if (callback != null) {
                callback!!.startUnlock(applicationContext, request)
            }
            finishUserVerification(false)
            return
        }

        authenticate(request)
    }

    private fun showConsentDialog(request: UserPresenceIntent) {
        Logger.warn(TAG, request.toString())
        // Both buttons send the presence result (true for positive, false for negative, fourth
        // argument false) and then finish the same way.
        val listener: ConfirmDialogFragment.ConfirmListener = object : ConfirmDialogFragment.ConfirmListener {
            override fun onPositive() {
                if (callback != null) {
                    callback!!.sendPresenceResult(
                        applicationContext,
                        request,
                        true,
                        false
                    )
                }
                finishUserPresence(!request.isForegrounded)
            }

            override fun onNegative() {
                if (callback != null) {
                    callback!!.sendPresenceResult(
                        applicationContext,
                        request,
                        false,
                        false
                    )
                }
                finishUserPresence(!request.isForegrounded)
            }
        }
        dialog = ConfirmDialogFragment()
        dialog!!.setTitle(request.title)
        dialog!!.setMessage(request.message)
        dialog!!.setListener(listener)
        dialog!!.show(supportFragmentManager, TAG)
    }

    private fun authenticate(request: UserVerificationIntent) {
        Logger.warn(TAG, request.toString())

        DeviceScreenUtils.dismissKeyguard(this)

        // Below API 28 the biometric prompt is never tried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Below Android P the device credential screen is used directly.
            launchDeviceCredential(request)
        } else {
            if (canUseBiometrics()) {
                setupBiometricPrompt(request)
            } else {
                // No usable biometrics: fall back to the device credential screen.
                launchDeviceCredential(request)
            }

        }
    }

    /**
     * Only BIOMETRIC_SUCCESS returns true. The listed error codes just log, and any other code
     * also falls through to false.
     */
    private fun canUseBiometrics(): Boolean {
        val biometricManager = BiometricManager.from(this)

        when (biometricManager.canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                Logger.debug(TAG, "App can authenticate using biometrics.")
                return true
            }

            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ->
                Logger.error(TAG, "No biometric features available on this device.")

            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ->
                Logger.error(TAG, "Biometric features are currently unavailable.")

            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
                Logger.error(
                    TAG,
                    "The user hasn't associated any biometric credentials with their account."
                )
        }

        return false
    }

    private fun setupBiometricPrompt(request: UserVerificationIntent) {
        // The main executor delivers the callbacks on the main thread, where the dialog code and
        // finish hooks run.
        executor = ContextCompat.getMainExecutor(this)
        authCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Logger.error(TAG, String.format("Authentication error: Code = %d, Message = %s", errorCode, errString))
                when (errorCode) {
                    // Handler() binds to the current (main) looper, so the credential screen opens
                    // after the callback returns rather than inside it.
                    BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                        // The negative button switches to the device credential screen.
                        Handler().post { launchDeviceCredential(request) }
                    }

                    // Neither a result nor a finish call happens, so the request stays open until
                    // something else ends it, such as the cancellation broadcast.
                    BiometricPrompt.ERROR_CANCELED -> {
                        // Cancelled: nothing is reported.
                    }

                    else -> {
                        // Every other error code, lockouts included, sends false and finishes with
                        // USER_AUTHENTICATION_ERROR.
                        if (callback != null) {
                            callback!!.sendVerificationResult(
                                applicationContext,
                                request,
                                false
                            )
                        }
                        finishUserVerification(false, BiometricErrorMessage.USER_AUTHENTICATION_ERROR)
                    }
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)

                Logger.debug(TAG, "Authentication succeeded.")
                if (callback != null) {
                    callback!!.sendVerificationResult(
                        applicationContext,
                        request,
                        true
                    )
                }
                finishUserVerification(!request.isForegrounded)
            }

            // One unrecognised attempt: the prompt stays open for another try, so this is only
            // logged.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()

                Logger.error(TAG, "Authentication failed.")
            }
        }
        // Device credential is disallowed inside the prompt, so its negative button (the
        // PIN/password/pattern text) is the only route to the credential screen.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(request.title)
            .setDescription(request.message)
            .setNegativeButtonText(getString(R.string.pin_password_pattern))
            .setConfirmationRequired(false)
            .setDeviceCredentialAllowed(false)
            .build()
        biometricPrompt = BiometricPrompt(this, executor, authCallback)
        biometricPrompt!!.authenticate(promptInfo)
    }

    private fun launchDeviceCredential(request: UserVerificationIntent) {
        val km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        val intent = km.createConfirmDeviceCredentialIntent(request.title, request.message)
        // The intent is null when no secure lock is set. In that case no screen opens and
        // verification is reported as failed.
        if (intent != null) {
            try {
                // Request code 1234 is matched in onActivityResult. pendingRequest is stored only
                // when the launch did not throw.
                startActivityForResult(intent, 1234)
                pendingRequest = request
            } catch (e: Exception) {
                // The credential screen could not be started; the request is left as is.
            }
        } else {
            // Reached when the device has no secure lock, so no credential screen can be shown.
            if (callback != null) {
                callback!!.sendVerificationResult(applicationContext, request, false)
            }
            finishUserVerification(false, BiometricErrorMessage.CONFIRM_DEVICE_CREDENTIAL_FAILED)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes pass to super only.
        if (requestCode == 1234) {
            // A recreated activity has lost pendingRequest; the view model, kept across the change,
            // still holds the request that opened the credential screen.
            pendingRequest = pendingRequest ?: callback?.getVerificationEvents()?.value
            // Any result other than RESULT_OK, including the user backing out, counts as failure.
            val success = resultCode == RESULT_OK
            if (success) {
                if (callback != null) {
                    // Throws if neither pendingRequest nor the view model held a request.
                    callback!!.sendVerificationResult(applicationContext, pendingRequest!!, true)
                }
                finishUserVerification(!(pendingRequest?.isForegrounded!!))

            } else {
                if (callback != null) {
                    callback!!.sendVerificationResult(applicationContext, pendingRequest!!, false)
                }
                finishUserVerification(false, BiometricErrorMessage.CONFIRM_DEVICE_CREDENTIAL_FAILED)
            }
        }
    }

    companion object {
        /**
         * The simple class name, exposed to other code through getTag.
         */
        private val TAG: String = AuthenticationActivity::class.java.getSimpleName()
        fun getTag(): String = TAG
    }
}
