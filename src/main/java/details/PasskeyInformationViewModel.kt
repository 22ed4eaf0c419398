package details

import actions.ActionListener
import android.app.Application
import androidx.lifecycle.ViewModel
import api.ActivationApi
import com.google.gson.Gson
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.data.source.local.entity.fido2.Fido2UserEntity
import errors.PasskeyError
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import listeners.ResetListener
import model.Passkey
import retrofit2.HttpException
import server.ServerAddressUtil

/**
 * Backs PasskeyInformationFragment: one passkey of a security key as the database holds it, the
 * relying party's default passkey, and the passkey's revocation (smartphone), reset (cloud) and
 * local deletion; and PasskeyEditFragment: the display name of the passkey's user.
 */
class PasskeyInformationViewModel @Inject constructor(
    private val application: Application,
    private val appDatabase: AppDatabase,
    private val service: ActivationApi
) : ViewModel() {

    // Each change made here bumps the version, so the passkey is read again.
    private val version = MutableStateFlow(0)

    private val disposables = CompositeDisposable()

    fun passkeyLiveData(id: String): Flow<Passkey?> = version.map {
        appDatabase.locationDao().getById(id)?.let { credential ->
            Passkey(
                Passkey.Credential(credential.rpId, credential.storageLocation, credential.createdAt, credential.ownerId, credential.hasRemotePrivateKey),
                Passkey.User(credential.userId),
                Passkey.Authenticator(credential.securityKeyId, "")
            )
        }
    }.flowOn(Dispatchers.IO)

    /** The user a passkey was made for (name and display name), for the edit screen. */
    suspend fun passkeyUser(id: String): Fido2UserEntity? = withContext(Dispatchers.IO) {
        appDatabase.locationDao().getById(id)?.let { appDatabase.ownerDao().find(it.userId, it.userName) }
    }

    /** Names the passkey's user as this phone shows it. */
    fun saveDisplayName(user: Fido2UserEntity, displayName: String) {
        Schedulers.io().scheduleDirect { appDatabase.ownerDao().setDisplayName(user.id, user.name, displayName) }
    }

    /** The app's own relying party: the host of the server it talks to. */
    fun rpIdFilter(): String = ServerAddressUtil(application).baseUrl.host

    /** The user handle that the security key holds for the app's own relying party. */
    suspend fun fetchUserHandle(userId: String): String? = withContext(Dispatchers.IO) {
        appDatabase.locationDao().findUserId(userId, rpIdFilter())
    }

    fun setDefaultAuthenticator(rpId: String, authenticatorId: String, isDefault: Boolean) {
        Schedulers.io().scheduleDirect {
            appDatabase.keyDao().setDefaultCredential(rpId, if (isDefault) authenticatorId else null)
            version.value++
        }
    }

    /** Deletes the passkey here; runs on its own, since the screen is left at once. */
    fun prepareDelete(authenticatorId: String) {
        Schedulers.io().scheduleDirect { appDatabase.locationDao().delete(authenticatorId) }
    }

    /** Not tied to this screen: the screen is left at once, and the revoke must still reach the server. */
    fun revoke(userId: String, authenticatorId: String, listener: ActionListener) {
        call(userId) { service.revokePasskey(it, authenticatorId) }
            .subscribe({ listener.onSuccess() }, { listener.onFailure() })
    }

    fun reset(userId: String, authenticatorId: String, listener: ResetListener) {
        disposables.add(call(userId) { service.resetPasskey(it, authenticatorId) }
            .subscribe(
                { if (it.deleteRequested) listener.onDeleteRequested() else listener.onSuccess() },
                { listener.onError(toPasskeyError(it)) }
            ))
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    // The call goes out with the token of the security key that holds the passkey.
    private fun <T : Any> call(securityKeyId: String, request: (String) -> Observable<T>): Observable<T> =
        Observable.fromCallable { appDatabase.enrollmentDao().getById(securityKeyId)!!.token }
            .flatMap(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun toPasskeyError(error: Throwable): PasskeyError {
        if (error !is HttpException) return PasskeyError(0, error.message)
        val body = error.response()?.errorBody()?.string()
        val message = runCatching { Gson().fromJson(body, Map::class.java)["message"] as String? }.getOrNull()
        return PasskeyError(error.code(), message ?: error.message())
    }
}
