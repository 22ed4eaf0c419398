package pairedpcs

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.welrimex.AllWelriMexUseCase
import app.welrimex.LogoutWelriMexUseCase
import com.melrario.authenticator.domain.Status
import com.melrario.authenticator.model.Os
import com.melrario.authenticator.model.SmartPhone
import com.melrario.authenticator.model.WelriMex
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The computers paired with the phone, listed and logged out through the server with the phone's
 * pairing token (the one the pairing stored in "MyPrefsSetting"); a pairing code left pending for
 * the request targetId, which the screen submits again (none is pending until one is left).
 */
class ManagePairedPcsViewModel(
    application: Application,
    private val allPairedPcs: AllWelriMexUseCase,
    private val logout: LogoutWelriMexUseCase
) : ViewModel() {

    private val preferences = application.getSharedPreferences("MyPrefsSetting", Context.MODE_PRIVATE)
    private val disposables = CompositeDisposable()
    private val pairedPcs = MutableLiveData<List<WelriMex>>()

    var code: String? = null
        private set
    var targetId = 0
        private set

    init {
        load()
    }

    fun getPairedPcs(): LiveData<List<WelriMex>> = pairedPcs

    fun clearCode() {
        code = null
    }

    /** Logs out one computer; the list is read again and onDone runs once the server has done it. */
    fun logout(pc: WelriMex, onDone: () -> Unit) {
        disposables.add(
            logout.logoutWelriMex(token(), pc.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    if (resource.status == Status.SUCCESS) {
                        load()
                        onDone()
                    }
                }, {})
        )
    }

    private fun load() {
        disposables.add(
            allPairedPcs.fetchAllPairedPcs(token(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    when (resource.status) {
                        Status.SUCCESS -> pairedPcs.value = resource.data!!.apps.map {
                            WelriMex(it._id, it.PCName, Os(it.os.name, it.os.version),
                                SmartPhone(it.smartphone.name, it.smartphone.activityTime), it.version, it.ip, it.location)
                        }
                        Status.ERROR -> pairedPcs.value = emptyList()
                        else -> {}
                    }
                }, { pairedPcs.value = emptyList() })
        )
    }

    private fun token(): String = preferences.getString("KEY_PAIRING_TOKEN", "") ?: ""

    override fun onCleared() {
        disposables.clear()
    }
}
