/*
 * Shows a list of credentials in a RecyclerView and lets the user pick one to answer a pending
 * selection request. A CredentialSelectionViewModel supplies two streams. The request stream has
 * its notification cancelled and its request stored, and the credential stream fills the adapter.
 * Tapping an avatar sends the chosen item with the stored request back through the view model and
 * closes the screen. The activity also closes when either stream delivers nothing, or when a
 * cancellation broadcast arrives while it is resumed.
 */
package com.melrario.authenticator.presentation.view.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.callback.NotificationBuilder
import app.credential.ui.CredentialAdapter
import app.databinding.CredentialSelectionBinding
import app.injection.Logger
import app.tokens.list.BiometricErrorMessage
import app.tokens.list.CredentialSelectionIntent
import app.tokens.list.TokenListItem
import app.ui.callbacks.CredentialRowListener
import app.viewmodel.CredentialSelectionViewModel
import broadcast.BroadcastScope
import broadcast.ScopedBroadcastReceiver
import com.melrario.authenticator.business.R

class CredentialSelectionActivity : BaseActivity() {

    private var viewModel: CredentialSelectionViewModel? = null
    private var binding: CredentialSelectionBinding? = null
    private var adapter: CredentialAdapter? = null
    /**
     * Set by applyIntent from the request stream; it stays null if a credential is tapped before
     * any request arrives, and is then passed on as null.
     */
    private var selectedIntent: CredentialSelectionIntent? = null

    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it only reacts
     * while the activity is in the foreground.
     */
    private lateinit var receiver: ScopedBroadcastReceiver

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
    return true
    }

    override fun onHandleIntent(intent: Intent?) {
        viewModel?.handleIntent(intent!!)
    }


    override fun onServiceConnected() {
    }

    override fun onServiceDisconnected() {

    }

    override fun onReadState(state: Bundle?) {

    }

    override fun initViews() {
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        title = getString(R.string.title_activity_credential_selection)
    }

    override fun initListeners() {

    }

    override fun setupViewModel() {
        super.setupViewModel()

        viewModel = ViewModelProvider(this).get(CredentialSelectionViewModel::class.java)
        viewModel!!.getRequest().observe(this) { request ->
            NotificationBuilder
                    .cancelNotification(applicationContext, request?.notificationId ?: 0)
            if (request == null)
                finishIfRequested(true)
            else
                applyIntent(request)
        }

        viewModel!!.getCredentials().observe(this) { credentials ->
            if (credentials?.isEmpty() != false)
                finishIfRequested(true)
            else
                showCredentials(credentials)
        }
    }

    /**
     * Only finishes when result is true; every caller here passes true, and messageModel is
     * ignored.
     */
    private fun finishIfRequested(result: Boolean, messageModel: BiometricErrorMessage? = null) {
        if (result)
            finish()
    }

    private fun applyIntent(request: CredentialSelectionIntent) {
        Logger.warn(TAG, request.toString())
        initCrashReporting()
        selectedIntent = request
    }

    private fun showCredentials(credentials: List<TokenListItem>?) {
        // binding and adapter are created in initData, so a credential list delivered before it
        // has run makes the !! throw.
        binding!!.setLoading(false);
        adapter!!.submitList(credentials)
    }


    /**
     * Initialised at construction, so it already exists when initData hands it to the adapter.
     */
    private val listener = object: CredentialRowListener {
        override fun onLongClick(view: View, item: TokenListItem): Boolean {
            // Long clicks are only logged, and are always reported as handled by returning true.
            if (this@CredentialSelectionActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                Logger.debug("Log4Y", "Credential Long Click")
            }
            return true
        }

        override fun onAvatarClick(item: TokenListItem) {
            // A selection is sent and the activity closed only while it is STARTED or later; taps
            // in any earlier state do nothing.
            if (this@CredentialSelectionActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                Logger.debug("Log4Y", "Credential Click")
                viewModel?.sendSelection(this@CredentialSelectionActivity.applicationContext, selectedIntent, item)
                finishIfRequested(true)
            }
        }

        override fun onPropertiesClick(credential: TokenListItem) {

        }
    }


    override fun initData() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_credential_selection)

        adapter = CredentialAdapter(
                listener)
        binding!!.credentialSelectionContent.credentialsList.setAdapter(adapter)
        binding!!.credentialSelectionContent.credentialsList.setLayoutManager(LinearLayoutManager(applicationContext))
        // The list starts in the loading state; showCredentials clears it when the first non-empty
        // list arrives.
        binding!!.setLoading(true);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The anonymous receiver calls finishIfRequested on this activity, so it holds a reference
        // to it.
        receiver =
                object : ScopedBroadcastReceiver(
                        applicationContext,
                        BroadcastScope.GLOBAL) {
                    override fun getActions(): List<String> {
                        return arrayListOf("SERVICE_ACTION_PROCEDURE_CANCELLATION")
                    }

                    override fun onReceive(context: Context, intent: Intent) {
                        // getActions lists only the cancellation action, which is logged as a
                        // presence or verification timeout before the screen closes.
                        when (intent.action) {
                            "SERVICE_ACTION_PROCEDURE_CANCELLATION" -> {
                                Logger.debug(TAG, "User presence/verification timed out.")
                                finishIfRequested(true)
                            }
                        }
                    }
                }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Routes a request delivered to the running instance to the view model, the same way as
        // the initial one.
        onHandleIntent(intent)
    }

    override fun onPause() {
        // Unregisters before the superclass pause, mirroring the register that follows
        // super.onResume.
        receiver.unregister()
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
        receiver.register()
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

        private val TAG = CredentialSelectionActivity::class.java.simpleName
    }
}
