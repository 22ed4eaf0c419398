package viewmodel

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ActivationApi
import app.pairing.AppPreferences
import com.melrario.authenticator.bluetoothle.peripheral.BluetoothService
import fido.pairing.FidoPairingManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import repository.TokenRepository
import retrofit2.HttpException
import server.Environment
import server.ServerAddressUtil

/**
 * The start screen's checks and preparation: it asks the server whether the app may start (the
 * service may be closed for start-up, and an app version below the minimum is blocked), prepares
 * the settings store and the security-key service of an activated phone, tells whether the phone
 * is activated or should see the intro, switches the server environment from a /mode/ link and
 * hands a push request to the FIDO-over-HTTP path.
 */
class SplashViewModel(
    application: Application,
    private val api: ActivationApi,
    private val serverAddress: ServerAddressUtil
) : AndroidViewModel(application) {

    private val startupBlocked = MutableLiveData<Boolean>()
    private val disposables = CompositeDisposable()
    private var appBlocked = false
    private var environment: Environment = serverAddress.environment

    /** The server environment the requests go to. */
    fun getEnvironment(): Environment = environment

    fun getStartupBlocked(): LiveData<Boolean> = startupBlocked

    /** Without an answer (no network) the app starts: only the server can block it. */
    fun checkStartup() {
        disposables.add(
            api.getAppStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ status ->
                    appBlocked = false
                    startupBlocked.value = status.get("startupBlocked")?.asBoolean ?: false
                }, { error ->
                    appBlocked = error is HttpException && error.code() == 426
                    startupBlocked.value = false
                })
        )
    }

    fun isAppBlocked(): Boolean = appBlocked

    /** Opens the session store, so that a push request finds the active session. */
    fun prepareSession() {
        TokenRepository.getInstance(getApplication())
    }

    fun prepareSettings() {
        AppPreferences.createPreferences(getApplication(), AppPreferences().preferenceName)
    }

    /** An activated phone serves as a security key from the start. */
    fun prepareServices() {
        if (isActivated()) {
            val context = getApplication<Application>()
            context.startService(Intent(context, BluetoothService::class.java))
        }
    }

    fun isActivated(): Boolean = AppPreferences.isActivated()

    /** The intro is shown until the phone is activated or the intro was marked shown. */
    fun shouldShowIntro(): Boolean = !isActivated() && !AppPreferences.isIntroShown()

    /** A push that asks for the security key: the request goes to the FIDO-over-HTTP path. */
    fun handlePushRequest(extras: Bundle) {
        FidoPairingManager.getInstance().startPairing(
            extras.getString("msgRequest"),
            extras.getString("id"),
            extras.getString("ip"),
            extras.getString("location"),
            extras.getString("msgTimestamp"),
            extras.getString("appId")
        )
    }

    /**
     * The path segment after "mode" names the environment (its name or enum name, any case); an
     * unknown name, or a local server not yet set up, changes nothing.
     */
    fun changeEnvironment(link: String, onChanged: (Environment) -> Unit) {
        val segments = android.net.Uri.parse(link).pathSegments
        val name = segments.getOrNull(segments.indexOf("mode") + 1) ?: return
        val target = Environment.values().firstOrNull {
            it.name.equals(name, ignoreCase = true) || it.getName().equals(name, ignoreCase = true)
        } ?: return
        if (target == Environment.LOCAL && runCatching { serverAddress.baseUrl }.isFailure) return
        serverAddress.environment = target
        onChanged(target)
    }

    /** Reads the environment again after a change, for the requests that follow. */
    fun refreshEnvironment() {
        environment = serverAddress.environment
    }

    override fun onCleared() {
        disposables.clear()
    }
}
