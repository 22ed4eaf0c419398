package skinpicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ActivationApi
import com.melrario.authenticator.model.SecurityKeySkinResource
import com.melrario.authenticator.model.api.UpdateSecurityKeySettingsRequest
import com.melrario.authenticator.model.api.UpdateSecurityKeySettingsTokenPolicy
import com.melrario.authenticator.presentation.activation.SecurityKeySkin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import settings.SecurityKeyDetailsStore
import settings.asCallException
import state.ResourceState

/**
 * The skin picker's model: the skins to choose from, and for an existing key the change of its
 * skin on the server (manageETag) and then on the phone (tryLinkSkinKey).
 */
class SkinViewModel(
    private val api: ActivationApi,
    private val store: SecurityKeyDetailsStore
) : ViewModel() {

    private val manageETagResult = MutableLiveData<ResourceState<Any>>()

    fun getManageETagResult(): LiveData<ResourceState<Any>> = manageETagResult

    fun getResources(): List<SecurityKeySkinResource> =
        SecurityKeySkin.values().map { SecurityKeySkinResource(it.resourceId, it) }

    /** Asks the server to give the key the skin, keeping its name and verification. */
    fun manageETag(deviceUuid: String, skin: SecurityKeySkin) {
        manageETagResult.value = ResourceState.Loading
        viewModelScope.launch {
            manageETagResult.value = try {
                withContext(Dispatchers.IO) {
                    val key = store.find(deviceUuid)!!
                    val policy = UpdateSecurityKeySettingsTokenPolicy(
                        key.securityKeyConfig.name, key.securityKeyConfig.verificationType.type, skin.color
                    )
                    api.updateSecurityKeySettings(key.securityKey.token, UpdateSecurityKeySettingsRequest(policy)).blockingFirst()
                }
                ResourceState.Success(skin)
            } catch (e: Exception) {
                ResourceState.Error(e.asCallException())
            }
        }
    }

    /** Stores the skin the server accepted for the key. */
    fun tryLinkSkinKey(deviceUuid: String, skin: SecurityKeySkin) {
        viewModelScope.launch(Dispatchers.IO) { store.saveSkin(deviceUuid, skin) }
    }
}
