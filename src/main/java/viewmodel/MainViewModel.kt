/*
 * Holds the main screen's state across activity recreations. onActivityCreated counts the launch
 * and seeds the Bluetooth state. It then loads the security keys off the main thread, picks a
 * selection, replays a QR code that arrived before the load and reads the vibration setting. Most
 * key queries read that loaded list. Bluetooth service events and pairing answers come through
 * RxJava and are published as LiveData on the main thread; settings and log export use coroutines.
 * Flags and the launch count live in a private preferences file.
 */
package viewmodel

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import app.model.AuthRecord
import app.pairing.usecase.PairingService
import bluetooth.BluetoothState
import bluetooth.ServerState
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.melrario.authenticator.R
import com.melrario.authenticator.bluetoothle.peripheral.BluetoothService
import com.melrario.authenticator.data.database.MyDatabase
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.domain.Status
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel
import com.melrario.authenticator.domain.gate.fidoHttp.pair.SmartPhoneModel
import com.melrario.authenticator.domain.gate.fidoHttp.pair.UserInfoModel
import com.melrario.authenticator.model.SecurityKey
import com.melrario.authenticator.model.SecurityKeyDetails
import com.melrario.authenticator.model.Setting
import com.melrario.authenticator.model.UserIssue
import com.melrario.authenticator.model.UserPresenceIntent
import com.melrario.authenticator.model.UserVerificationIntent
import state.ResourceState
import common.ServerType
import customtabs.CustomTabsHelper
import events.BluetoothEvent
import fido.FidoMessage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import keys.SecurityKeyRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import server.Environment
import server.ServerAddressUtil

/**
 * The main screen's state, shared with the dashboard (as its mainViewModel): the security
 * keys and the selected one, Bluetooth and server state, guides, pairing from a scanned QR code,
 * the drawer's settings, log export and the in-app review.
 */
class MainViewModel(
    private val application: Application,
    private val repository: SecurityKeyRepository,
    private val database: AppDatabase,
    private val pairingService: PairingService
) : ViewModel() {

    /**
     * Holds the launch count, the review-done flag and the exact-alarm-dialog flag. The keys are
     * in the companion object.
     */
    private val preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so a service disconnect drops only the Bluetooth subscriptions
     * while a pairing request runs on.
     */
    private val bluetoothDisposables = CompositeDisposable()
    /**
     * Empty until the load in onActivityCreated finishes. Until then hasSecurityKey answers false
     * and getSelectedSecurityKey and getCurrentPlan answer null.
     */
    private var securityKeys: List<SecurityKeyDetails> = emptyList()
    /**
     * A code handed over before the keys were loaded; onActivityCreated replays it once.
     */
    private var pendingQrCode: String? = null

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading
    /**
     * Set when no key can pair or the server's answer is not a success with data.
     */
    private val _errorEvent = MutableLiveData<Boolean>()
    val errorEvent: LiveData<Boolean> = _errorEvent
    /**
     * Set when the pairing stream itself fails, so the screen can show a different error than
     * errorEvent.
     */
    private val _alternateErrorEvent = MutableLiveData<Boolean>()
    val alternateErrorEvent: LiveData<Boolean> = _alternateErrorEvent
    private val _pairingResponse = MutableLiveData<PairingResponseModel?>()
    val pairingResponse: LiveData<PairingResponseModel?> = _pairingResponse

    /**
     * Survives recreation with the ViewModel, so onActivityCreated keeps a selection made earlier.
     */
    private val selectedSecurityKeyId = MutableLiveData<String>()
    private val showGuides = MutableLiveData<Boolean>()
    private val bluetoothIntent = MutableLiveData<BluetoothIntent>()
    private val customTabsHelper = MutableLiveData<CustomTabsHelper?>()
    private val logFileUri = MutableLiveData<Uri?>()
    private val setting = MutableLiveData<Setting?>()
    private val warningMessage = MutableLiveData<String?>()
    private val fidoMessage = MutableLiveData<FidoMessage>()
    private val userPresenceIntent = MutableLiveData<UserPresenceIntent>()
    private val userVerificationIntent = MutableLiveData<UserVerificationIntent>()
    private val upgradePlanState = MutableLiveData<ResourceState<UpgradeMessage>>()
    private val reviewInfoTask = MutableLiveData<Task<ReviewInfo>>()
    /**
     * Created on first use by getReviewManager or requestReview.
     */
    private val playReviewManager by lazy { ReviewManagerFactory.create(application) }

    /** The Bluetooth adapter's state with the state of the phone's GATT server. */
    data class BluetoothIntent(val bluetoothState: BluetoothState, val serverState: ServerState)

    /** What a plan upgrade answered. */
    data class UpgradeMessage(val message: String?)

    /**
     * Every call counts as one launch: a stored 0 becomes 1 on the first. Keys load before the
     * pending QR code is replayed, because pairing needs a key.
     */
    fun onActivityCreated() {
        preferences.edit().putInt(LAUNCH_COUNT, getLaunchCount() + 1).apply()
        bluetoothIntent.value = BluetoothIntent(adapterState(), ServerState.IDLE)
        viewModelScope.launch {
            // The read runs on the IO dispatcher. The assignment and the LiveData updates after it
            // run on viewModelScope's main dispatcher.
            securityKeys = withContext(Dispatchers.IO) { repository.loadSecurityKeys() }
            if (selectedSecurityKeyId.value == null) {
                (securityKeys.firstOrNull { it.securityKey.isDefault } ?: securityKeys.firstOrNull())?.let {
                    selectedSecurityKeyId.value = it.securityKey.id
                }
            }
            // Cleared before the call, so the code is replayed only once.
            pendingQrCode?.let { pendingQrCode = null; onQrCodeScanned(it) }
            setting.value = withContext(Dispatchers.IO) {
                // Null when the table has no setting row.
                database.tokenDao().getSetting()?.let { Setting(it.id, it.connectionVibration) }
            }
        }
    }

    private fun adapterState(): BluetoothState {
        // The adapter's state is read at call time. A phone without an adapter reports missing
        // hardware.
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return BluetoothState.BLUETOOTH_HARDWARE_NOT_AVAILABLE
        return if (adapter.isEnabled) BluetoothState.BLUETOOTH_ON else BluetoothState.BLUETOOTH_OFF
    }

    fun onBluetoothServiceConnected(service: BluetoothService?) {
        // A null service is ignored. Each call adds another subscription until
        // onBluetoothServiceDisconnected clears them.
        service ?: return
        bluetoothDisposables.add(
            service.result.observeState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onBluetoothEvent(it) }, { })
        )
    }

    private fun onBluetoothEvent(event: BluetoothEvent) {
        val state = event.state ?: BluetoothState.BLUETOOTH_UNKNOWN
        // The power mode's enum name must also be a ServerState constant, or valueOf throws
        // IllegalArgumentException. An event without a power mode counts as SLEEP.
        val serverState = event.powerMode?.let { ServerState.valueOf(it.name) } ?: ServerState.SLEEP
        bluetoothIntent.value = BluetoothIntent(state, serverState)
    }

    fun onBluetoothServiceDisconnected() {
        // clear disposes the subscriptions but keeps the composite usable for the next connection.
        bluetoothDisposables.clear()
        bluetoothIntent.value = BluetoothIntent(adapterState(), ServerState.SLEEP)
    }

    /** The end of the start-up permission chain: the dashboard may show its guides now. */
    fun onPermissionsHandled() {
        showGuides.value = true
    }

    fun getBluetoothIntent(): LiveData<BluetoothIntent> = bluetoothIntent
    fun getShowGuides(): LiveData<Boolean> = showGuides
    fun getSelectedSecurityKeyId(): LiveData<String> = selectedSecurityKeyId
    fun getCustomTabsHelper(): LiveData<CustomTabsHelper?> = customTabsHelper
    fun setCustomTabs(helper: CustomTabsHelper?) {
        customTabsHelper.value = helper
    }

    fun selectSecurityKey(id: String) {
        // No check is made here that the id is loaded; handleIntent checks first.
        selectedSecurityKeyId.value = id
    }

    fun hasSecurityKey(id: String) = securityKeys.any { it.securityKey.id == id }

    /**
     * Null when nothing is selected or the selected id is not among the loaded keys.
     */
    fun getSelectedSecurityKey(): SecurityKey? =
        securityKeys.firstOrNull { it.securityKey.id == selectedSecurityKeyId.value }?.securityKey

    /** The licence type of a key as a plan value, null for a key not loaded. */
    fun getCurrentPlan(id: String): LiveData<Int?> =
        MutableLiveData(securityKeys.firstOrNull { it.securityKey.id == id }?.securityKeyLicense?.type?.value)

    fun refreshSecurityKey(id: String) {
        viewModelScope.launch {
            // A key the repository no longer returns leaves the list and the selection untouched.
            val fresh = withContext(Dispatchers.IO) { repository.loadSecurityKey(id) } ?: return@launch
            // Replaces the matching entry in place and keeps the order. An id not in the list adds
            // nothing.
            securityKeys = securityKeys.map { if (it.securityKey.id == id) fresh else it }
            // Setting the id again notifies observers, so they read the refreshed key.
            selectedSecurityKeyId.value = id
        }
    }

    fun getServerType(): ServerType =
        if (ServerAddressUtil(application).environment == Environment.PRODUCTION) ServerType.PRODUCTION else ServerType.DEV

    /**
     * A code handed over by the splash (a QR-code link, .../QRCode/<code>: its last path segment is
     * the code) is taken as scanned, once the keys are loaded.
     */
    fun handleQrCode(link: String) {
        val code = Uri.parse(link).lastPathSegment ?: link
        // With no keys loaded the code waits for onActivityCreated, and a later code replaces an
        // earlier one.
        if (securityKeys.isEmpty()) pendingQrCode = code else onQrCodeScanned(code)
    }

    /**
     * A scanned code that is no link is a computer's pairing code: the selected key pairs with
     * that computer. A code the server does not know ends in the error dialog.
     */
    fun onQrCodeScanned(code: String) {
        // Falls back to the first loaded key. With none, the error event fires and no request is
        // sent.
        val key = getSelectedSecurityKey() ?: securityKeys.firstOrNull()?.securityKey
        if (key == null) {
            _errorEvent.value = true
            return
        }
        val body = PairingRequestBodyModel(
            code,
            SmartPhoneModel("ANDROID", Build.BRAND + " " + Build.MODEL),
            UserInfoModel(key.id)
        )
        _loading.value = true
        disposables.add(
            pairingService.pair(key.token, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    if (resource.status == Status.LOADING) return@subscribe
                    _loading.value = false
                    // A success without data counts as a failure.
                    if (resource.status == Status.SUCCESS && resource.data != null) {
                        _pairingResponse.value = resource.data
                    } else {
                        _errorEvent.value = true
                    }
                }, {
                    _loading.value = false
                    _alternateErrorEvent.value = true
                })
        )
    }

    /** Intents the main screen did not claim: one naming a security key selects it. */
    fun handleIntent(intent: Intent?) {
        // Before the keys are loaded hasSecurityKey is false, so the intent selects nothing.
        intent?.getBundleExtra("EXTRA_BUNDLE")?.getString("EXTRA_SECURITY_KEY_ID")?.let {
            if (hasSecurityKey(it)) selectSecurityKey(it)
        }
    }

    fun handleUserIssue(issue: UserIssue) {
        warningMessage.value = issue.message
    }

    /** Answers the request that asked to reset the authenticator, on its source action. */
    fun resetAuthenticator(context: Context, sourceAction: String?, confirmed: Boolean) {
        // No broadcast is sent without a source action. setPackage keeps the answer inside this
        // app.
        sourceAction ?: return
        context.sendBroadcast(Intent(sourceAction).setPackage(context.packageName).putExtra("EXTRA_CONFIRMED", confirmed))
    }

    fun getSetting(): LiveData<Setting?>? = setting

    fun setVibrateUponConnection(vibrate: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Updates every row of the setting table.
            database.openHelper.writableDatabase.execSQL(
                "UPDATE setting SET connection_vibration = ?",
                arrayOf<Any>(if (vibrate) 1 else 0)
            )
            // postValue is needed because this runs on the IO dispatcher, not the main thread.
            setting.postValue(database.tokenDao().getSetting()?.let { Setting(it.id, it.connectionVibration) })
        }
    }

    /** Writes the stored log records to a CSV file and hands out its content URI (null: none). */
    fun exportLogs() {
        _loading.value = true
        val logs = MyDatabase.getInstance(application).logDao().getAllLogs()
        // A ViewModel has no lifecycle owner, so the observer is forever. It removes itself on the
        // first list, which makes the export a one-shot read.
        logs.observeForever(object : Observer<List<AuthRecord>> {
            override fun onChanged(value: List<AuthRecord>) {
                logs.removeObserver(this)
                viewModelScope.launch {
                    val uri = withContext(Dispatchers.IO) {
                        // A failed write gives a null URI, which the screen receives as the
                        // no-file case.
                        if (!AppLogger.writeLogCsv(value)) return@withContext null
                        val dir = File(application.filesDir, application.getString(R.string.log_file_dir_name))
                        // A missing directory makes listFiles return null, and the URI stays null.
                        dir.listFiles()?.firstOrNull()?.let {
                            // The authority must match a FileProvider declared under that name, or
                            // getUriForFile throws IllegalArgumentException.
                            FileProvider.getUriForFile(application, application.packageName + ".provider", it)
                        }
                    }
                    // Runs after either outcome, so the spinner always stops.
                    _loading.value = false
                    logFileUri.value = uri
                }
            }
        })
    }

    fun getLogFileUri(): LiveData<Uri?> = logFileUri
    fun getWarningMessage(): LiveData<String?> = warningMessage
    fun getFidoMessage(): LiveData<FidoMessage> = fidoMessage
    fun getUserPresenceIntent(): LiveData<UserPresenceIntent> = userPresenceIntent
    fun getUserVerificationIntent(): LiveData<UserVerificationIntent> = userVerificationIntent
    fun getUpgradePlanState(): LiveData<ResourceState<UpgradeMessage>> = upgradePlanState

    /**
     * False until the flag is first stored.
     */
    fun wasExactAlarmDialogShown() = preferences.getBoolean(EXACT_ALARM_SHOWN, false)
    fun setExactAlarmDialogShown(shown: Boolean) {
        preferences.edit().putBoolean(EXACT_ALARM_SHOWN, shown).apply()
    }

    /**
     * Zero before the first onActivityCreated.
     */
    fun getLaunchCount() = preferences.getInt(LAUNCH_COUNT, 0)
    fun isReviewDone() = preferences.getBoolean(REVIEW_DONE, false)
    fun setReviewDone(done: Boolean) {
        preferences.edit().putBoolean(REVIEW_DONE, done).apply()
    }

    fun getReviewManager(): ReviewManager = playReviewManager
    fun getReviewInfoTask(): LiveData<Task<ReviewInfo>> = reviewInfoTask

    /** Asks Play for a review flow; only a successful request is handed to the screen. */
    fun requestReview(context: Context) {
        // A failed request leaves reviewInfoTask unchanged, so the screen shows no review.
        playReviewManager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) reviewInfoTask.value = task
        }
    }

    /** No background worker of the newer generation is in the build (FeatureFlags keeps this off). */
    fun setupBackgroundWork(context: Context) = Unit
    fun startBackgroundWork() = Unit
    fun stopBackgroundWork() = Unit

    override fun onCleared() {
        // viewModelScope cancels its coroutines by itself; only the RxJava subscriptions need
        // clearing here.
        disposables.clear()
        bluetoothDisposables.clear()
    }

    companion object {
        /**
         * Renaming these loses the values already stored under the old names.
         */
        private const val PREFERENCES = "main_screen"
        private const val LAUNCH_COUNT = "launch_count"
        private const val REVIEW_DONE = "review_done"
        private const val EXACT_ALARM_SHOWN = "exact_alarm_dialog_shown"
    }
}
