/*
 * Runs a screen that finds the user's location and reports it as an approval with coordinates or
 * as a denial. On start it binds to LocationService and turns each LocationState from its live
 * data into a step: a permission request, a settings resolution through an intent sender, a
 * searching animation, or a final result. showResult plays an animation and, after one second,
 * calls approve or deny. Each of those submits through the view model, clears denyOnDestroy and
 * finishes. A separate LocationHelper reports when location is switched on or off, which only
 * refreshes the status icon and text.
 */
package com.melrario.authenticator.presentation.location

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import base.BaseViewModel
import com.melrario.authenticator.location.LocationService
import com.melrario.authenticator.location.LocationState
import com.melrario.authenticator.model.UserIssue
import databinding.ActivityUserLocationBinding
import dialogs.AppDialog
import errors.ErrorEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import location.LocationScanner as LocationHelper
import location.LocationStateListener
import logging.Log
import broadcast.BroadcastScope as MonitorScope
import notifications.NotificationUtils
import permissions.PermissionRequests
import res.R

/**
 * Location on/off changes arrive through the LocationStateListener callbacks. The empty overrides
 * leave those BaseActivity hooks with no behavior.
 */
class UserLocationActivity() : BaseActivity(), LocationStateListener {

    private val binding by lazy { ActivityUserLocationBinding.inflate(layoutInflater) }
    /**
     * Assigned only in onServiceConnected, and reading it before then throws, so every call on it
     * here is guarded by isServiceBound.
     */
    private lateinit var locationService: LocationService
    private var locationHelper: LocationHelper? = null
    /**
     * Registered while the activity is being constructed, because the Activity Result API requires
     * registration before the activity is started.
     */
    private val permissionRequester = PermissionRequests.registerForPermissions(this, ::onPermissionsResult)
    private var isServiceBound = false
    /**
     * Counts extra permission requests after a coarse-only grant. It is never reset, so each
     * activity instance re-asks at most once.
     */
    private var retryCount = 0

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as LocationService.LocationBinder
            locationService = binder.getService()
            isServiceBound = true
            // LiveData sends states only while this activity is at least started, and a new
            // observer receives the latest value at once.
            locationService.locationLiveData.observe(this@UserLocationActivity) { state ->
                handleStateChanged(state)
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // Called only when the service connection is lost unexpectedly. The flag keeps later
            // code from calling into a dead service.
            isServiceBound = false
        }
    }

    private val activityResultLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
            handleActivityResult(result)
        }

    private val locationManager by lazy {
        getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * Stays true until some result is submitted. onDestroy reads it to decide whether to send a
     * fallback denial.
     */
    private var denyOnDestroy = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Uses 0 when the extra is absent.
        NotificationUtils.cancelNotification(applicationContext, intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0))

        // Stored in the inherited viewModel. approve and deny call it with ?., so a null viewModel
        // submits nothing.
        val vm = ViewModelProvider(this).get(BaseViewModel::class.java)
        viewModel = vm

        updateUi()
        initLocationHelper()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.log(0, "onDestroy: location activity destroyed. denyRequestOnDestroy: $denyOnDestroy")
        locationHelper?.stop()
        // The denial is submitted before the service is stopped, and only if no result was sent
        // earlier and the screen is really leaving (a configuration change recreates it).
        if (denyOnDestroy && isFinishing) deny()
        stopService(Intent(this@UserLocationActivity, LocationService::class.java))
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE creates the service if it is not running. This bind is paired with the
        // unbind in onStop.
        Intent(this@UserLocationActivity, LocationService::class.java).also { intent ->
            bindService(intent, serviceConnection, BIND_AUTO_CREATE)
        }
    }

    override fun onStop() {
        super.onStop()
        // The flag is cleared by hand because onServiceDisconnected is not called on a normal
        // unbind.
        unbindService(serviceConnection)
        isServiceBound = false
    }

    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        // For example, {fine: true} starts updates. {coarse: true, fine: false} re-asks the first
        // time and goes to denied handling the second time.
        if (permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false)) {
            if (isServiceBound) {
                locationService.startLocationUpdates()
            }
        } else if (permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false)) {
            // Only coarse location was granted: ask once more before giving up.
            if (retryCount == 0) {
                retryCount += 1
                requestLocationPermissions()
            } else {
                handlePermissionDenied()
            }
        } else {
            handlePermissionDenied()
        }
    }

    private fun handlePermissionDenied() {
        // A true rationale means the user declined but the system can still ask, so this denies at
        // once. Otherwise the permission may be blocked from prompting, and the dialog offers app
        // settings instead.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            deny()
            return
        }

        showDialog(
            getString(R.string.location_permission_title),
            getString(R.string.location_permission_message),
            true,
            getString(R.string.open_settings),
            getString(R.string.cancel),
            object : AppDialog.Listener {
                override fun onNegativeClick() {
                    deny()
                }

                override fun onPositiveClick() {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", packageName, null)
                    // Opening settings submits nothing and keeps this screen open, so the request
                    // stays pending until a later state or destroy.
                    startActivity(intent)
                }
            }
        )
    }

    private fun initLocationHelper() {
        locationHelper = LocationHelper(applicationContext, MonitorScope.GLOBAL, this).apply {
            start()
        }
    }

    private fun handleStateChanged(state: LocationState) {
        Log.log(0, "onStateChanged: $state")
        // Each state triggers its step directly. The service decides the order in which states
        // arrive.
        when (state) {
            is LocationState.PermissionRequired -> requestLocationPermissions()
            is LocationState.Searching -> {
                // In Lottie a negative speed plays the animation backwards.
                binding.circleAnimation.setSpeed(-1.25f)
                binding.circleAnimation.playAnimation()
            }

            is LocationState.SettingsRequired -> activityResultLauncher.launch(state.resolution)
            is LocationState.Located -> showResult(true, state.latitude, state.longitude)
            is LocationState.Denied -> showResult(false, null, null)
        }
    }

    private fun requestLocationPermissions() {
        permissionRequester.launch(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        )
    }

    private fun handleActivityResult(result: ActivityResult) {
        // The resolution returns RESULT_OK when the user accepts the settings change. Any other
        // result, or a lost binding, ends the request as a denial.
        if (result.resultCode == RESULT_OK && isServiceBound) {
            locationService.startLocationUpdates()
        } else {
            deny()
        }
    }

    private fun updateUi() {
        val isEnabled = isLocationEnabled()
        binding.locationIcon.setColorFilter(
            ContextCompat.getColor(
                applicationContext,
                if (isEnabled) R.color.location_on else R.color.location_off
            )
        )
        binding.locationStatusImage.setImageResource(if (isEnabled) R.drawable.ic_location_on else R.drawable.ic_location_off)
        binding.locationStatusText.text = getString(if (isEnabled) R.string.location_turned_on else R.string.location_turned_off)
    }

    private fun approve(latitude: Double, longitude: Double) {
        // The !! throws if the activity was started without EXTRA_BUNDLE. The source action inside
        // it may still be null.
        val bundle = intent.getBundleExtra("EXTRA_BUNDLE")!!
        Log.log(0, "approve: approved user location.")
        viewModel?.submitLocationResult(
            applicationContext,
            bundle.getString("EXTRA_SOURCE_ACTION"),
            true,
            latitude,
            longitude
        )
        // Cleared before finish, so onDestroy does not submit a second, contradicting result.
        denyOnDestroy = false
        finish()
    }

    private fun deny() {
        // Needs the same EXTRA_BUNDLE as approve. This path runs from the deny button, permission
        // and settings refusals, a failed result, and onDestroy.
        val bundle = intent.getBundleExtra("EXTRA_BUNDLE")!!
        Log.log(0, "deny: denied user location.")
        viewModel?.submitLocationResult(
            applicationContext,
            bundle.getString("EXTRA_SOURCE_ACTION"),
            false,
            null,
            null
        )
        denyOnDestroy = false
        finish()
    }

    private fun isLocationEnabled(): Boolean {
        // Either provider being enabled counts as location on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun showResult(success: Boolean, latitude: Double?, longitude: Double?) {
        // Cleared at once, so a destroy during the one-second delay adds no denial of its own.
        denyOnDestroy = false
        binding.locationIcon.visibility = View.GONE
        binding.resultAnimation.visibility = View.VISIBLE

        binding.circleAnimation.cancelAnimation()
        // A repeat count of 0 makes the result circle play once, not loop like the searching
        // animation.
        binding.circleAnimation.setRepeatCount(0)
        binding.circleAnimation.setSpeed(1.25f)

        when (success) {
            true -> {
                binding.resultAnimation.setAnimation("success_lottie.json")
                binding.circleAnimation.setAnimation("green_circle_lottie.json")
            }

            else -> {
                binding.resultAnimation.setAnimation("failed_lottie.json")
                binding.circleAnimation.setAnimation("red_circle_lottie.json")
            }
        }
        binding.resultAnimation.playAnimation()
        binding.circleAnimation.playAnimation()

        // The delay lets the result animation play before approving or closing. A failure submits
        // its denial here: denyOnDestroy is already false, so onDestroy submits nothing further.
        lifecycleScope.launch(Dispatchers.Main) {
            // lifecycleScope cancels this block if the activity is destroyed before the delay
            // ends.
            delay(1000)
            when (success) {
                // Only the Located state passes success as true, and it always supplies both
                // coordinates.
                true -> approve(
                    latitude!!,
                    longitude!!
                )

                else -> deny()
            }
        }
    }

    override fun onLocationTurnedOff() {
        Log.log(6, "onLocationTurnedOff: ")
        // Only the status display changes. The location request itself is not restarted here.
        updateUi()
    }

    override fun onLocationTurnedOn() {
        Log.log(6, "onLocationTurnedOn: ")
        updateUi()
    }

    override fun setupListeners() {
        // Lets the user end the request as a denial at any point.
        binding.denyButton.setOnClickListener { deny() }
    }

    override fun handleExtras(userIssues: Bundle) {}
    override fun onUserIssue(goNetwork: Boolean, userIssue: UserIssue) {}
    override fun handleIntent(data: Intent) {}
    override fun loadData() {}
    override fun setupViews() {}
    override fun onRetry() {}
    override fun setupObservers() {}
    override fun onUserIssueError(showBiometricError: Boolean, userIssue: UserIssue, errorEvent: ErrorEvent) {
        // Any user-issue error is shown as a failed result, which submits a denial after the
        // animation delay.
        showResult(false, null, null)
    }
}
