/*
 * Hosts the navigation graph, toolbar and side drawer, and turns incoming intents, view-model
 * LiveData and pushes from UpdateChecker and AppNotifier into navigation, dialogs and system
 * settings screens. On creation it injects the view-model factory and then starts a permission
 * chain: notification permission, then Bluetooth permissions and the enable-Bluetooth prompt, then
 * the exact-alarm dialog, ending in viewModel.onPermissionsHandled(). Each intent goes through
 * extractIntentParams, which matches its action, shows a dialog or navigates, and then clears the
 * action. Nullable dialog fields remember the last dialog of each kind so that a second one is not
 * stacked while the first is still showing.
 */
package com.melrario.authenticator.presentation.main

import alarmprompt.ExactAlarmDialog
import alarms.ExactAlarmSettings
import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import base.BaseActivity
import com.google.android.play.core.review.ReviewInfo
import com.melrario.authenticator.app.App
import com.melrario.authenticator.model.UpdateStatus
import com.melrario.authenticator.model.UserIssue
import com.melrario.authenticator.presentation.activation.ActivationActivity
import com.melrario.authenticator.presentation.permissionDescription.Permissions
import common.NotificationChannelHelper
import state.ResourceState
import common.ServerType
import config.FeatureFlags
import ctap.CancellationType
import customtabs.CustomTabsHelper
import databinding.ActivityMainBinding
import di.ViewModelFactory
import dialog.MessageDialog
import fido.FidoMessage
import fidoresult.FidoFailure
import java.util.Observable
import java.util.Observer
import javax.inject.Inject
import loading.LoadingDialogs
import logging.Log
import notifications.NotificationIds
import notifications.NotificationUtils
import permissiondialog.PermissionDescriptionDialog
import res.AnimRes
import com.melrario.authenticator.R.id as IdRes
import com.melrario.authenticator.R.string as StringRes
import dialogs.MessageDialogs
import feedback.ScanFeedback
import updates.AppNotifier
import updates.UpdateChecker
import updates.UpdateDialog
import utils.registerActivityResult
import utils.registerMultiplePermissionsRequest
import utils.registerPermissionRequest
import utils.showAlert
import viewmodel.MainViewModel

/**
 * Acts as CustomTabsHelper.Callback to hand the connected helper to the view model, and as a
 * java.util.Observer so that UpdateChecker and AppNotifier instances it is registered with can
 * push their state into update().
 */
class MainActivity : BaseActivity(), CustomTabsHelper.Callback, Observer {

    /**
     * Set by App.getAppComponent().inject(this) at the very top of onCreate; it is lateinit, so
     * reading it before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Built lazily through viewModelFactory on first access, so the first access must come after
     * injection in onCreate.
     */
    private val viewModel: MainViewModel by viewModels {
        viewModelFactory
    }

    private lateinit var customTabs: CustomTabsHelper

    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * Inflated on first access; onCreate passes its root to setContentView, and navController, the
     * toolbar and every drawer item are read from this same instance.
     */
    private val binding by lazy {
        ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Loading dialog driven by viewModel.loading in setupObservers; created once and reused for
     * every show and dismiss.
     */
    private val dialog: Dialog by lazy {
        LoadingDialogs.create(this, getString(StringRes.loadingMessage), false)
    }

    /**
     * Resolved lazily from the NavHostFragment held in the layout's fragment container.
     */
    private val navController by lazy {
        (binding.navHostFragment.getFragment<NavHostFragment>()).navController
    }

    /**
     * Holds the license-expired dialog; handleLicenseExpired replaces it only when it is null or
     * no longer added.
     */
    private var offlineDialog: MessageDialog? = null
    /**
     * Last need-to-upgrade dialog; showNeedToUpgradeDialog shows no new one while this one is
     * showing.
     */
    private var obrDialog: MessageDialog? = null
    /**
     * Last policy-error dialog, used the same way to avoid stacking a second one.
     */
    private var policyErrorDialog: MessageDialog? = null
    /**
     * Last reset dialog; besides the stacking check it is also closed through dismissResetDialog.
     */
    private var resetDialog: MessageDialog? = null
    /**
     * Last offline-limit dialog, checked before a new one is shown.
     */
    private var offlineLimitDialog: MessageDialog? = null
    /**
     * Last device-not-secure dialog, checked before a new one is shown.
     */
    private var deviceNotSecureDialog: MessageDialog? = null
    /**
     * Last OBR result dialog; showObrSuccessDialog dismisses it before creating the next, so at
     * most one is tracked.
     */
    private var obrSuccessDialog: MessageDialog? = null
    /**
     * Last Bluetooth-on-PC warning, checked before a new one is shown.
     */
    private var warningDialog: MessageDialog? = null

    /**
     * Used by onResume to scan active notifications and by the upgrade-plan observer to cancel one
     * by id.
     */
    private val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Queried on every onResume to decide whether the battery-optimization drawer item is shown.
     */
    private val powerManager by lazy {
        getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    private val warningDialogHolder by lazy {
        LoadingDialogs.create(this, getString(StringRes.processingMessage), false)
    }

    /**
     * Shown when a local OBR starts and dismissed on local success, remote OBR or local failure,
     * all from update().
     */
    private val waitDialog by lazy {
        LoadingDialogs.create(this, getString(StringRes.obrInProgressMessage), false)
    }

    /**
     * Second step of the permission chain, reached from requestNotificationPermission. The grant
     * result is ignored, so a denial still moves on to Bluetooth setup when that feature is on.
     */
    private val notificationPermissionLauncher = registerPermissionRequest {
        if (FeatureFlags.isBluetoothEnabled()) {
            showOsBluetoothDialog()
        } else {
            // With Bluetooth off, the chain ends here without the exact-alarm step.
            viewModel.onPermissionsHandled()
        }
    }

    /**
     * Continues only when every requested permission is granted; any denial ends the chain.
     */
    private val bluetoothPermissionLauncher = registerMultiplePermissionsRequest { permissions ->
        if (permissions.values.all { it }) {
            if (FeatureFlags.isBluetoothEnabled()) {
                // Grant handling runs before the enable prompt, which then continues the chain
                // through bluetoothEnableLauncher.
                onBluetoothPermissionsGranted()
                startBluetoothDialog()
            } else {
                viewModel.onPermissionsHandled()
            }
        } else {
            // Any single denial ends the chain here, skipping both the enable prompt and the
            // exact-alarm dialog.
            viewModel.onPermissionsHandled()
        }
    }

    /**
     * The enable-Bluetooth result is not inspected: whether the user turns Bluetooth on or
     * declines, the chain moves on to the exact-alarm step.
     */
    private val bluetoothEnableLauncher = registerActivityResult {
        showExactAlarmDialog()
    }

    /**
     * Camera permission request started from checkCameraPermission's explanation dialog; only a
     * grant navigates to the QR scanner, and a denial leaves the current screen as it is.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            val navOptions = NavOptions.Builder()
                .setEnterAnim(AnimRes.enter)
                .setExitAnim(AnimRes.exit)
                .setPopEnterAnim(AnimRes.popEnter)
                .setPopExitAnim(AnimRes.popExit)
            navController.navigate(IdRes.qrScannerFragment, null, navOptions.build())
        }
    }

    /**
     * Routes an intent by its action string. OBR, upgrade and license intents act at once when
     * EXTRA_BUNDLE says the notification's positive button was pressed, and otherwise show an
     * in-app dialog; other known actions show a matching dialog; a QR-code extra goes to the view
     * model. Every intent then goes to handleCommonIntent, and the view model gets it only if that
     * returns false.
     */
    override fun extractIntentParams(intent: Intent?) {
        Log.log(0, "extractIntentParams: action= ${intent?.action}")
        intent?.let {
            when {
                it.action.equals("ACTION_OBR") -> {
                    // The key id may be null here; a null id makes handleObrNotification do
                    // nothing on the home screen and skip navigation elsewhere.
                    val securityKeyId = it.getBundleExtra("EXTRA_BUNDLE")?.getString(
                        "EXTRA_SECURITY_KEY_ID"
                    )
                    // A true positive-button flag means the user already accepted in the
                    // notification, so the OBR is acted on directly; otherwise title, body and OBR
                    // type must all be present in EXTRA_BUNDLE, since they are read with !!.
                    if (it.getBundleExtra("EXTRA_BUNDLE")?.getBoolean("EXTRA_POSITIVE_BUTTON_CLICKED") == true) {
                        handleObrNotification(securityKeyId)
                    } else {
                        val title =
                            it.getBundleExtra("EXTRA_BUNDLE")!!.getString("EXTRA_MESSAGE_TITLE")!!
                        val description =
                            it.getBundleExtra("EXTRA_BUNDLE")!!.getString("EXTRA_MESSAGE_BODY")!!
                        // ofValue maps the stored int back to the NotifyType that picks the
                        // negative-button text in showObrSuccessDialog.
                        val obrType =
                            AppNotifier.NotifyType.ofValue(it.getBundleExtra("EXTRA_BUNDLE")!!.getInt("EXTRA_OBR_TYPE"))

                        showObrSuccessDialog(title, description, obrType, securityKeyId)
                    }
                    // The OBR notification is cancelled in both branches, after the intent has
                    // been handled.
                    NotificationUtils.cancelNotification(this, NotificationIds.obrNotificationId())
                }
                // A positive click opens the plan-upgrade screen unless it is already the current
                // destination, so no second copy is pushed; otherwise an in-app dialog offers the
                // same navigation.
                it.action.equals("NEED_TO_UPGRADE") -> {
                    if (it.getBundleExtra("EXTRA_BUNDLE")
                            ?.getBoolean("EXTRA_POSITIVE_BUTTON_CLICKED") == true
                    ) {
                        val navStack = navController.currentDestination
                        if (navStack?.id != IdRes.planUpgradeFragment) {
                            val securityKeyId =
                                getIntent().getBundleExtra("EXTRA_BUNDLE")!!.getString("EXTRA_SECURITY_KEY_ID")!!
                            // keyType carries the current plan value for the key, and
                            // shouldDisablePrevious is true on every path that opens this screen
                            // from this activity.
                            navController.navigate(
                                IdRes.planUpgradeFragment,
                                bundleOf(
                                    "keyId" to securityKeyId,
                                    "keyType" to viewModel.getCurrentPlan(securityKeyId).value,
                                    "shouldDisablePrevious" to true
                                )
                            )
                        }
                    } else {
                        showNeedToUpgradeDialog(it)
                    }

                    // Cancels the notification with id 100, the same id cancelled on upgrade
                    // success in setupObservers.
                    NotificationUtils.cancelNotification(this, 100)
                }
                it.action.equals("LICENSE_EXPIRED") -> {
                    val bundle = it.getBundleExtra("EXTRA_BUNDLE")
                    if (bundle?.getBoolean("EXTRA_POSITIVE_BUTTON_CLICKED") == true) {
                        val navStack = navController.currentDestination
                        if (navStack?.id != IdRes.planUpgradeFragment) {
                            val securityKeyId =
                                getIntent().getBundleExtra("EXTRA_BUNDLE")!!
                                    .getString("EXTRA_SECURITY_KEY_ID")!!
                            navController.navigate(
                                IdRes.planUpgradeFragment,
                                bundleOf(
                                    "keyId" to securityKeyId,
                                    "keyType" to viewModel.getCurrentPlan(securityKeyId).value,
                                    "shouldDisablePrevious" to true
                                )
                            )
                        }
                    } else {
                        // Non-positive license intents go to handleLicenseExpired, which builds
                        // its dialog from string resources rather than from the bundle's title and
                        // body.
                        handleLicenseExpired(it)
                    }

                    NotificationUtils.cancelNotification(this, 100)
                }
                // Policy, reset, Bluetooth-on-PC and offline-limit actions only show a dialog
                // built from the bundle's title and body; none of them cancels a notification
                // here.
                it.action.equals("POLICY_ERROR") -> {
                    showPolicyErrorDialog(it)
                }
                it.action.equals("RESET_AUTHENTICATOR") -> {
                    showResetDialog(it)
                }
                it.action.equals("BLUETOOTH_IS_NOT_AVAILABLE_ON_PC") -> {
                    showBluetoothOnPcDialog(it)
                }
                it.action.equals("OFFLINE_ACCESS_LIMITATION_REACHED") -> {
                    showOfflineLimitDialog(it)
                }
                // This extra test sits before the DEVICE_IS_NOT_SECURE action, so an intent
                // carrying both the QR extra and that action reaches the QR handler and the
                // not-secure dialog is not shown; the value must be a non-null string.
                it.hasExtra("EXTRA_QR_CODE") -> {
                    viewModel.handleQrCode(it.getStringExtra("EXTRA_QR_CODE")!!)
                }
                it.action.equals("DEVICE_IS_NOT_SECURE") -> {
                    showNotSecureDialog(it)
                }
                else -> Unit
            }
        }
        // Runs for every intent, including those already matched above: the view model sees only
        // intents that handleCommonIntent reports it did not consume.
        if (handleCommonIntent(intent).not()) {
            viewModel.handleIntent(intent)
        }
        // Clearing the action and storing the intent back means later reads of getIntent() find no
        // action, so none of the action branches above can match the same intent again.
        intent?.let {
            it.action = null
            setIntent(it)
        }
    }

    /**
     * Public entry point, also reached through requestEnableBluetooth. From API 31 (S) all three
     * Bluetooth runtime permissions must be granted before the enable prompt; if any is missing,
     * an explanation dialog is shown first and its Continue button requests all three together.
     * These permissions do not exist before API 31, so older versions start the prompt directly.
     */
    fun showOsBluetoothDialog() {
        Log.log(0, "showOsBluetoothDialog: ")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
            ) {
                startBluetoothDialog()
            } else {
                Log.log(0, "showOsBluetoothDialog: permissions are not granted yet")
                PermissionDescriptionDialog(this, Permissions.BLUETOOTH).apply {
                    setOnContinueClick {
                        bluetoothPermissionLauncher.launch(
                            arrayOf(
                                Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_ADVERTISE
                            )
                        )

                    }
                    show()
                }
            }
        } else {
            Log.log(0, "showOsBluetoothDialog: permissions are already granted")
            startBluetoothDialog()
        }
    }

    override fun handleSavedState(bundle: Bundle?) {
    }

    override fun onBluetoothLeServiceConnected() {
        Log.log(6, "onBluetoothLeServiceConnected: ")
        // Hands the bound service from the inherited mBluetoothService field to the view model.
        viewModel.onBluetoothServiceConnected(mBluetoothService)
    }

    override fun onBluetoothLeServiceDisconnected() {
        Log.log(6, "onBluetoothLeServiceDisconnected: ")
        viewModel.onBluetoothServiceDisconnected()
    }

    override fun onServiceBindingFailed() {
    }

    /**
     * Registers every LiveData observer with this activity as lifecycle owner, so callbacks run
     * only while the activity is at least started and are removed on destroy.
     */
    override fun setupObservers() {
        super.setupObservers()
        observeViewModel(viewModel)
        viewModel.getUserPresenceIntent().observe(this) {
            showUserPresence(it)
        }
        viewModel.getUserVerificationIntent().observe(this) {
            showUserVerification(it)
        }
        viewModel.getWarningMessage().observe(this) {
            // The warning text is asserted non-null before it is shown as an alert.
            showAlert(it!!, "WARNING")
        }
        viewModel.getSetting()?.observe(this) { setting ->
            with(binding.drawerMenu) {
                // The listener is detached before isChecked is set so that restoring the stored
                // value does not call setVibrateUponConnection and write it straight back; it is
                // reattached afterwards for user changes.
                switchVibrate.setOnCheckedChangeListener(null)
                // A null setting or a false flag shows the switch as off.
                switchVibrate.isChecked = setting?.shouldVibrateUponConnection == true
                switchVibrate.setOnCheckedChangeListener { _, isChecked ->
                    viewModel.setVibrateUponConnection(isChecked)
                }
            }
        }
        // A null Uri means no log file was produced; the user gets a toast instead of the share
        // chooser.
        viewModel.getLogFileUri().observe(this) {
            it?.let {
                sendLogFile(it)
            } ?: run {
                Toast.makeText(applicationContext, getString(StringRes.logFileUnavailable), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        viewModel.loading.observe(this) {
            if (it) {
                dialog.show()
            } else {
                dialog.dismiss()
            }
        }
        // errorEvent and alternateErrorEvent each show a single-button Close dialog when true; a
        // false value shows nothing, and Close only dismisses.
        viewModel.errorEvent.observe(this) {
            if (it) {
                showMessageDialog(
                    title = getString(StringRes.errorTitle),
                    description = getString(StringRes.errorMessage),
                    shouldShowOneButton = true,
                    negativeText = getString(StringRes.close),
                    positiveText = null,
                    positiveButtonListener = object : MessageDialog.Listener {
                        override fun onNegativeClick() {
                        }

                        override fun onPositiveClick() {
                        }
                    }
                )
            }
        }
        viewModel.alternateErrorEvent.observe(this) {
            if (it) {
                showMessageDialog(
                    title = getString(StringRes.errorTitle),
                    description = getString(StringRes.alternateErrorMessage),
                    shouldShowOneButton = true,
                    negativeText = getString(StringRes.close),
                    positiveText = null,
                    positiveButtonListener = object : MessageDialog.Listener {
                        override fun onNegativeClick() {
                        }

                        override fun onPositiveClick() {
                        }
                    }
                )
            }
        }
        // Any non-null pairing response shows the same fixed pairing dialog; the response's
        // content is not read.
        viewModel.pairingResponse.observe(this) {
            it?.let {
                showMessageDialog(
                    title = getString(StringRes.pairingTitle),
                    description = getString(StringRes.pairingMessage),
                    shouldShowOneButton = true,
                    negativeText = getString(StringRes.close),
                    positiveText = null,
                    positiveButtonListener = object : MessageDialog.Listener {
                        override fun onNegativeClick() {
                        }

                        override fun onPositiveClick() {
                        }
                    }
                )
            }
        }
        // Only Success has an effect: it cancels notification 100 and, when the returned message
        // is non-empty, shows it in a Close-only dialog. Loading, Error and any other state do
        // nothing.
        viewModel.getUpgradePlanState().observe(this) { state ->
            when (state) {
                is ResourceState.Loading -> {
                }
                is ResourceState.Success -> {
                    notificationManager.cancel(100)
                    state.data.message?.let {
                        if (it.isNotEmpty())
                            MessageDialogs.show(
                                description = state.data.message,
                                negativeText = getString(StringRes.close),
                                positiveButtonListener = object : MessageDialog.Listener {
                                    override fun onNegativeClick() {
                                    }

                                    override fun onPositiveClick() {
                                    }
                                },
                                fragmentManager = supportFragmentManager
                            )
                    }
                }
                is ResourceState.Error -> {

                }
                else -> null
            }
        }
        // Launches the in-app review with the ReviewInfo from the finished task; the completion
        // listener marks the review done whatever the outcome, and onCreate reads that flag
        // through isReviewDone() before requesting another.
        viewModel.getReviewInfoTask().observe(this) {
            val request = viewModel.getReviewManager().launchReviewFlow(this, it.result as ReviewInfo)
            request.addOnCompleteListener { task ->
                viewModel.setReviewDone(true)
                Log.log(6, "setupObservers: in app review flow completed")
            }
        }
        // Each delivered message goes through handleFidoMessage, which filters out stale and
        // already shown ones.
        viewModel.getFidoMessage().observe(this) { fidoMessage ->
            handleFidoMessage(fidoMessage)
        }

    }

    /**
     * The destination listener leaves the drawer usable only on the home screen and locks it
     * closed elsewhere, and refreshes the toolbar title from the server type each time home is
     * reached.
     */
    override fun setupViews() {

        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == IdRes.homeFragment) {
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                setToolbarTitle(viewModel.getServerType())
            } else {
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
        // The toolbar must be the support action bar before setupActionBarWithNavController below,
        // which drives its title and up icon.
        setSupportActionBar(binding.toolbarMain)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Built from the whole graph, so the graph's start destination is the top-level screen
        // that shows the drawer icon; the fallback returns false, which lets onSupportNavigateUp
        // try super when the controller cannot go up.
        appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(binding.drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()

        setupActionBarWithNavController(navController, appBarConfiguration)
        binding.navViewMain.setupWithNavController(navController)
        // Drawer items close the drawer before acting, so it is not left open over the new screen.
        binding.drawerMenu.itemScanQr.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            checkCameraPermission()
        }
        binding.drawerMenu.itemSettings.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            navController.navigate(
                IdRes.settingsFragment,
                null,
                NavOptions.Builder()
                    .setEnterAnim(AnimRes.enter)
                    .setExitAnim(AnimRes.exit)
                    .setPopEnterAnim(AnimRes.popEnter)
                    .setPopExitAnim(AnimRes.popExit)
                    .build()
            )
        }
        // A security key must be selected: its id is read with !! and passed to the logs screen as
        // securityKeyId.
        binding.drawerMenu.itemLogs.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            navController.navigate(
                IdRes.logsFragment,
                bundleOf(
                    "securityKeyId" to viewModel.getSelectedSecurityKey()!!.id
                ),
                NavOptions.Builder()
                    .setEnterAnim(AnimRes.enter)
                    .setExitAnim(AnimRes.exit)
                    .setPopEnterAnim(AnimRes.popEnter)
                    .setPopExitAnim(AnimRes.popExit)
                    .build()
            )
        }
        // Opens the system prompt to exempt this package from battery optimization; onResume hides
        // this item once the exemption is in place.
        binding.drawerMenu.itemBatteryOptimization.setOnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }
        // Shown only from API 34 (UPSIDE_DOWN_CAKE); the item sends the PendingIntent built by
        // ExactAlarmSettings instead of starting an activity here.
        binding.drawerMenu.itemExactAlarm.visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            View.VISIBLE
        else
            View.GONE
        binding.drawerMenu.itemExactAlarm.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            ExactAlarmSettings.from(applicationContext).createPendingIntent().send()
        }
        // Channel settings need API 26 (O), where notification channels were introduced;
        // openChannelSettings repeats this check.
        binding.drawerMenu.itemNotificationSettings.visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            View.VISIBLE
        else
            View.GONE
        binding.drawerMenu.itemNotificationSettings.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            showChannelSettingsDialog()
        }
        // Tapping the row toggles the switch, whose listener saves the value; a short vibration
        // plays only when vibration was just turned on.
        binding.drawerMenu.itemVibrate.setOnClickListener {
            binding.drawerMenu.switchVibrate.toggle()
            if (binding.drawerMenu.switchVibrate.isChecked)
                ScanFeedback.vibrate(this)
        }
        binding.drawerMenu.itemHowItWorks.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            // Uses the custom-tabs session of customTabs, which is bound in onStart and unbound in
            // onStop.
            val builder = CustomTabsIntent.Builder(customTabs.getSession())
                .build()
            CustomTabsHelper.openCustomTab(
                this,
                builder,
                Uri.parse("http://docs.authenticator.example/pages/how-it-works/")
            )
        }
        binding.drawerMenu.itemSendLogs.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            // The export result comes back through getLogFileUri, observed in setupObservers,
            // which shares the file or shows a toast.
            viewModel.exportLogs()
        }
        binding.drawerMenu.itemAbout.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            navController.navigate(
                IdRes.aboutFragment,
                null,
                NavOptions.Builder()
                    .setEnterAnim(AnimRes.enter)
                    .setExitAnim(AnimRes.exit)
                    .setPopEnterAnim(AnimRes.popEnter)
                    .setPopExitAnim(AnimRes.popExit)
                    .build()
            )
        }
        // The activation button is hidden entirely when the activation feature flag is off.
        binding.activationButton.visibility = if (FeatureFlags.isActivationEnabled()) View.VISIBLE else View.GONE
        binding.activationButton.setOnClickListener {
            binding.drawerLayout.closeDrawers()
            startActivity(Intent(applicationContext, ActivationActivity::class.java))
        }
    }

    /**
     * Same as checkCameraPermission: either navigates to the scanner or asks for the camera
     * permission first.
     */
    fun openScanner() = checkCameraPermission()

    fun requestEnableBluetooth() = showOsBluetoothDialog()

    /**
     * Without camera permission an explanation dialog comes first, and only its OK button launches
     * the system request, whose grant then navigates to the scanner; with the permission,
     * navigation happens at once.
     */
    fun checkCameraPermission() {
        if (
            ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.log(0, "checkCameraPermission: Camera permission is not granted yet.")
            showMessageDialog(
                title = getString(StringRes.cameraPermissionTitle),
                description = getString(StringRes.cameraPermissionMessage),
                shouldShowOneButton = false,
                negativeText = getString(StringRes.close),
                positiveText = getString(StringRes.ok),
                positiveButtonListener = object : MessageDialog.Listener {
                    override fun onNegativeClick() {

                    }

                    override fun onPositiveClick() {
                        launchCameraPermission()
                    }
                }
            )
        } else {
            Log.log(0, "checkCameraPermission: Camera permission is granted already")
            navController.navigate(
                IdRes.qrScannerFragment,
                null,
                NavOptions.Builder()
                    .setEnterAnim(AnimRes.enter)
                    .setExitAnim(AnimRes.exit)
                    .setPopEnterAnim(AnimRes.popEnter)
                    .setPopExitAnim(AnimRes.popExit)
                    .build()
            )
        }
    }

    /**
     * Dismisses the reset dialog only while it is actually showing, so a reference to a closed
     * dialog is left alone.
     */
    override fun dismissResetDialog() {
        if (resetDialog?.dialog?.isShowing == true) {
            resetDialog!!.dismiss()
        }
    }

    /**
     * Closes the user-presence dialog, then finishes the activity when the flow ended idle, or
     * passes a non-null issue to the view model; cancellationType is only logged.
     */
    override fun finishUserPresence(
        idle: Boolean,
        userIssue: UserIssue?,
        cancellationType: CancellationType?
    ) {
        Log.log(
            6,
            "finishUserPresence: idle= ${idle}, issue= ${userIssue?.message}, cancellationType= $cancellationType"
        )
        getUserPresenceDialog()?.dismiss()
        if (idle)
            finish()
        else
            userIssue?.let {
                viewModel.handleUserIssue(it)
            }
    }

    /**
     * Same pattern as finishUserPresence, but cancels the verification prompt instead of
     * dismissing a dialog.
     */
    override fun finishUserVerification(
        idle: Boolean,
        userIssue: UserIssue?
    ) {
        Log.log(
            6,
            "finishUserVerification: idle= ${idle}, issue= ${userIssue?.message}"
        )
        getUserVerificationPrompt()?.cancelAuthentication()
        if (idle)
            finish()
        else
            userIssue?.let {
                viewModel.handleUserIssue(it)
            }
    }

    fun getToolbar(): Toolbar {
        return binding.toolbarMain
    }

    /**
     * Clears the helper held by the view model so it is not used after the service connection
     * drops.
     */
    override fun onCustomTabsDisconnected() {
        viewModel.setCustomTabs(null)
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it fall through to normal
     * back handling.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START))
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        else
            super.onBackPressed()
    }

    /**
     * Injection must precede any viewModel access, and setContentView attaches the layout
     * navController comes from. App.setMainActivityActive(true) here is paired with false in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        App.getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        App.setMainActivityActive(true)
        Log.log(0, "MainActivity : onCreate , action : ${intent.action}")
        customTabs = CustomTabsHelper()
        customTabs.setConnectionCallback(this)
        viewModel.onActivityCreated()
        // Starts the permission chain described on the launchers above on every creation.
        requestNotificationPermission()
        // Any running background work is stopped before it is set up and started again, so each
        // creation restarts it from a stopped state.
        if (FeatureFlags.isBackgroundWorkEnabled()) {
            viewModel.stopBackgroundWork()
            viewModel.setupBackgroundWork(applicationContext)
            viewModel.startBackgroundWork()
        }
        // A review is requested only when the flag is on, no review was done and the launch count
        // is at least 5: a count of 4 skips it, 5 requests it. The result arrives through
        // getReviewInfoTask.
        if (FeatureFlags.isInAppReviewEnabled() && !viewModel.isReviewDone() && viewModel.getLaunchCount() >= 5) {
            viewModel.requestReview(applicationContext)
        }
    }

    /**
     * Reverses onCreate: marks the activity inactive, drops the custom-tabs callback and stops
     * background work if the flag had started it.
     */
    override fun onDestroy() {
        App.setMainActivityActive(false)
        customTabs.setConnectionCallback(null)
        if (FeatureFlags.isBackgroundWorkEnabled()) {
            viewModel.stopBackgroundWork()
        }
        super.onDestroy()
    }

    /**
     * Intents delivered to the running instance go through the same extractIntentParams routing as
     * the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.log(0, "MainActivity : onNewIntent , uri : ${intent.data}")
        extractIntentParams(intent)
    }

    override fun onResume() {
        // Fires the first or last active notification flagged to auto-fire when the app resumes
        if (notificationManager.activeNotifications.isEmpty().not()) {
            // The try catches NoSuchElementException from first() and last(); each read of
            // activeNotifications asks the system anew, so the list can change between the isEmpty
            // check and these calls.
            try {
                val notificationFirst = notificationManager.activeNotifications.first()
                // Only the first and last entries are checked. With three active notifications
                // where only the last has the flag, the first check fails and the last one is sent
                // and cancelled; a flagged middle one is never considered. With one notification,
                // first and last are the same record.
                val notificationLast = notificationManager.activeNotifications.last()

                if (notificationFirst.notification.extras.getBoolean(
                        "AUTO_FIRE_WHEN_APP_RESUMED",
                        false
                    )
                ) {
                    // Sending the content intent performs the notification's action; the
                    // notification is then removed by its tag and id.
                    notificationFirst.notification.contentIntent.send()
                    notificationManager.cancel(
                        notificationFirst.tag,
                        notificationFirst.id
                    )
                } else {
                    if (notificationLast.notification.extras.getBoolean(
                            "AUTO_FIRE_WHEN_APP_RESUMED",
                            false
                        )
                    ) {
                        notificationLast.notification.contentIntent.send()
                        notificationManager.cancel(
                            notificationLast.tag,
                            notificationLast.id
                        )
                    }
                }
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
            }
        }
        super.onResume()
        // Recomputed on every resume, so returning from the battery-optimization screen hides the
        // drawer item once the exemption is granted.
        binding.drawerMenu.itemBatteryOptimization.visibility = if (powerManager.isIgnoringBatteryOptimizations(packageName))
            View.GONE
        else
            View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Binding here and unbinding in onStop ties the custom-tabs connection to visibility; the
        // connect and disconnect callbacks hand the helper to the view model or clear it.
        customTabs.bindCustomTabsService(this)
    }

    override fun onStop() {
        super.onStop()
        customTabs.unbindCustomTabsService(this)
    }

    override fun onCustomTabsConnected() {
        viewModel.setCustomTabs(customTabs)
    }

    /**
     * For UpdateChecker, an update dialog is shown unless the status is null or UP_TO_DATE. For
     * AppNotifier, notifyType picks the action; OBR cases act only while the activity is at least
     * STARTED, so no dialog is shown to a stopped activity, and types not listed are ignored.
     */
    override fun update(
        observable: Observable?,
        o: Any?
    ) {
        Log.log(0, "MainActivity : update , observable : $observable")
        if (observable is UpdateChecker) {
            val updateStatus = observable.updateStatus
            val updateVersion = observable.updateVersion
            val updateUrl = observable.updateUrl
            Log.log(6, "update: updateStatus= $updateStatus, updateVersion= $updateVersion, updateUrl= $updateUrl")
            if (UpdateChecker.getInstance().updateStatus != null && UpdateChecker.getInstance().updateStatus != UpdateStatus.UP_TO_DATE) {
                UpdateDialog().show(
                    this,
                    UpdateChecker.getInstance().updateStatus,
                    observable.updateUrl,
                    observable.updateVersion
                )
            }
        } else if (observable is AppNotifier) {
            Log.log(
                6,
                String.format(
                    "update: notifyTitle= %s, NotifyMessage= %s, notifyType= %s",
                    observable.messageTitle,
                    observable.messageBody,
                    observable.notifyType
                )
            )
            when (observable.notifyType) {
                AppNotifier.NotifyType.UPDATE_WORKSPACE -> {
                    showMessageDialog(
                        title = observable.messageTitle,
                        description = observable.messageBody,
                        shouldShowOneButton = true,
                        negativeText = getString(StringRes.close),
                        positiveText = null,
                        positiveButtonListener = object : MessageDialog.Listener {
                            override fun onNegativeClick() {

                            }

                            override fun onPositiveClick() {
                            }
                        }
                    )
                }

                AppNotifier.NotifyType.LOCAL_OBR_STARTED -> {
                    // runOnUiThread keeps dialog work on the main thread whichever thread calls
                    // update(), running at once when already on it.
                    runOnUiThread {
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            waitDialog.show()
                        }
                    }
                }

                // Local success and remote OBR both close the wait dialog and show the OBR result
                // dialog; the bundle must carry EXTRA_SECURITY_KEY_ID, read with !!.
                AppNotifier.NotifyType.LOCAL_OBR_SUCCESS,
                AppNotifier.NotifyType.REMOTE_OBR,
                    -> {
                    runOnUiThread {
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            waitDialog.dismiss()

                            showObrSuccessDialog(
                                observable.messageTitle,
                                observable.messageBody,
                                observable.notifyType,
                                observable.bundle.getString("EXTRA_SECURITY_KEY_ID")!!
                            )
                        }
                    }
                }

                // Failure only closes the wait dialog; no message is shown here.
                AppNotifier.NotifyType.LOCAL_OBR_FAILED -> {
                    runOnUiThread {
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            waitDialog.dismiss()
                        }
                    }
                }

                // Closes every dialog managed by MessageDialogs on this fragment manager;
                // exceptions thrown while posting are caught and printed.
                AppNotifier.NotifyType.DISMISS_DIALOGS -> {
                    try {
                        runOnUiThread { MessageDialogs.dismissAll(supportFragmentManager) }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Tries the controller first with the drawer-aware configuration, which opens the drawer on
     * the top-level screen; when that returns false, default up handling runs.
     */
    override fun onSupportNavigateUp(): Boolean {
        return (navController.navigateUp(
            appBarConfiguration
        ) || super.onSupportNavigateUp())
    }

    /**
     * Asks the system to turn Bluetooth on; the chain continues in bluetoothEnableLauncher
     * whatever the answer.
     */
    private fun startBluetoothDialog() {
        Log.log(0, "startBluetoothDialog: ")
        bluetoothEnableLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    /**
     * Last step of the permission chain. On API 34+ the dialog reappears until the user allows or
     * dismisses it, since Cancel ends the chain without recording it as shown. Each of the three
     * buttons, and the skip path, ends in onPermissionsHandled().
     */
    private fun showExactAlarmDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && viewModel.wasExactAlarmDialogShown().not()) {
            ExactAlarmDialog(this).apply {
                setOnCancelClick {
                    viewModel.onPermissionsHandled()
                }
                setOnAllowClick {
                    viewModel.setExactAlarmDialogShown(true)
                    ExactAlarmSettings.from(applicationContext).createPendingIntent().send()
                    viewModel.onPermissionsHandled()
                }
                setOnDismissClick {
                    viewModel.setExactAlarmDialogShown(true)
                    viewModel.onPermissionsHandled()
                }
                show()
            }
        } else {
            viewModel.onPermissionsHandled()
        }
    }

    /**
     * When NotificationChannelHelper says so, an explanation dialog comes first and OK opens the
     * channel settings; otherwise they open at once.
     */
    private fun showChannelSettingsDialog() {
        if (NotificationChannelHelper.shouldShowChannelDialog(
                applicationContext,
                getString(StringRes.notificationChannelId)
            )
        ) {
            MessageDialogs.show(
                title = getString(StringRes.notificationSettingsTitle),
                description = getString(StringRes.notificationSettingsMessage),
                negativeText = getString(StringRes.cancel),
                positiveText = getString(StringRes.ok),
                positiveButtonListener = object : MessageDialog.Listener {
                    override fun onNegativeClick() {

                    }

                    override fun onPositiveClick() {
                        openChannelSettings()
                    }
                },
                fragmentManager = supportFragmentManager
            )
        } else {
            openChannelSettings()
        }
    }

    /**
     * Dismisses any previous OBR result dialog so only one is tracked; the negative label depends
     * on whether the OBR was remote, and Yes continues with handleObrNotification for the given
     * key.
     */
    private fun showObrSuccessDialog(
        title: String,
        description: String,
        type: AppNotifier.NotifyType,
        securityKeyId: String?
    ) {
        Log.log(0, "MainActivity : showObrSuccessDialog , notifyType : $type")
        obrSuccessDialog?.dismiss()
        obrSuccessDialog = MessageDialogs.show(
            title = title,
            description = description,
            negativeText = getString(
                if (type == AppNotifier.NotifyType.REMOTE_OBR) StringRes.remoteObrNegative else StringRes.localObrNegative
            ),
            positiveText = getString(StringRes.yes),
            positiveButtonListener = object : MessageDialog.Listener {
                override fun onNegativeClick() {
                }

                override fun onPositiveClick() {
                    handleObrNotification(securityKeyId)
                }
            },
            fragmentManager = supportFragmentManager,
            dismissListener = null,
            shouldShowLoading = true
        )
    }

    /**
     * On the home screen the key is refreshed in place; anywhere else the app navigates back to
     * home with that key selected. A null key does nothing on home.
     */
    private fun handleObrNotification(securityKeyId: String?) {
        val navStack = navController.currentDestination
        if (navStack?.id == IdRes.homeFragment) {
            securityKeyId?.let {
                viewModel.refreshSecurityKey(it)
            }
        } else {
            navigateToObrSuccess(securityKeyId)
        }
    }

    /**
     * Does nothing for a null or unknown key. popUpTo home inclusive removes the existing home
     * entry and everything above it before a new one is added; for example a stack of home,
     * settings, about becomes just home.
     */
    private fun navigateToObrSuccess(securityKeyId: String?) {
        securityKeyId?.let {
            if (viewModel.hasSecurityKey(it)) {
                viewModel.selectSecurityKey(it)
                val navOptions = NavOptions.Builder().apply {
                    setPopUpTo(IdRes.homeFragment, inclusive = true)
                    setEnterAnim(AnimRes.enter)
                    setExitAnim(AnimRes.exit)
                    setPopEnterAnim(AnimRes.popEnter)
                    setPopExitAnim(AnimRes.popExit)
                }.build()

                navController.navigate(
                    IdRes.homeFragment,
                    null,
                    navOptions
                )
            }
        }
    }

    /**
     * Messages whose validity has lapsed at the current time are ignored; of the rest, only
     * FidoFailure results are shown.
     */
    private fun handleFidoMessage(fidoMessage: FidoMessage) {
        if (fidoMessage.isValidAt(System.currentTimeMillis()).not())
            return

        if (fidoMessage.result is FidoFailure)
            showFidoFailure(fidoMessage)
    }

    /**
     * isDisplayed is set after the first alert, so a message delivered again, as LiveData replays
     * its last value to a new observer, shows no second alert.
     */
    private fun showFidoFailure(fidoMessage: FidoMessage) {
        if (fidoMessage.isDisplayed.not()) {
            showAlert(fidoMessage.buildMessage(applicationContext), "FAILED")
            fidoMessage.isDisplayed = true
        }
    }

    /**
     * Opens the system settings screen for this app's notification channel, started in a new task;
     * below API 26 nothing happens.
     */
    private fun openChannelSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(
                    Settings.EXTRA_APP_PACKAGE,
                    App.getInstance().packageName
                )
                .putExtra(Settings.EXTRA_CHANNEL_ID, getString(StringRes.notificationChannelId))
            startActivity(intent)
        }
    }

    /**
     * Started only from the OK button of the camera explanation dialog.
     */
    private fun launchCameraPermission() = activityLauncher.launch(Manifest.permission.CAMERA)

    /**
     * First step of the chain. On API 33+ without the notification permission, an explanation
     * dialog comes first and Continue launches the request; otherwise the chain goes straight to
     * Bluetooth when that feature is on, or ends.
     */
    private fun requestNotificationPermission() {
        Log.log(0, "requestNotificationPermission: ")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            PermissionDescriptionDialog(this, Permissions.NOTIFICATION).apply {
                setOnContinueClick {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
                show()
            }
        } else if (FeatureFlags.isBluetoothEnabled()) {
            showOsBluetoothDialog()
        } else {
            viewModel.onPermissionsHandled()
        }
    }

    /**
     * The when must cover every ServerType, so a new value does not compile until it gets a suffix
     * here; DEV gives the app name followed by " (DEV SERVER)", PRODUCTION the name alone.
     */
    private fun setToolbarTitle(
        serverType: ServerType
    ) {
        val additionalTitle = when (serverType) {
            ServerType.PRODUCTION -> ""
            ServerType.DEV -> " (DEV SERVER)"
        }
        binding.toolbarMain.setTitle("${getString(StringRes.appName)}$additionalTitle")
    }

    /**
     * Shares the log file through a chooser, addressed to the support address from resources with
     * a subject and text; any exception from building or starting it is caught and printed.
     */
    private fun sendLogFile(fileUri: Uri) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(StringRes.supportEmail)))
                putExtra(Intent.EXTRA_SUBJECT, getString(StringRes.logEmailSubject))
                putExtra(Intent.EXTRA_TEXT, getString(StringRes.logEmailText))
                putExtra(Intent.EXTRA_STREAM, fileUri)
            }
            startActivity(Intent.createChooser(shareIntent, "Send Log File"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the Bluetooth-on-PC warning only if the previous one is not showing; a missing
     * EXTRA_BUNDLE shows nothing.
     */
    private fun showBluetoothOnPcDialog(it: Intent) {
        it.getBundleExtra("EXTRA_BUNDLE")?.let { bundle ->
            if (warningDialog?.dialog?.isShowing != true) {
                warningDialog = MessageDialogs.show(
                    title = bundle.getString("EXTRA_MESSAGE_TITLE"),
                    description = bundle.getString("EXTRA_MESSAGE_BODY"),
                    negativeText = getString(StringRes.ok),
                    fragmentManager = supportFragmentManager
                )
            }
        }
    }

    /**
     * The positive button opens the system screen for setting a new device password; Cancel only
     * closes.
     */
    private fun showNotSecureDialog(it: Intent) {
        it.getBundleExtra("EXTRA_BUNDLE")?.let { bundle ->
            if (deviceNotSecureDialog?.dialog?.isShowing != true) {
                deviceNotSecureDialog = MessageDialogs.show(
                    title = bundle.getString("EXTRA_MESSAGE_TITLE"),
                    description = bundle.getString("EXTRA_MESSAGE_BODY"),
                    negativeText = getString(StringRes.cancel),
                    positiveText = getString(StringRes.ok),
                    positiveButtonListener = object : MessageDialog.Listener {
                        override fun onNegativeClick() {

                        }

                        override fun onPositiveClick() {
                            startActivity(Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD))
                        }
                    },
                    fragmentManager = supportFragmentManager
                )
            }
        }
    }

    /**
     * Unlike the other dialogs, this one is posted to the UI thread and checked with isAdded: a
     * new license-expired dialog replaces the old one only when none exists or the old one is not
     * attached. Upgrade opens plan upgrade unless it is already the current screen.
     */
    private fun handleLicenseExpired(it: Intent) {
        it.getBundleExtra("EXTRA_BUNDLE")?.let { bundle ->
            this.runOnUiThread {

                if (offlineDialog == null || offlineDialog?.isAdded != true) {
                    offlineDialog?.dismiss()
                    offlineDialog = MessageDialogs.show(
                        title = getString(StringRes.licenseExpiredTitle),
                        description = getString(StringRes.licenseExpiredMessage),
                        negativeText = getString(StringRes.close),
                        positiveText = getString(StringRes.upgrade),
                        positiveButtonListener = object : MessageDialog.Listener {
                            override fun onNegativeClick() {

                            }

                            override fun onPositiveClick() {
                                val navStack = navController.currentDestination
                                if (navStack?.id != IdRes.planUpgradeFragment) {
                                    val securityKeyId =
                                        bundle.getString("EXTRA_SECURITY_KEY_ID")!!
                                    navController.navigate(
                                        IdRes.planUpgradeFragment,
                                        bundleOf(
                                            "keyId" to securityKeyId,
                                            "keyType" to viewModel.getCurrentPlan(
                                                securityKeyId
                                            ).value,
                                            "shouldDisablePrevious" to true
                                        )
                                    )
                                }
                            }
                        },
                        fragmentManager = supportFragmentManager
                    )
                }
            }
        }
    }

    /**
     * Later only closes; OK opens plan upgrade for the bundle's key unless it is the current
     * screen, and that key must be present since it is read with !!.
     */
    private fun showNeedToUpgradeDialog(it: Intent) {
        it.getBundleExtra("EXTRA_BUNDLE")?.let { bundle ->
            if (obrDialog?.dialog?.isShowing != true) {
                obrDialog = MessageDialogs.show(
                    title = bundle.getString("EXTRA_MESSAGE_TITLE"),
                    description = bundle.getString("EXTRA_MESSAGE_BODY"),
                    negativeText = getString(StringRes.later),
                    positiveText = getString(StringRes.ok),
                    positiveButtonListener = object : MessageDialog.Listener {
                        override fun onNegativeClick() {

                        }

                        override fun onPositiveClick() {
                            val navStack = navController.currentDestination
                            if (navStack?.id != IdRes.planUpgradeFragment) {
                                val securityKeyId =
                                    bundle.getString("EXTRA_SECURITY_KEY_ID")!!
                                navController.navigate(
                                    IdRes.planUpgradeFragment,
                                    bundleOf(
                                        "keyId" to securityKeyId,
                                        "keyType" to viewModel.getCurrentPlan(
                                            securityKeyId
                                        ).value,
                                        "shouldDisablePrevious" to true
                                    )
                                )
                            }
                        }
                    },
                    fragmentManager = supportFragmentManager
                )
            }
        }
    }

    /**
     * Single-button dialog whose title and body come straight from the bundle.
     */
    private fun showOfflineLimitDialog(it: Intent) {
        it.getBundleExtra("EXTRA_BUNDLE")?.let { bundle ->
            if (offlineLimitDialog?.dialog?.isShowing != true) {
                offlineLimitDialog = MessageDialogs.show(
                    title = bundle.getString("EXTRA_MESSAGE_TITLE"),
                    description = bundle.getString("EXTRA_MESSAGE_BODY"),
                    negativeText = getString(StringRes.ok),
                    fragmentManager = supportFragmentManager
                )
            }
        }
    }

    /**
     * Single-button dialog whose title and body come straight from the bundle.
     */
    private fun showPolicyErrorDialog(it: Intent) {
        it.getBundleExtra("EXTRA_BUNDLE")?.let { bundle ->
            if (policyErrorDialog?.dialog?.isShowing != true) {
                policyErrorDialog = MessageDialogs.show(
                    title = bundle.getString("EXTRA_MESSAGE_TITLE"),
                    description = bundle.getString("EXTRA_MESSAGE_BODY"),
                    negativeText = getString(StringRes.ok),
                    fragmentManager = supportFragmentManager
                )
            }
        }
    }

    /**
     * Both answers go to resetAuthenticator with the bundle's source action; No passes false and
     * Yes passes true, so a refusal is also reported to the view model.
     */
    private fun showResetDialog(it: Intent) {
        it.getBundleExtra("EXTRA_BUNDLE")?.let { bundle ->
            if (resetDialog?.dialog?.isShowing != true) {
                resetDialog = MessageDialogs.show(
                    title = bundle.getString("EXTRA_MESSAGE_TITLE"),
                    description = bundle.getString("EXTRA_MESSAGE_BODY"),
                    negativeText = getString(StringRes.no),
                    positiveText = getString(StringRes.yes),
                    positiveButtonListener = object : MessageDialog.Listener {
                        override fun onNegativeClick() {
                            viewModel.resetAuthenticator(
                                applicationContext,
                                bundle.getString("EXTRA_SOURCE_ACTION"),
                                false
                            )
                        }

                        override fun onPositiveClick() {
                            viewModel.resetAuthenticator(
                                applicationContext,
                                bundle.getString("EXTRA_SOURCE_ACTION"),
                                true
                            )
                        }
                    },
                    fragmentManager = supportFragmentManager
                )
            }
        }
    }
}
