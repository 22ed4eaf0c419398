package settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ActivationApi
import com.melrario.authenticator.domain.StorageLocation
import com.melrario.authenticator.model.SecurityKeyDetails
import com.melrario.authenticator.model.api.SetBluetoothProximityRequest
import com.melrario.authenticator.model.api.UpdateSecurityKeySettingsRequest
import com.melrario.authenticator.model.api.UpdateSecurityKeySettingsTokenPolicy
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.ResourceState

/**
 * The security-key settings screen's model. Details come from AppDatabase; rename, proximity and
 * removal go to the server first and are stored here after it accepted them; the storage location is the phone's own choice and is stored only here.
 * statusState follows the removal on the server, removeState the key's disconnection around it,
 * proximityState a settings change (a rename) on the server.
 */
class SecurityKeySettingsViewModel(
    private val api: ActivationApi,
    private val store: SecurityKeyDetailsStore
) : ViewModel() {

    private val status = MutableLiveData<ResourceState<Any>>()
    private val proximity = MutableLiveData<ResourceState<Any>>()
    private val removal = MutableLiveData<ResourceState<Any>>()

    fun statusState(): LiveData<ResourceState<Any>> = status
    fun proximityState(): LiveData<ResourceState<Any>> = proximity
    fun removeState(): LiveData<ResourceState<Any>> = removal

    fun securityKeyDetails(id: String): Flow<SecurityKeyDetails?> = store.details(id).flowOn(Dispatchers.IO)

    /** Reads the stored details again. */
    fun loadDetails(id: String) {
        store.refresh()
    }

    fun rename(id: String, name: String) {
        proximity.value = ResourceState.Loading
        viewModelScope.launch {
            proximity.value = try {
                withContext(Dispatchers.IO) {
                    val key = store.find(id)!!
                    val policy = UpdateSecurityKeySettingsTokenPolicy(
                        name, key.securityKeyConfig.verificationType.type, key.securityKeyConfig.skin.color
                    )
                    api.updateSecurityKeySettings(key.securityKey.token, UpdateSecurityKeySettingsRequest(policy)).blockingFirst()
                }
                ResourceState.Success(name)
            } catch (e: Exception) {
                ResourceState.Error(e.asCallException())
            }
        }
    }

    /** After the server accepted a rename: the stored key takes the name. */
    fun updateProximity(id: String, name: String) {
        viewModelScope.launch(Dispatchers.IO) { store.saveName(id, name) }
    }

    fun setProximity(id: String, enabled: Boolean) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    api.setBluetoothProximity(store.find(id)!!.securityKey.token, SetBluetoothProximityRequest(enabled)).blockingFirst()
                    store.saveProximity(id, enabled)
                }
            } catch (e: Exception) {
                proximity.value = ResourceState.Error(e.asCallException())
            }
        }
    }

    fun setStorageLocation(id: String, location: StorageLocation) {
        viewModelScope.launch(Dispatchers.IO) { store.saveStorageLocation(id, location) }
    }

    fun remove(id: String) {
        removal.value = ResourceState.Loading
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.removeSecurityKey(store.find(id)!!.securityKey.token).blockingFirst() }
                removal.value = ResourceState.Success(id)
                status.value = ResourceState.Success(id)
            } catch (e: Exception) {
                removal.value = ResourceState.Error(e.asCallException())
            }
        }
    }

    fun onSecurityKeyRemoved(id: String) {
        store.delete(id)
    }

    /** True while the phone still holds a security key. */
    fun isActivated(): Boolean = store.count() > 0

    /** A server date (ISO-8601) as the screen shows it; a date it can't read is shown as it came. */
    fun format(date: String): String =
        try {
            SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date.from(Instant.parse(date)))
        } catch (e: Exception) {
            date
        }
}
