/*
 * Shows the user's security keys and handles a pick in one of two modes. A plain pick is reported
 * through the view model, while a pick made when an SSO deeplink was passed in asks the view model
 * to select the key and then opens the SSO URL in a browser. A flow of keys refills the list the
 * adapter shows. A state LiveData drives the loading dialog, the browser launch or an error
 * dialog. A global broadcast receiver, registered only while resumed, closes the screen on
 * cancellation or after the policy check.
 */
package com.melrario.authenticator.presentation.securityKeySelection

import dialog.ErrorDialog
import broadcast.ScopedBroadcastReceiver as ActionReceiver
import broadcast.BroadcastScope as ReceiverScope
import databinding.ActivitySecurityKeySelectionBinding
import dialogs.MessageDialogs
import state.ResourceState
import loading.LoadingDialogs
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrario.authenticator.app.App
import com.melrario.authenticator.framework.network.CallException
import com.melrario.authenticator.model.SecurityKeyDetails
import com.melrario.authenticator.model.api.SSOVerificationResponse
import com.melrario.authenticator.R.string as StringRes
import adapters.SecurityKeyAdapter
import javax.inject.Inject
import di.ViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Log
import selection.SecurityKeySelectionViewModel
import notifications.NotificationUtils as NotificationHelper

class SecurityKeySelectionActivity: AppCompatActivity() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private val viewModel: SecurityKeySelectionViewModel by viewModels { viewModelFactory }
    private val binding by lazy { ActivitySecurityKeySelectionBinding.inflate(layoutInflater) }
    private lateinit var adapter: SecurityKeyAdapter
    private lateinit var receiver: ActionReceiver
    private var deeplinkUri: Uri? = null
    private var denyRequestOnDestroy:Boolean = true

    /**
     * The adapter is given this same list instance, so it is changed in place and never
     * reassigned.
     */
    private val securityKeys: ArrayList<SecurityKeyDetails> = ArrayList()
    private val loadingDialog by lazy {
        LoadingDialogs.create(this, getString(StringRes.loading_message), false)
    }
    /**
     * Used for the SSO select request, while loadingDialog covers a plain pick waiting for
     * POLICY_CHECKED.
     */
    private val secondaryDialog by lazy {
        LoadingDialogs.create(this, getString(StringRes.loading_message), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before the viewModels delegate is first read, because that delegate
        // uses viewModelFactory.
        App.app.appComponent().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        deeplinkUri = intent.getStringExtra("SSO_DEEPLINK")?.let { Uri.parse(it) }
        // With a deeplink, closing the screen never reports an empty selection. Without one,
        // onDestroy reports null unless a key was already chosen.
        if(deeplinkUri != null) denyRequestOnDestroy = false

        receiver = object : ActionReceiver(applicationContext, ReceiverScope.GLOBAL) {
            override fun getActions(): List<String>? = mutableListOf<String>().apply {
                add("PROCEDURE_CANCELLATION")
                add("POLICY_CHECKED")
            }
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "PROCEDURE_CANCELLATION" -> finish()
                    "POLICY_CHECKED" -> {
                        lifecycleScope.launch(Dispatchers.Main) {
                            // Waits half a second after POLICY_CHECKED before dismissing the
                            // loading dialog and finishing.
                            delay(500)
                            loadingDialog.dismiss()
                            finish()
                        }
                    }
                }
            }
        }

        // If the extra is missing, id 0 is passed.
        NotificationHelper.dismiss(applicationContext, intent.getIntExtra("EXTRA_NOTIFICATION_ID",0))
        setupList()
        observeState()
    }

    override fun onPause() {
        // Broadcasts sent while the activity is paused are not handled.
        receiver.unregister()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        receiver.register()
    }

    override fun onDestroy() {
        Log.log(0, "onDestroy: security key selection activity destroyed. denyRequestOnDestroy= $denyRequestOnDestroy")
        loadingDialog.dismiss()
        secondaryDialog.dismiss()
        // isFinishing limits this to a real close, so a configuration-change recreation sends no
        // null completion.
        if(denyRequestOnDestroy && isFinishing) completeSelection(null)
        super.onDestroy()
    }

    private fun openSsoLogin(response: SSOVerificationResponse) {
        val query = Uri.Builder()
        query.appendQueryParameter("data", response.SSO_USER_LOGIN_AUTHORIZATION)
        // Building only query parameters yields a string such as "?data=X&req=Y", which is
        // appended straight after "authenticate/".
        query.appendQueryParameter("req", deeplinkUri!!.getQueryParameter("req"))
        startActivity(
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://sso.authenticator.example/api/authenticate/${query.build()}")
                // setPackage makes only the browser package returned for the deeplink's "browser"
                // parameter receive the intent. The !! throws if that parameter is absent.
                setPackage(viewModel.browserPackage(deeplinkUri!!.getQueryParameter("browser")!!))
            }
        )
        finish()
    }

    private fun completeSelection(id: String?) {
        // The flag is cleared first so the later onDestroy does not send a second, null
        // completion.
        denyRequestOnDestroy = false
        val extraBundle = intent.getBundleExtra("EXTRA_BUNDLE")
        viewModel.complete(applicationContext, extraBundle?.getString("EXTRA_SOURCE_ACTION"), id)
    }

    private fun observeState() {
        lifecycleScope.launch {
            viewModel.securityKeys
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { securityKeyList ->
                    securityKeys.clear()
                    // Keys are sorted ascending by workspace type value, then reversed. Values 1,
                    // 3 and 2 end up in the order 3, 2, 1, so the highest type comes first.
                    securityKeys.addAll(
                        securityKeyList.sortedWith { a, b ->
                            compareValues(a.securityKeyWorkspace.type.value, b.securityKeyWorkspace.type.value)
                        }.reversed()
                    )
                    // The whole list is replaced, so the adapter is told that everything changed.
                    adapter.notifyDataSetChanged()
                    // In SSO mode, a single key is selected automatically without a tap. With one
                    // element, first() of the unsorted list is the same key.
                    if(deeplinkUri != null && securityKeys.size == 1) viewModel.select(securityKeyList.first().securityKey.token)
                }
        }
        // Loading shows secondaryDialog. Success dismisses it and opens the browser, which also
        // finishes this activity.
        viewModel.state.observe(this) { state ->
            when (state) {
                is ResourceState.Loading -> secondaryDialog.show()
                is ResourceState.Success -> {
                    secondaryDialog.dismiss()
                    openSsoLogin(state.data)
                }
                is ResourceState.Error -> {
                    secondaryDialog.dismiss()
                    // A CallException gets call-specific wording. Both dialogs finish the activity
                    // on confirm and leave it open on cancel.
                    if(state.error is CallException){
                        MessageDialogs.show(
                            title = getString(StringRes.call_error_title),
                            message = getString(StringRes.call_error_message),
                            positiveButtonString = getString(StringRes.dialog_confirm),
                            callback = object : ErrorDialog.Callback{
                                override fun onConfirm() {
                                    finish()
                                }
                                override fun onCancel() {}
                            },
                            fragmentManager = supportFragmentManager
                        )
                    } else{
                        MessageDialogs.show(
                            title = getString(StringRes.error_title),
                            message = getString(StringRes.error_message),
                            positiveButtonString = getString(StringRes.dialog_confirm),
                            callback = object : ErrorDialog.Callback{
                                override fun onConfirm() {
                                    finish()
                                }
                                override fun onCancel() {}
                            },
                            fragmentManager = supportFragmentManager
                        )
                    }
                }
            }
        }
    }

    private fun setupList() {
        binding.title.text = getString(if(deeplinkUri == null) StringRes.select_security_key_title else StringRes.select_security_key_sso_title)
        adapter = SecurityKeyAdapter(securityKeys) {
            if(deeplinkUri == null) {
                completeSelection(it.id)
                // The completion is sent before deciding whether to wait. If loading is required,
                // the screen stays up with loadingDialog until the POLICY_CHECKED broadcast closes
                // it. Otherwise it finishes at once.
                if(viewModel.requiresLoading(it.id)) loadingDialog.show() else finish()
            } else viewModel.select(it.token)
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
    }
}
