/*
 * Runs a proximity consent screen. It binds to UserProximityService, observes the service's status
 * LiveData, and turns each status into a permission request, an enable-Bluetooth or
 * location-settings prompt, or a scan animation. When the service reports SCAN_FINISHED,
 * showResult plays a success or failure animation. One second later it either approves or asks the
 * view model whether the security key changed, and shows a matching dialog. approve and deny
 * report through proximityCallback().notifyResult and finish. denyRequestOnDestroy stays true
 * until approve, deny or showResult clears it, and while it is true onDestroy sends a denial.
 */
package com.melrario.authenticator.presentation.bluetoothProximity

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.ServiceConnection
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.melrario.authenticator.app.App
import com.melrario.authenticator.fido.consent.UserProximityService
import com.melrario.authenticator.fido.consent.UserProximityService.ProximityStatus
import com.melrario.authenticator.fido.consent.UserProximityService.ScanResultCode
import com.melrario.authenticator.framework.network.CallException
import com.melrario.authenticator.model.UserIssue
import com.melrario.authenticator.util.GeneralResponse
import databinding.BluetoothProximityBinding
import base.BaseActivity
import viewmodel.ProximityViewModel
import state.ResourceState
import bluetooth.BluetoothListener
import bluetooth.BluetoothScanner
import bluetooth.BluetoothUtils
import location.LocationScanner
import location.LocationStateListener
import dialog.DialogHelper
import loading.LoadingDialogs
import dialogs.MessageDialogs
import broadcast.BroadcastScope as ReceiverScope
import resources.R.string as StringRes
import resources.R.color as LinkColor
import resources.R.drawable as IconRes
import logging.Log
import di.ViewModelFactory
import ctap.CancellationType
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements BluetoothListener and LocationStateListener so the scanners can push radio state
 * changes into the status rows. Most BaseActivity request callbacks are left empty here.
 */
class BluetoothProximityActivity : BaseActivity(), BluetoothListener, LocationStateListener {

    /**
     * Filled by App.appComponent.inject at the top of onCreate. The viewModel delegate reads it on
     * first access, so viewModel must not be touched before that injection.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Assigned only in onServiceConnected. Reading it earlier throws
     * UninitializedPropertyAccessException, which is why the result handlers check isServiceBound
     * first.
     */
    private lateinit var proximityService: UserProximityService

    private val binding: BluetoothProximityBinding by lazy {
        BluetoothProximityBinding.inflate(layoutInflater)
    }

    /**
     * Nullable so onDestroy can stop the scanner with a safe call.
     */
    private var bluetoothScanner: BluetoothScanner? = null

    /**
     * Stays null on Android 12 (S) and above, because startLocationScanner only creates it below
     * S.
     */
    private var locationScanner: LocationScanner? = null

    /**
     * Read from the intent bundle in onCreate, then passed to verifySecurityKey and requestKeyId.
     */
    private lateinit var securityKeyId: String

    /**
     * Set in onServiceConnected and cleared on disconnect and in onStop. It guards every
     * checkRequirements call.
     */
    private var isServiceBound = false

    private val viewModel by viewModels<ProximityViewModel> { viewModelFactory }

    /**
     * Created on first use, which happens only in isLocationEnabled below S.
     */
    private val locationManager by lazy {
        getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * Starts true so that leaving the screen without an outcome sends a denial from onDestroy.
     * approve, deny and showResult set it to false.
     */
    private var denyRequestOnDestroy = true

    private val loadingDialog by lazy {
        LoadingDialogs.create(this, getString(StringRes.loading), false)
    }

    /**
     * The Activity Result API requires launchers to be registered before the activity is started,
     * so all four are created as property initializers.
     */
    private val permissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onPermissionsResult(results)
        }

    private val bluetoothEnableLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onBluetoothEnableResult(result)
        }

    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onLocationPermissionResult(granted)
        }

    private val locationSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            onLocationEnableResult(result)
        }

    /**
     * The service is bound again on every onStart, so this callback can run several times over the
     * activity's life.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as UserProximityService.ServiceBinder
            proximityService = binder.getService()
            isServiceBound = true
            // Clears earlier observers before adding one. Without this, each reconnect after an
            // onStop/onStart cycle would add an observer, and every status would be handled more
            // than once.
            proximityService.statusLiveData.removeObservers(this@BluetoothProximityActivity)
            proximityService.statusLiveData.observe(this@BluetoothProximityActivity) { status ->
                handleStatus(status)
            }
        }

        // Android calls this only when the connection is lost unexpectedly, not on unbindService,
        // so onStop clears the flag itself.
        override fun onServiceDisconnected(arg0: ComponentName) {
            isServiceBound = false
        }
    }

    /**
     * Called by BluetoothScanner when the adapter turns on. It applies the same icon, tint and
     * text that updateUi picks for the on state.
     */
    override fun onBluetoothTurnedOn() {
        Log.log(6, "onBluetoothTurnedOn: ")
        binding.bluetoothIcon.setColorFilter(
            ContextCompat.getColor(
                applicationContext,
                LinkColor.status_on
            )
        )
        binding.bluetoothStatusIcon.setImageResource(IconRes.ic_status_on)
        binding.bluetoothStatusText.text = getString(StringRes.bluetooth_on)
    }

    override fun onBluetoothTurnedOff() {
        Log.log(6, "onBluetoothTurnedOff: ")
        binding.bluetoothIcon.setColorFilter(
            ContextCompat.getColor(
                applicationContext,
                LinkColor.status_off
            )
        )
        binding.bluetoothStatusIcon.setImageResource(IconRes.ic_status_off)
        binding.bluetoothStatusText.text = getString(StringRes.bluetooth_off)
    }

    /**
     * Only LocationScanner calls these, and it exists only below S, where the location row is
     * visible.
     */
    override fun onLocationTurnedOn() {
        Log.log(6, "onLocationTurnedOn: ")
        binding.locationStatusIcon.setImageResource(IconRes.ic_status_on)
        binding.locationStatusText.text = getString(StringRes.location_on)
    }

    override fun onLocationTurnedOff() {
        Log.log(6, "onLocationTurnedOff: ")
        binding.locationStatusIcon.setImageResource(IconRes.ic_status_off)
        binding.locationStatusText.text = getString(StringRes.location_off)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must happen before super.onCreate because the viewModels factory is read from
        // viewModelFactory.
        App.appComponent.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The bundle and the security key id are required. If either is missing, the !! operator
        // throws a NullPointerException and the activity fails at launch.
        val args = intent.getBundleExtra("EXTRA_BUNDLE")!!
        securityKeyId = args.getString("EXTRA_SECURITY_KEY_ID")!!
        bindViewModel(viewModel)

        binding.denyButton.setOnClickListener { deny() }

        // Draws the current Bluetooth and location state once. The scanners then keep it current
        // through the listener callbacks.
        updateUi()
        startBluetoothScanner()
        startLocationScanner()
        observeViewModel()
    }

    /**
     * Stops both scanners and sends a denial if no outcome was reached yet. The service is stopped
     * only after that denial.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.log(0, "onDestroy: proximity activity destroyed. denyRequestOnDestroy: $denyRequestOnDestroy")
        bluetoothScanner?.stop()
        locationScanner?.stop()

        if (denyRequestOnDestroy) {
            deny()
        }

        stopService(Intent(this, UserProximityService::class.java))
    }

    override fun onStart() {
        super.onStart()
        // Binding in onStart, paired with unbinding in onStop, keeps the service connected only
        // while the screen is visible. BIND_AUTO_CREATE creates the service if it is not running.
        bindService(Intent(this, UserProximityService::class.java), serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        unbindService(serviceConnection)
        // Set here because onServiceDisconnected is not delivered for a normal unbind.
        isServiceBound = false
    }

    override fun onRequestStarted() {
        // Not needed for proximity flow
    }

    override fun onRequestCompleted() {
        // Not needed for proximity flow
    }

    override fun onRequestTimeout() {
        // Not needed for proximity flow
    }

    override fun onKeyConnected() {
        // Not needed for proximity flow
    }

    override fun handleExtras(args: Bundle) {
        // Not needed for proximity flow
    }

    /**
     * A platform cancellation finishes without showResult, so denyRequestOnDestroy stays true and
     * onDestroy sends the denial. Any other cancellation type shows the failure animation.
     */
    override fun onRequestFailed(isOldDevice: Boolean, userIssue: UserIssue, cancellation: CancellationType) {
        if (cancellation == CancellationType.CANCELED_BY_PLATFORM) {
            // Platform cancelled authentication
            finish()
        } else {
            showResult(false)
        }
    }

    override fun handleIntent(intent: Intent) {
        // Not needed for proximity flow
    }

    override fun onKeyDisconnected() {
        // Not needed for proximity flow
    }

    override fun onUserIssue(isRetry: Boolean, userIssue: UserIssue?) {
        // Not needed for proximity flow
    }

    private fun isBluetoothEnabled(): Boolean {
        return BluetoothUtils.isEnabled(applicationContext)
    }

    /**
     * On S and above this returns true without checking, which matches updateUi and
     * startLocationScanner skipping location there. Below S, either the GPS or the network
     * provider counts as on.
     */
    private fun isLocationEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            true
        } else {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }

    /**
     * Clears denyRequestOnDestroy first, so from here the outcome comes from checkProximity and
     * its dialogs, not from onDestroy. The circle animation is cancelled and set to play once,
     * forward at speed 1.25, whereas SCAN_STARTED runs it backward.
     */
    private fun showResult(result: Boolean) {
        denyRequestOnDestroy = false // stop denying when the activity is destroyed
        binding.bluetoothIcon.visibility = View.GONE
        binding.resultAnimation.visibility = View.VISIBLE
        binding.circleAnimation.cancelAnimation()
        binding.circleAnimation.repeatCount = 0
        binding.circleAnimation.speed = 1.25F
        if (result) {
            binding.resultAnimation.setAnimation("success_lottie.json")
            binding.circleAnimation.setAnimation("green_circle_lottie.json")
        } else {
            binding.resultAnimation.setAnimation("failed_lottie.json")
            binding.circleAnimation.setAnimation("red_circle_lottie.json")
        }
        binding.resultAnimation.playAnimation()
        binding.circleAnimation.playAnimation()
        // Launched in lifecycleScope, so the one-second wait is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            checkProximity(result)
        }
    }

    /**
     * Waits 1000 ms so the result animation is visible, then branches on the scan result.
     */
    private suspend fun checkProximity(result: Boolean) {
        delay(1000L)
        if (result) {
            // A success resets the retry counter and approves.
            viewModel.retryCount = 0
            approve()
        } else {
            // On failure, the view model reports whether the security key changed. Only that case
            // counts toward retryCount, which lives in the view model and so survives
            // configuration changes.
            val hasChanged = viewModel.verifySecurityKey(securityKeyId)
            if (hasChanged) {
                // Example: the first failure with a changed key shows the first-failure dialog and
                // retryCount becomes 1. The next such failure shows the retry dialog and
                // retryCount becomes 2.
                if (viewModel.retryCount == 0) {
                    MessageDialogs.show(
                        title = getString(StringRes.proximity_failed_title),
                        message = getString(StringRes.proximity_failed_first_message),
                        primaryAction = getString(StringRes.ok),
                        primaryActionClickListener = ChangeFailedRetryListener(this@BluetoothProximityActivity),
                        fragmentManager = supportFragmentManager,
                    )
                } else {
                    MessageDialogs.show(
                        title = getString(StringRes.proximity_retry_title),
                        message = getString(StringRes.proximity_retry_message),
                        primaryAction = getString(StringRes.retry),
                        secondaryAction = getString(StringRes.cancel),
                        primaryActionClickListener = KeyIdRetryDialogListener(this@BluetoothProximityActivity),
                        fragmentManager = supportFragmentManager,
                    )
                }
                viewModel.retryCount++
            } else {
                // If the key did not change, a plain failure dialog is shown and retryCount is
                // left as it is.
                MessageDialogs.show(
                    title = getString(StringRes.proximity_failed_title),
                    message = getString(StringRes.proximity_failed_message),
                    primaryAction = getString(StringRes.ok),
                    primaryActionClickListener = ScanFailedDismissListener(this@BluetoothProximityActivity),
                    fragmentManager = supportFragmentManager,
                )
            }
        }
    }

    /**
     * Asks Play services whether a high-accuracy location request is satisfied by the current
     * settings. setAlwaysShow(true) asks for the resolution dialog to be shown. A successful check
     * does nothing here; only an ApiException leads to locationSettingsError.
     */
    private fun enableLocation() {
        Log.log(6, "enableLocation: ")
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        builder.setAlwaysShow(true)
        val locationSettingsRequest = builder.build()

        val settingsClient =
            LocationServices.getSettingsClient(applicationContext)
        val task = settingsClient.checkLocationSettings(locationSettingsRequest)
        task.addOnCompleteListener {
            try {
                it.getResult(ApiException::class.java)
            } catch (exception: ApiException) {
                locationSettingsError(exception)
            }
        }
    }

    /**
     * Only RESOLUTION_REQUIRED is acted on: its resolution is launched through
     * locationSettingsLauncher, and the answer arrives in onLocationEnableResult. All other status
     * codes are ignored.
     */
    private fun locationSettingsError(exception: ApiException) {
        when (exception.statusCode) {
            // The user can turn location on from the system dialog
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                try {
                    val resolvableApiException = exception as ResolvableApiException
                    val intentSenderRequest = IntentSenderRequest.Builder(resolvableApiException.resolution).build()
                    locationSettingsLauncher.launch(intentSenderRequest)
                } catch (ex: IntentSender.SendIntentException) {
                    ex.printStackTrace()
                } catch (ex: ClassCastException) {
                    ex.printStackTrace()
                }
            }
            else -> {}
        }
    }

    private fun observeViewModel() {
        // Loading shows the shared loading dialog. Success dismisses it and finishes the activity.
        // Error dismisses it and shows a dialog whose text depends on the kind of throwable.
        viewModel.getState().observe(this@BluetoothProximityActivity) {
            when (it) {
                is ResourceState.Loading -> {
                    loadingDialog.show()
                }

                is ResourceState.Success -> {
                    loadingDialog.dismiss()
                    finish()
                }

                is ResourceState.Error -> {
                    loadingDialog.dismiss()
                    when (it.throwable) {
                        is CallException -> {

                            // Gson returns null for an empty body and an unparsable body gives
                            // null too, so the title and message fall back to the default error strings.
                            val baseResponse = GeneralResponse.fromBody((it.throwable as CallException).responseBody)

                            // The fallbacks apply field by field. For example, a parsed body with
                            // a title but no message shows the server title with the default error
                            // message.
                            MessageDialogs.show(
                                title = baseResponse?.title ?: getString(StringRes.error_title),
                                message = baseResponse?.message
                                    ?: getString(StringRes.error_message),
                                primaryAction = getString(StringRes.ok),
                                primaryActionClickListener = CallErrorDismissListener(this@BluetoothProximityActivity),
                                fragmentManager = supportFragmentManager
                            )
                        }

                        else -> {
                            MessageDialogs.show(
                                title = getString(StringRes.general_error_title),
                                message = getString(StringRes.general_error_message),
                                primaryAction = getString(StringRes.ok),
                                primaryActionClickListener = GenericErrorDismissListener(this@BluetoothProximityActivity),
                                fragmentManager = supportFragmentManager
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the bundle again for the source action, which may be null if the extra is absent. The
     * safe call skips the notification if proximityCallback() returns null, but the activity still
     * finishes.
     */
    private fun approve() {
        val args = intent.getBundleExtra("EXTRA_BUNDLE")!!
        Log.log(0, "approve: approved proximity.")
        proximityCallback()?.notifyResult(applicationContext, args.getString("EXTRA_SOURCE_ACTION"), true)
        // Cleared before finish, so onDestroy does not send a second, denying result.
        denyRequestOnDestroy = false
        finish()
    }

    private fun deny() {
        // deny is also called from onDestroy. In that case the flag is cleared first and finish
        // runs on an activity that is already finishing.
        val args = intent.getBundleExtra("EXTRA_BUNDLE")!!
        Log.log(0, "deny: denied proximity.")
        proximityCallback()?.notifyResult(applicationContext, args.getString("EXTRA_SOURCE_ACTION"), false)
        denyRequestOnDestroy = false
        finish()
    }

    private fun startBluetoothScanner() {
        bluetoothScanner = BluetoothScanner(applicationContext, ReceiverScope.GLOBAL, this)
        bluetoothScanner?.start()
    }

    private fun startLocationScanner() {
        // Location is only tracked below S, matching isLocationEnabled and the visibility rule in
        // updateUi.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            locationScanner = LocationScanner(applicationContext, ReceiverScope.GLOBAL, this)
            locationScanner?.start()
        }
    }

    private fun requestEnableBluetooth() {
        bluetoothEnableLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    private fun requestBluetoothPermissions() {
        // All three permissions are requested together, and onPermissionsResult requires every one
        // of them to be granted.
        val permissions = arrayOf(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE
        )
        permissionsLauncher.launch(permissions)
    }

    private fun requestLocationPermission() {
        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Sets every element of the Bluetooth row from a single enabled check. Below S it also shows
     * and fills the location row; on S and above it hides that row.
     */
    private fun updateUi() {
        val isOn = isBluetoothEnabled()
        binding.bluetoothIcon.setColorFilter(
            ContextCompat.getColor(
                applicationContext,
                if (isOn) LinkColor.status_on else LinkColor.status_off
            )
        )
        binding.bluetoothStatusIcon.setImageResource(
            if (isOn) IconRes.ic_status_on else IconRes.ic_status_off
        )
        binding.bluetoothStatusText.text = getString(
            if (isOn) StringRes.bluetooth_on else StringRes.bluetooth_off
        )

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            val on = isLocationEnabled()
            binding.locationStatusIcon.setImageResource(
                if (on) IconRes.ic_status_on else IconRes.ic_status_off
            )
            binding.locationStatusText.text = getString(
                if (on) StringRes.location_on else StringRes.location_off
            )
            binding.locationStatusLayout.visibility = View.VISIBLE
        } else {
            binding.locationStatusLayout.visibility = View.GONE
        }
    }

    /**
     * Maps each service status to an action: requests for missing permissions, prompts for radios
     * that are off, or animation changes. Statuses not listed are ignored.
     */
    private fun handleStatus(result: ProximityStatus) {
        when (result) {
            ProximityStatus.BLUETOOTH_PERMISSION_NEEDED -> requestBluetoothPermissions()

            ProximityStatus.BLUETOOTH_IS_OFF -> requestEnableBluetooth()

            ProximityStatus.LOCATION_PERMISSION_NEEDED -> requestLocationPermission()

            ProximityStatus.LOCATION_IS_OFF -> enableLocation()

            ProximityStatus.SCAN_STARTED -> {
                // A negative speed plays the circle animation in reverse while scanning.
                // showResult later resets it to a positive speed.
                binding.circleAnimation.speed = -1.25F
                binding.circleAnimation.playAnimation()
                updateUi()
            }

            ProximityStatus.SCAN_FINISHED -> {
                // Any result code other than RESULT_SUCCESS counts as a failure.
                showResult(proximityService.resultCode == ScanResultCode.RESULT_SUCCESS)
            }

            else -> {}
        }
    }

    private fun onPermissionsResult(results: Map<String, Boolean>) {
        // all on an empty map returns true, so an empty result map is treated as granted.
        val granted = results.values.all { it }
        if (granted) {
            if (isServiceBound) {
                // Once permissions are granted, the service is asked to run its requirement check
                // again. If the service is not bound, nothing happens.
                proximityService.checkRequirements()
            }
        } else {
            // Counts as permanent only when no permission may show a rationale, which usually
            // means the user chose not to be asked again. In that case a settings dialog is shown;
            // otherwise the request is denied at once.
            val denyPermanently = !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT) &&
                    !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN) &&
                    !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_ADVERTISE)

            if (denyPermanently) {
                showConfirmDialog(
                    getString(StringRes.permission_required),
                    getString(StringRes.bluetooth_permission_message),
                    true,
                    getString(StringRes.open_settings),
                    getString(StringRes.cancel),
                    BluetoothPermissionDialogListener(this)
                )
            } else {
                deny()
            }
        }
    }

    private fun onBluetoothEnableResult(result: ActivityResult) {
        // RESULT_OK means the user turned Bluetooth on. Any other code, including backing out of
        // the prompt, denies the request.
        if (result.resultCode == RESULT_OK) {
            // Bluetooth enabled, let the service check the requirements again
            if (isServiceBound) {
                proximityService.checkRequirements()
            }
        } else {
            // User decided not to enable bluetooth => deny authentication
            deny()
        }
    }

    private fun onLocationPermissionResult(granted: Boolean) {
        if (granted) {
            if (isServiceBound) {
                proximityService.checkRequirements()
            }
        } else {
            // Follows the same rule as the Bluetooth permissions, but for the single fine-location
            // permission.
            val denyPermanently = !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
            if (denyPermanently) {
                showConfirmDialog(
                    getString(StringRes.permission_required),
                    getString(StringRes.location_permission_message),
                    true,
                    getString(StringRes.open_settings),
                    getString(StringRes.cancel),
                    LocationPermissionDialogListener(this)
                )
            } else {
                deny()
            }
        }
    }

    private fun onLocationEnableResult(result: ActivityResult) {
        Log.log(6, "enableLocationResult: location is turned on : ${result.resultCode == RESULT_OK}")
        // Only RESULT_OK from the resolution dialog counts as location enabled; any other result
        // denies.
        if (result.resultCode == RESULT_OK) {
            // User has enabled Location
            if (isServiceBound) {
                proximityService.checkRequirements()
            }
        } else {
            // Location stays off, deny the request
            deny()
        }
    }

    /**
     * onPrimaryClick denies the request. onSecondaryClick opens this app's details page in system
     * settings and leaves the activity open, with denyRequestOnDestroy still true.
     */
    private inner class LocationPermissionDialogListener(val activity: BluetoothProximityActivity) : DialogHelper.DialogListener {

        override fun onPrimaryClick() {
            activity.deny()
        }

        override fun onSecondaryClick() {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
        }
    }

    /**
     * Behaves the same as LocationPermissionDialogListener, for the Bluetooth permission dialog.
     */
    private inner class BluetoothPermissionDialogListener(val activity: BluetoothProximityActivity) : DialogHelper.DialogListener {

        override fun onPrimaryClick() {
            activity.deny()
        }

        override fun onSecondaryClick() {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
        }
    }

    /**
     * onPrimaryClick finishes the activity. onSecondaryClick asks the view model for the key id
     * again, passing false and the stored security key id.
     */
    private inner class KeyIdRetryDialogListener(val activity: BluetoothProximityActivity) : DialogHelper.DialogListener {

        override fun onPrimaryClick() {
            activity.finish()
        }

        override fun onSecondaryClick() {
            activity.viewModel.requestKeyId(false, activity.securityKeyId)
        }
    }

    /**
     * Both buttons finish. Because showResult already cleared denyRequestOnDestroy, finishing here
     * sends no result from this activity.
     */
    private inner class ChangeFailedRetryListener(val activity: BluetoothProximityActivity) : DialogHelper.DialogListener {

        override fun onPrimaryClick() {
            activity.finish()
        }

        override fun onSecondaryClick() {
            activity.finish()
        }
    }

    /**
     * Also shown only after showResult, so finishing here likewise sends no result from this
     * activity.
     */
    private inner class ScanFailedDismissListener(val activity: BluetoothProximityActivity) : DialogHelper.DialogListener {

        override fun onPrimaryClick() {
            activity.finish()
        }

        override fun onSecondaryClick() {
            activity.finish()
        }
    }

    /**
     * Only onSecondaryClick finishes the activity. onPrimaryClick leaves it as it is.
     */
    private inner class CallErrorDismissListener(val activity: BluetoothProximityActivity) : DialogHelper.DialogListener {

        override fun onPrimaryClick() {

        }

        override fun onSecondaryClick() {
            activity.finish()
        }
    }

    /**
     * Behaves the same as CallErrorDismissListener, for errors that are not CallException.
     */
    private inner class GenericErrorDismissListener(val activity: BluetoothProximityActivity) : DialogHelper.DialogListener {

        override fun onPrimaryClick() {

        }

        override fun onSecondaryClick() {
            activity.finish()
        }
    }
}
