/*
 * A client binds, takes the instance from ServiceBinder, and observes statusLiveData. onCreate
 * runs the first check; the client calls checkRequirements again after each missing item is fixed.
 * Once every requirement holds, a low-latency scan starts, together with a main-thread timeout.
 * Whichever comes first, a scan result, a scan failure or the timeout, goes to finishScan; the
 * scanning flag lets only that first one count. After SCAN_FINISHED is posted, resultCode holds
 * the outcome.
 */
package com.melrario.authenticator.fido.consent

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelUuid
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import gatt.GattUuids
import logging.Log

/**
 * Bound service of the proximity check: it reports, one at a time, what the check still lacks
 * (Bluetooth permission, Bluetooth on, and below Android 12 location permission and location
 * on), then scans for a nearby device advertising the FIDO service. The first advertisement seen
 * within the scan period passes the check; a scan that fails or sees none does not.
 */
class UserProximityService : Service() {

    /**
     * checkRequirements posts the first four values; startScan and finishScan post the last two.
     */
    enum class ProximityStatus {
        BLUETOOTH_PERMISSION_NEEDED,
        BLUETOOTH_IS_OFF,
        LOCATION_PERMISSION_NEEDED,
        LOCATION_IS_OFF,
        SCAN_STARTED,
        SCAN_FINISHED
    }

    /**
     * The outcome read from resultCode once SCAN_FINISHED is posted.
     */
    enum class ScanResultCode {
        RESULT_SUCCESS,
        RESULT_NOT_FOUND,
        RESULT_SCAN_FAILED
    }

    /**
     * Local binding returns the service object itself, so the client calls its methods directly.
     */
    inner class ServiceBinder : Binder() {
        fun getService(): UserProximityService = this@UserProximityService
    }

    private val binder = ServiceBinder()
    /**
     * The timeout runs on the main looper, where LiveData's value setter must be called.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val status = MutableLiveData<ProximityStatus>()
    val statusLiveData: LiveData<ProximityStatus> = status

    /**
     * Starts as RESULT_NOT_FOUND and is not reset when a new scan starts, so during a scan it
     * still holds the previous outcome.
     */
    var resultCode: ScanResultCode = ScanResultCode.RESULT_NOT_FOUND
        private set

    /**
     * True from startScan until stopScan; it blocks a second scan and makes finishScan act once
     * per scan.
     */
    private var scanning = false

    /**
     * Runs SCAN_PERIOD_MS after the scan starts unless stopScan removes it first.
     */
    private val scanTimeout = Runnable { finishScan(ScanResultCode.RESULT_NOT_FOUND) }

    private val scanCallback = object : ScanCallback() {
        // The filter already admits only FIDO-service advertisements, so any result passes; later
        // results are ignored because scanning is then false.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            finishScan(ScanResultCode.RESULT_SUCCESS)
        }

        override fun onScanFailed(errorCode: Int) {
            Log.log(6, "onScanFailed: $errorCode")
            finishScan(ScanResultCode.RESULT_SCAN_FAILED)
        }
    }

    override fun onBind(intent: Intent): IBinder = binder

    /**
     * LiveData keeps the latest value, so a client that observes after binding still receives the
     * status posted here.
     */
    override fun onCreate() {
        super.onCreate()
        checkRequirements()
    }

    /**
     * Uses stopScan, not finishScan, so destruction posts no SCAN_FINISHED and leaves resultCode
     * unchanged.
     */
    override fun onDestroy() {
        stopScan()
        super.onDestroy()
    }

    /**
     * Posts the first missing requirement, or starts the scan when nothing is missing. A scan
     * already running is left alone.
     */
    fun checkRequirements() {
        // The first failing check wins. For example, Android 11 with Bluetooth on and no
        // fine-location permission gives LOCATION_PERMISSION_NEEDED even if location is also off.
        // From Android 12 the location checks are skipped.
        val next = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !hasBluetoothPermissions() ->
                ProximityStatus.BLUETOOTH_PERMISSION_NEEDED
            !bluetoothManager().adapter.isEnabled -> ProximityStatus.BLUETOOTH_IS_OFF
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !granted(Manifest.permission.ACCESS_FINE_LOCATION) ->
                ProximityStatus.LOCATION_PERMISSION_NEEDED
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isLocationEnabled() ->
                ProximityStatus.LOCATION_IS_OFF
            else -> null
        }
        // A missing requirement is posted even while a scan runs; that scan continues.
        if (next != null) {
            status.value = next
        } else if (!scanning) {
            startScan()
        }
    }

    @SuppressLint("MissingPermission")
    private fun startScan() {
        val scanner = bluetoothManager().adapter.bluetoothLeScanner
        if (scanner == null) {
            finishScan(ScanResultCode.RESULT_SCAN_FAILED)
            return
        }
        // The scan reports only devices advertising the FIDO service UUID.
        val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid(GattUuids.FIDO_SERVICE_UUID)).build()
        // Low-latency mode scans at the highest duty cycle, which suits a ten-second window.
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        // Set before starting, so that a callback arriving at once finds scanning true in
        // finishScan.
        scanning = true
        scanner.startScan(listOf(filter), settings, scanCallback)
        // With no earlier result, RESULT_NOT_FOUND is recorded after 10,000 ms.
        handler.postDelayed(scanTimeout, SCAN_PERIOD_MS)
        status.value = ProximityStatus.SCAN_STARTED
    }

    /**
     * Returns at once if the scan has already ended. For example, a result at 3 s records
     * RESULT_SUCCESS and removes the timeout, so nothing happens at 10 s.
     */
    private fun finishScan(code: ScanResultCode) {
        if (!scanning) return
        stopScan()
        // Set before the status, so observers reacting to SCAN_FINISHED read the new code.
        resultCode = code
        status.value = ProximityStatus.SCAN_FINISHED
    }

    @SuppressLint("MissingPermission")
    private fun stopScan() {
        // Removing the timeout is harmless when none is pending, so it runs unconditionally.
        handler.removeCallbacks(scanTimeout)
        if (scanning) {
            scanning = false
            bluetoothManager().adapter.bluetoothLeScanner?.stopScan(scanCallback)
        }
    }

    /**
     * From Android 12, all three Bluetooth permissions must be granted.
     */
    private fun hasBluetoothPermissions(): Boolean =
        granted(Manifest.permission.BLUETOOTH_CONNECT) &&
            granted(Manifest.permission.BLUETOOTH_SCAN) &&
            granted(Manifest.permission.BLUETOOTH_ADVERTISE)

    private fun granted(permission: String): Boolean =
        checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Either the GPS or the network provider being on counts as location enabled.
     */
    private fun isLocationEnabled(): Boolean {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun bluetoothManager(): BluetoothManager =
        getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    companion object {
        /**
         * Scan window in milliseconds, which is ten seconds.
         */
        const val SCAN_PERIOD_MS = 10_000L
    }
}
