/*
 * Hosts a user presence and user verification step on top of AuthenticationActivity, driven by a
 * ConsentMessageViewModel. setupViewModel fetches the view model and hands it to the base class as
 * callback. It then subscribes to the view model's presence, verification and message streams: the
 * first two go to the base class handlers, and messages become a logged warning toast. Intents are
 * forwarded to the view model, including those arriving through onNewIntent. Both finish methods
 * tear down their own UI, either the dialog or the biometric prompt, and close the activity
 * whatever the result.
 */
package com.melrario.authenticator.presentation.view.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.databinding.BiometricAuthBinding
import app.injection.Logger
import app.sheet.showToast
import app.tokens.list.BiometricErrorMessage
import app.viewmodel.ConsentMessageViewModel
import com.melrario.authenticator.business.R

class BiometricAuthenticationActivity : AuthenticationActivity() {

    /**
     * Null until setupViewModel runs, so onHandleIntent silently drops any intent that arrives
     * earlier.
     */
    private var viewModel: ConsentMessageViewModel? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
    return true
    }

    override fun onHandleIntent(intent: Intent?) {
        // Once the view model exists the intent must be non-null, or the !! throws here.
        viewModel?.handleIntent(intent!!)
    }

    override fun onReadState(state: Bundle?) {

    }

    override fun onServiceConnected() {

    }

    override fun onServiceDisconnected() {

    }

    override fun initViews() {
        // findViewById returns null until a layout containing R.id.toolbar is set, so this !!
        // throws unless initData's setContentView has already run.
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(false)
        }
    }

    override fun initListeners() {

    }

    override fun setupViewModel() {
        super.setupViewModel()

        // ViewModelProvider(this) returns the same instance across configuration changes, so
        // pending events survive a rotation. It is also the callback the base class answers the
        // requester through.
        callback = ViewModelProvider(this)
                .get(ConsentMessageViewModel::class.java)
        // The same instance stored in callback is cast back to the concrete type so its event
        // streams can be observed.
        this.viewModel = callback as ConsentMessageViewModel
        viewModel!!.getPresenceEvents().observe(this) { handlePresenceRequest(it) }
        viewModel!!.getVerificationEvents().observe(this) { handleVerificationRequest(it) }
        viewModel!!.getMessage().observe(this) { text ->
            Logger.warn(TAG, String.format("User Issue: %s", text))
            // A null message makes the !! throw inside the observer.
            showToast(text!!, "WARNING")
        }
    }

    override fun initData() {
        val binding: BiometricAuthBinding = DataBindingUtil.setContentView(this, R.layout.activity_biometric_authentication)
    }

    override fun finishUserPresence(result: Boolean, messageModel: BiometricErrorMessage?) {
        // The result and error message are not used, so success and failure both dismiss the
        // dialog, if any, and close the activity.
        dialog?.dismiss()
        finish()
    }

    override fun finishUserVerification(result: Boolean, messageModel: BiometricErrorMessage?) {
        // Cancels a still-running prompt before finishing, whatever the result.
        biometricPrompt?.cancelAuthentication()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onHandleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        private val TAG = BiometricAuthenticationActivity::class.java.simpleName
    }
}
