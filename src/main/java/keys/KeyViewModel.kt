package keys

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melrario.authenticator.model.SecurityKeyDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sync.SyncStatus

/**
 * The dashboard's security keys and the passkeys of the selected one, with search, sync and the
 * guides the user has already seen.
 */
class KeyViewModel(
    private val application: Application,
    private val repository: SecurityKeyRepository
) : ViewModel() {

    /** Null until the first load, so the dashboard never sees a list that was not loaded. */
    private val securityKeys = MutableStateFlow<List<SecurityKeyDetails>?>(null)
    private val passkeysByKey = HashMap<String, List<PasskeyItem>>()
    private val passkeys = MutableLiveData<List<PasskeyItem>>()
    private val syncProgress = HashMap<String, MutableLiveData<SyncProgress>>()
    private val shownGuides = HashSet<Int>()
    private var searchQuery: String? = null
    private var selectedSecurityKeyId: String? = null

    private val preferences by lazy {
        application.getSharedPreferences(GUIDE_PREFERENCES, Context.MODE_PRIVATE)
    }

    fun getAppRpId() = APP_RP_ID

    fun getSecurityKeys(): Flow<List<SecurityKeyDetails>> = securityKeys.filterNotNull()

    fun loadSecurityKeys() {
        viewModelScope.launch {
            securityKeys.value = withContext(Dispatchers.IO) { repository.loadSecurityKeys() }
        }
    }

    fun selectSecurityKey(id: String) {
        selectedSecurityKeyId = id
    }

    fun loadPasskeys(securityKeyId: String) {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                try {
                    repository.loadPasskeys(securityKeyId)
                } catch (e: Exception) {
                    passkeysByKey[securityKeyId] ?: emptyList()
                }
            }
            passkeysByKey[securityKeyId] = list
            publish(securityKeyId)
        }
    }

    fun getPasskeys(): LiveData<List<PasskeyItem>> = passkeys

    fun getPasskeyCount(securityKeyId: String) = passkeysByKey[securityKeyId]?.size ?: 0

    fun getSearchQuery() = searchQuery

    /** Filters the key's passkeys by relying party or user name; an empty query shows them all. */
    fun search(securityKeyId: String, query: String?) {
        searchQuery = query
        publish(securityKeyId)
    }

    private fun publish(securityKeyId: String) {
        if (securityKeyId != selectedSecurityKeyId) return
        val query = searchQuery
        passkeys.value = passkeysByKey[securityKeyId].orEmpty().filter {
            query.isNullOrEmpty() || it.passkey.rpId.contains(query, true) || it.passkey.userName?.contains(query, true) == true
        }
    }

    fun getSyncProgress(securityKeyId: String): LiveData<SyncProgress> =
        syncProgress.getOrPut(securityKeyId) { MutableLiveData() }

    /** Reads the key's state and passkeys from the server again. */
    fun syncSecurityKey(securityKeyId: String) {
        val progress = syncProgress.getOrPut(securityKeyId) { MutableLiveData() }
        if (progress.value?.status == SyncStatus.IN_PROGRESS) return
        progress.value = SyncProgress(securityKeyId, SyncStatus.IN_PROGRESS)
        viewModelScope.launch {
            val status = withContext(Dispatchers.IO) {
                try {
                    val details = repository.loadSecurityKey(securityKeyId)
                    val list = repository.loadPasskeys(securityKeyId)
                    Pair(details, list)
                } catch (e: Exception) {
                    null
                }
            }?.let { (details, list) ->
                details?.let { fresh ->
                    securityKeys.value = securityKeys.value?.map { if (it.securityKey.id == securityKeyId) fresh else it }
                }
                passkeysByKey[securityKeyId] = list
                publish(securityKeyId)
                SyncStatus.DONE
            } ?: SyncStatus.FAILED
            progress.value = SyncProgress(securityKeyId, status)
        }
    }

    fun loadShownGuides() {
        shownGuides.clear()
        preferences.getStringSet(SHOWN_GUIDES, emptySet())!!.mapTo(shownGuides) { it.toInt() }
    }

    fun isGuideShown(id: Int) = id in shownGuides

    fun setGuideShown(id: Int) {
        shownGuides.add(id)
        preferences.edit().putStringSet(SHOWN_GUIDES, shownGuides.map { it.toString() }.toSet()).apply()
    }

    companion object {
        /** The relying party of the app's own account; its lone passkey does not count as a list. */
        const val APP_RP_ID = "authenticator.example"
        private const val GUIDE_PREFERENCES = "home_guides"
        private const val SHOWN_GUIDES = "shown_guides"
    }
}
