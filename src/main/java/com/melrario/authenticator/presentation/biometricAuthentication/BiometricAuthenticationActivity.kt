/*
 * Runs the biometric step of an authentication request that arrives by intent and reports its
 * outcome before closing. The intent goes to BiometricAuthenticationViewModel, and the user
 * presence and user verification results it publishes are observed here and routed through the
 * base class. These results end in finishUserPresence or finishUserVerification, which close the
 * screen. The denyRequestOnDestroy flag links those endings to onDestroy: only the verification
 * path clears it, so leaving any other way sends a not-granted result for the source action named
 * in the launching intent.
 */
package com.melrario.authenticator.presentation.biometricAuthentication

import android.content.Intent
import android.os.Bundle
import android.view.Menu

import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope

import base.BaseAuthenticationActivity

import biometric.BiometricAuthenticationViewModel

import com.melrario.authenticator.model.UserIssue

import databinding.ActivityBiometricAuthenticationBinding

import logging.logDebug

import presence.UserPresenceCallback

import resources.R

import utils.showMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BiometricAuthenticationActivity :
    BaseAuthenticationActivity() {
    /**
     * Stays null until setupBinding inflates the layout.
     */
    private var binding: ActivityBiometricAuthenticationBinding? = null
    /**
     * Starts true so that any exit except finishUserVerification counts as a refusal in onDestroy.
     */
    private var denyRequestOnDestroy = true

    private val viewModel: BiometricAuthenticationViewModel by viewModels()

    /**
     * Also called from onNewIntent, so a request delivered to an already running screen still
     * reaches the view model.
     */
    override fun onIntentReceived(intent: Intent) {
        viewModel.handleIntent(intent)
    }

    override fun setupBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_biometric_authentication_upa)
    }

    override fun restoreState(savedInstanceState: Bundle?) {
    }

    override fun setupToolbar() {
    }

    override fun setupListeners() {
    }

    /**
     * The base observers are set up and the view model attached before this screen subscribes to
     * the presence, verification and warning streams.
     */
    override fun setupObservers() {
        super.setupObservers()
        attachViewModel(viewModel)
        viewModel.userPresence.observe(this, ::onUserPresenceChanged)
        viewModel.userVerification.observe(this, ::onUserVerificationChanged)

        viewModel.warningMessage.observe(this) { warning ->
            showMessage(this, warning, "WARNING")
        }
    }

    override fun setupViews() {
    }

    /**
     * Closes the presence step: with an issue it waits 200 ms after showing it, and with none it
     * finishes at once; denyRequestOnDestroy stays set either way, so onDestroy then reports the
     * request as not granted.
     */
    override fun finishUserPresence(
        isAllowed: Boolean,
        reason: UserIssue?,
        callback: UserPresenceCallback?
    ) {
        logDebug(
            0,
            "finishUserPresence: idle: $isAllowed " +
                    "issue: ${reason?.message}"
        )

        // Safe-call makes this a no-op when no presence dialog is open.
        userPresenceDialog()?.dismiss()

        if (reason != null) {
            viewModel.showIssue(reason)
            lifecycleScope.launch(Dispatchers.Main) {
                delay(200L)
                finish()
            }
        } else {
            finish()
        }
    }

    override fun finishUserVerification(
        didUserConsent: Boolean,
        authorizationFailedIssue: UserIssue?
    ) {
        logDebug(
            0,
            "finishUserVerification: idle: $didUserConsent " +
                    "issue: ${authorizationFailedIssue?.message}"
        )

        // Cleared before finishing so that the later onDestroy skips cancelSourceRequest for this
        // request.
        denyRequestOnDestroy = false

        // Stops a prompt that may still be showing; nothing happens if there is none.
        biometricPrompt()?.cancelAuthentication()

        if (authorizationFailedIssue != null) {
            viewModel.showIssue(authorizationFailedIssue)
        }

        // Unlike the presence path, this one always waits 200 ms, whether or not an issue was
        // shown.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(200L)
            finish()
        }
    }

    override fun onScreenReady() {

    }

    override fun onDestroy() {
        super.onDestroy()

        logDebug(0, "onDestroy: biometric activity destroyed. denyRequestOnDestroy: $denyRequestOnDestroy")

        // Sends a not-granted result only if the flag was never cleared and the screen is really
        // leaving (a configuration change recreates it for the same request).
        if (denyRequestOnDestroy && isFinishing) {
            cancelSourceRequest()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onIntentReceived(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    // Reports the originating request as not granted.
    private fun cancelSourceRequest() {
        // The source action sits inside the EXTRA_BUNDLE extra; a missing bundle or key gives
        // null, and then nothing is sent.
        val sourceAction = intent.getBundleExtra("EXTRA_BUNDLE")
            ?.getString("EXTRA_SOURCE_ACTION")

        if (sourceAction == null) return

        // False marks the source action as not granted; nothing is sent when no dispatcher is
        // available.
        sourceActionDispatcher()?.dispatch(applicationContext, sourceAction, false)
    }
}
