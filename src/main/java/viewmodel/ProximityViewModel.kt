package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ActivationApi
import base.BaseViewModel
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.framework.network.CallException
import com.melrario.authenticator.model.api.SetBluetoothProximityRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import state.ResourceState
import javax.inject.Inject

/**
 * The proximity screen's server side: whether the server still asks the security key for the
 * proximity check, and turning that check off. Calls are made with the key's token.
 */
class ProximityViewModel @Inject constructor(
    private val api: ActivationApi,
    private val database: AppDatabase
) : BaseViewModel() {

    /** Failed checks in a row; the screen resets it on success. */
    var retryCount = 0

    private val state = MutableLiveData<ResourceState<*>>()

    fun getState(): LiveData<ResourceState<*>> = state

    /**
     * True when the server still has the proximity check on for this key, so that the user may
     * be offered to turn it off. An unknown key or a failed call gives false.
     */
    suspend fun verifySecurityKey(securityKeyId: String): Boolean = withContext(Dispatchers.IO) {
        val token = database.enrollmentDao().getById(securityKeyId)?.token ?: return@withContext false
        try {
            api.getProximity(token).blockingFirst().proximity
        } catch (e: Exception) {
            false
        }
    }

    /** Sets the key's proximity check on the server; the state goes Loading, then Success or Error. */
    fun requestKeyId(proximity: Boolean, securityKeyId: String) {
        state.value = ResourceState.Loading
        viewModelScope.launch {
            state.value = try {
                val answer = withContext(Dispatchers.IO) {
                    val token = database.enrollmentDao().getById(securityKeyId)?.token
                        ?: throw IllegalStateException("Unknown security key $securityKeyId")
                    try {
                        api.setBluetoothProximity(token, SetBluetoothProximityRequest(proximity)).blockingFirst()
                    } catch (e: HttpException) {
                        throw CallException(e.code(), e.message(), e.response()?.errorBody()?.string())
                    }
                }
                ResourceState.Success(answer)
            } catch (e: Exception) {
                ResourceState.Error(e)
            }
        }
    }
}
