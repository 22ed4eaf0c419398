/*
 * Turns a tapped link carried in the launch intent into navigation inside the activation graph,
 * and shows OBR notifications as dialogs. In onCreate the activity injects its dependencies, sets
 * its layout, registers with the ObrNotifier singleton, then handles the link. A link that the
 * view model can parse starts an activation first, and navigation waits for the Success state; any
 * other link is routed at once. Routing reads a token and a link type from the URI path, picks the
 * activation or login fallback destination, and then sets up the toolbar. ObrNotifier updates are
 * moved to the UI thread and only touch dialogs while the activity is at least STARTED.
 */
package com.melrario.authenticator.presentation.activation

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavDestination
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.melrario.authenticator.business.R
import com.melrario.authenticator.app.App
import com.melrario.authenticator.databinding.ActivityActivationBinding
import com.melrario.authenticator.presentation.main.MainActivity
import dialogs.MessageDialogs
import loading.LoadingDialogs
import logging.Log
import dialog.MessageDialogFragment
import navigation.NavigationHelper
import obr.ObrNotifier
import state.ResourceState
import di.ViewModelFactory
import java.util.Observable
import java.util.Observer
import javax.inject.Inject

/**
 * Implements java.util.Observer so that ObrNotifier can push OBR events to it through update.
 */
class ActivationActivity : AppCompatActivity(), Observer {

    /**
     * Set by App.getComponent().inject in onCreate, which must run before viewModel is first read,
     * because the viewModels delegate builds the view model through this factory on first access.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private val viewModel: ActivationViewModel by viewModels { viewModelFactory }

    /**
     * Looks up the NavHostFragment by id, so it must not be read before setContentView in onCreate
     * has attached the layout.
     */
    private val navController: NavController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }

    /**
     * Inflated once and reused, so a start destination set by one routing path is still in place
     * the next time the graph is assigned.
     */
    private val navGraph by lazy { navController.navInflater.inflate(R.navigation.activation_nav) }

    private val binding: ActivityActivationBinding by lazy {
        ActivityActivationBinding.inflate(layoutInflater)
    }

    /**
     * Stays null until setupNavigation runs, and onSupportNavigateUp falls back to the default
     * behaviour while it is null.
     */
    private var appBarConfiguration: AppBarConfiguration? = null

    /**
     * Kept as a single instance so setupNavigation can remove and re-add the same listener without
     * registering it twice.
     */
    private val destinationListener =
        NavController.OnDestinationChangedListener { _, destination, arguments ->
            onDestinationChanged(destination, arguments)
        }

    /**
     * Holds the OBR dialog that was shown last, so a new notification replaces it instead of
     * stacking a second one.
     */
    private var obrDialog: MessageDialogFragment? = null

    /**
     * Shown and dismissed by ObrNotifier events for local OBR, unlike cancellableDialog, which
     * follows the view model's activation state.
     */
    private val loadingDialog: Dialog by lazy {
        LoadingDialogs.create(
            this,
            getString(R.string.loading_activation),
            false
        )
    }

    private val cancellableDialog: Dialog by lazy {
        LoadingDialogs.create(
            this,
            getString(R.string.cancel_loading_activation),
            true
        )
    }

    /**
     * parseLink is called twice with the same string, and the result is asserted non-null on the
     * second call. When parsing fails or there is no extra, routing happens immediately and no
     * activation is started.
     */
    private fun handleTapIntent() {
        val tappedLink = intent?.getStringExtra("EXTRA_TAPPED_LINK")
        if (tappedLink != null && viewModel.parseLink(tappedLink) != null) {
            viewModel.startActivation(viewModel.parseLink(tappedLink)!!)
        } else {
            processTappedLink()
        }
    }

    /**
     * Compares only the last path segment. processTappedLink calls this only after a non-empty
     * token has been found, so the path has at least two segments and last() cannot fail on an
     * empty list.
     */
    private fun parseLinkType(uri: Uri): SecurityKeyActivationLinkType {
        val pathSegments = uri.pathSegments
        return if (pathSegments.last() == getString(R.string.path_activation)) {
            SecurityKeyActivationLinkType.ACTIVATION_LINK
        } else {
            SecurityKeyActivationLinkType.GET_TOKEN_LINK
        }
    }

    /**
     * Takes the second path segment as the token, or an empty string when there is none. For
     * example, a path of "/a/b" gives segments ["a", "b"] and the token "b".
     */
    private fun extractToken(uri: Uri): String = uri.pathSegments.getOrNull(1) ?: ""

    /**
     * Loading shows the cancellable dialog. Success routes the link. Error shows a message whose
     * dismissal closes the activity.
     */
    private fun observeViewModel() {
        viewModel.state.observe(this) { state ->
            when (state) {
                is ResourceState.Loading -> {
                    cancellableDialog.show()
                }

                is ResourceState.Success -> {
                    cancellableDialog.dismiss()
                    processTappedLink()
                }

                is ResourceState.Error -> {
                    cancellableDialog.dismiss()
                    MessageDialogs.showMessageDialog(
                        title = getString(R.string.activation_error_title),
                        message = getString(R.string.activation_error_message),
                        confirmText = getString(R.string.activation_error_confirm),
                        listener = object : MessageDialogFragment.Listener {
                            override fun onDismissed() {
                                this@ActivationActivity.finish()
                            }

                            override fun onConfirmed() {
                            }

                        },
                        fragmentManager = supportFragmentManager
                    )
                }
            }
        }

    }

    /**
     * Navigate to activation fragment (for login activation links)
     * Handles different navigation states: activation_fragment, login_fallback, or initial
     */
    private fun navigateToActivation(token: String, linkType: SecurityKeyActivationLinkType) {
        // The link type and the fixed LOGIN_PERSONAL activation type are passed to the activation
        // destination together with the token.
        val bundle = bundleOf(
            "token" to token,
            "linkType" to linkType,
            "securityKeyActivationType" to SecurityKeyActivationType.LOGIN_PERSONAL
        )

        // The activation fragment is checked before the login fallback, so when both are on the
        // back stack, popping stops at the activation fragment.
        when {
            // If activation fragment is present, pop up to it and navigate
            NavigationHelper.hasDestination(navController, R.id.activation_fragment) -> {
                // Non-inclusive popUpTo keeps the activation fragment and removes only the
                // destinations above it before navigating.
                val navOptions = NavOptions.Builder()
                    .setPopUpTo(R.id.activation_fragment, false, false)
                    .build()
                navController.navigate(R.id.action_to_activation, bundle, navOptions)
            }
            // If login fallback is present, pop up to it and navigate
            NavigationHelper.hasDestination(navController, R.id.login_fallback_fragment) -> {
                val navOptions = NavOptions.Builder()
                    .setPopUpTo(R.id.login_fallback_fragment, false, false)
                    .build()
                navController.navigate(R.id.action_to_activation, bundle, navOptions)
            }
            // Otherwise, set as start destination (initial navigation)
            else -> {
                // Neither destination is in the back stack, so the graph is assigned again with
                // activation as its start and the bundle as its start arguments.
                navGraph.setStartDestination(R.id.activation_fragment)
                navController.setGraph(navGraph, bundle)
            }
        }
    }

    /**
     * For example, a path "/x/abc" gives the token "abc". The type is then ACTIVATION_LINK only if
     * "abc" equals the path_activation string, and GET_TOKEN_LINK otherwise. A one-segment path
     * gives no token and leads to the login fallback.
     */
    private fun processTappedLink() {
        val tappedLink = intent?.getStringExtra("EXTRA_TAPPED_LINK")
        val tappedLinkUri = tappedLink?.let { Uri.parse(it) }
        val token = tappedLinkUri?.let { extractToken(it) }
        val type = tappedLinkUri?.takeIf { !token.isNullOrEmpty() }?.let { parseLinkType(it) }

        if (!token.isNullOrEmpty() && type != null) {
            navigateToActivation(token, type)
        } else {
            navigateToLoginFallback()
        }

        // Runs after a graph has been assigned, because AppBarConfiguration.Builder reads
        // navController.graph, which throws if no graph is set.
        setupNavigation()
    }

    /**
     * Navigate to login fallback fragment for invalid activation links
     */
    private fun navigateToLoginFallback() {
        // Set start destination to login fallback for initial navigation
        navGraph.setStartDestination(R.id.login_fallback_fragment)
        // Assigning the graph already shows its start destination, so the following navigate only
        // runs when the current destination differs.
        navController.graph = navGraph
        // Navigate if we're not already on login fallback
        if (navController.currentDestination?.id != R.id.login_fallback_fragment) {
            navController.navigate(R.id.login_fallback_fragment)
        }
    }

    /**
     * Can run again for each routed link, so the configuration is rebuilt from the graph that is
     * current at that time.
     */
    private fun setupNavigation() {
        setSupportActionBar(binding.toolbar)

        // Use Android Navigation Component standard pattern
        val appBarConfiguration =
            AppBarConfiguration.Builder(navController.graph)
                .setOpenableLayout(null) // No drawer layout
                .setFallbackOnNavigateUpListener { false } // No fallback navigation
                .build()
        this.appBarConfiguration = appBarConfiguration

        // Setup action bar with navigation controller
        setupActionBarWithNavController(navController, appBarConfiguration)

        // Show/hide toolbar based on destination
        navController.removeOnDestinationChangedListener(destinationListener)
        // Removing the listener first means repeated calls from onNewIntent or a later Success
        // still leave exactly one registration.
        navController.addOnDestinationChangedListener(destinationListener)
    }

    /**
     * The toolbar is visible only on toolbar_destination and login_fallback_fragment, and it is
     * gone on every other destination.
     */
    private fun onDestinationChanged(
        destination: NavDestination,
        arguments: Bundle?
    ) {
        when (destination.id) {
            R.id.toolbar_destination, R.id.login_fallback_fragment -> {
                // Show toolbar for these destinations
                binding.toolbar.visibility = View.VISIBLE
            }

            else -> {
                // Hide toolbar for other destinations
                binding.toolbar.visibility = View.GONE
            }
        }
    }

    /**
     * A new dialog is created only when the stored one is null or not added. The cancel text
     * depends on whether the event was REMOTE_OBR or local.
     */
    private fun showObrSuccessDialog(
        title: String,
        body: String,
        notifyType: ObrNotifier.NotifyType,
        securityKeyId: String
    ) {
        Log.log(0, "ActivationActivity showObrSuccessDialog , notifyType= $notifyType")
        if (obrDialog?.isAdded != true) {
            obrDialog?.dismiss()

            val msg =
                getString(if (notifyType == ObrNotifier.NotifyType.REMOTE_OBR) R.string.obr_remote_cancel else R.string.obr_local_cancel)

            obrDialog = MessageDialogs.showMessageDialog(
                title,
                body,
                msg,
                getString(R.string.obr_confirm),
                object :
                    MessageDialogFragment.Listener {
                    override fun onDismissed() {

                    }

                    // Forwards the title, body and security key id to MainActivity with action
                    // ACTION_OBR and the positive-click flag set, then finishes. If startActivity
                    // throws, the stack trace is printed and this activity stays open.
                    override fun onConfirmed() {
                        try {
                            val i = Intent(this@ActivationActivity, MainActivity::class.java)
                            val extra = Bundle()
                            extra.putString("EXTRA_MESSAGE_TITLE", title)
                            extra.putString("EXTRA_MESSAGE_BODY", body)
                            extra.putString("EXTRA_SECURITY_KEY_ID", securityKeyId)
                            extra.putBoolean("EXTRA_POSITIVE_BUTTON_CLICKED", true)
                            i.putExtra("EXTRA_BUNDLE", extra)
                            i.action = "ACTION_OBR"
                            startActivity(i)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                },
                supportFragmentManager,
                null,
                cancelable = true
            )
        }
    }

    /**
     * Injection comes before super.onCreate, and observeViewModel runs after handleTapIntent.
     * LiveData still delivers the latest state once the observer is active.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        App.getComponent().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        ObrNotifier.getInstance().addObserver(this)
        handleTapIntent()
        observeViewModel()

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops the singleton notifier from keeping a reference to the
        // destroyed activity.
        ObrNotifier.getInstance().deleteObserver(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes handleTapIntent and processTappedLink read the new extras, because both
        // read the intent property.
        setIntent(intent)
        // Handle new intent for activation links
        if (intent?.getStringExtra("EXTRA_TAPPED_LINK") != null) {
            handleTapIntent()
        }
    }

    /**
     * May be called off the main thread, so every dialog action is wrapped in runOnUiThread.
     * Events of other types and other observables are only logged.
     */
    override fun update(o: Observable?, arg: Any?) {
        Log.log(0, "ActivationActivity update , o= $o")
        if (o is ObrNotifier) {
            val updateLog = String.format(
                "update: notifyTitle= %s, NotifyMessage= %s, notifyType= %s",
                o.messageTitle,
                o.messageBody,
                o.notifyType
            )
            Log.log(6, updateLog)
            when (o.notifyType) {
                ObrNotifier.NotifyType.LOCAL_OBR_FAILED -> {
                    runOnUiThread { dismissLoadingDialog() }
                }
                // Both remote OBR and a successful local OBR end in the same result dialog, and
                // only the cancel text differs between them.
                ObrNotifier.NotifyType.REMOTE_OBR, ObrNotifier.NotifyType.LOCAL_OBR_SUCCESS -> {
                    runOnUiThread { showObrResult(o) }
                }
                ObrNotifier.NotifyType.LOCAL_OBR_STARTED -> {
                    runOnUiThread { showLoadingDialog() }
                }
                ObrNotifier.NotifyType.DISMISS_DIALOGS -> {
                    runOnUiThread { showErrorDialogs() }
                }
                else -> {}
            }
        }
    }

    private fun showLoadingDialog() {
        // Below STARTED the show is skipped, and the event is not queued for later.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            loadingDialog.show()
        }
    }

    private fun showObrResult(o: Observable) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            loadingDialog.dismiss()
            val notifyTitle = (o as ObrNotifier).messageTitle
            val notifyMessage = o.messageBody
            val notifyType = o.notifyType
            // The notifier's bundle must carry EXTRA_SECURITY_KEY_ID and notifyType must be set,
            // because both are asserted non-null.
            val securityKeyId = o.bundle.getString("EXTRA_SECURITY_KEY_ID")!!
            showObrSuccessDialog(notifyTitle, notifyMessage, notifyType!!, securityKeyId)
        }

    }

    private fun showErrorDialogs() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // Dismisses message dialogs through MessageDialogs on the support fragment manager,
            // again only while the activity is at least STARTED.
            MessageDialogs.dismissDialogs(supportFragmentManager)
        }
    }

    private fun dismissLoadingDialog() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Uses the graph-based configuration when setupNavigation has built one, and otherwise defers
     * to the default up handling.
     */
    override fun onSupportNavigateUp(): Boolean {
        // Use standard Android Navigation Component pattern
        return appBarConfiguration?.let { config ->
            navController.navigateUp(config) || super.onSupportNavigateUp()
        } ?: super.onSupportNavigateUp()
    }

}
