/*
 * Holds the dashboard's security keys and passkeys, and runs the set-up of a new personal key. Key
 * lists come from SecurityKeyRepository on the IO dispatcher into a StateFlow. Passkeys are cached
 * per key id, and only the selected key's list, filtered by the shared search query, reaches the
 * passkeys LiveData. Each key's sync reports through its own progress LiveData, and seen guide ids
 * are mirrored to shared preferences. A personal key goes loadPlans, createKey, then
 * registerPersonal, which stores it in one transaction before signalling navigation; initBilling
 * must run before restorePurchases can report an owned subscription.
 */
package keys

import android.app.Application
import android.content.Context
import api.ActivationApi
import app.injection.SingleLiveEvent
import app.pairing.AppSettings
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.data.source.local.entity.SecurityKeyConfigEntity
import com.melrario.authenticator.data.source.local.entity.SecurityKeyEntity
import com.melrario.authenticator.data.source.local.entity.SecurityKeyLicenseEntity
import com.melrario.authenticator.data.source.local.entity.SecurityKeyWorkspaceEntity
import com.melrario.authenticator.domain.SecurityKeyStatus
import com.melrario.authenticator.domain.SecurityKeyType
import com.melrario.authenticator.domain.StorageLocation
import com.melrario.authenticator.domain.WorkspaceType
import com.melrario.authenticator.model.TokenPolicy
import com.melrario.authenticator.model.api.CreatePersonalRequest
import com.melrario.authenticator.model.api.CreatePersonalResponse
import com.melrario.authenticator.model.api.PurchaseData
import com.melrario.authenticator.model.api.SubscriptionPlansResponse
import com.melrario.authenticator.presentation.activation.SecurityKeySkin
import com.melrario.authenticator.presentation.activation.SecurityKeyVerificationType
import com.melrario.authenticator.presentation.activation.publicKeyFor
import com.melrario.authenticator.presentation.activation.thisDevice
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
import settings.SecurityKeyDetailsStore
import settings.asCallException
import state.ResourceState
import sync.SyncStatus
import java.util.UUID

/**
 * The dashboard's security keys and the passkeys of the selected one, with search, sync and the
 * guides the user has already seen; and the set-up of a new personal key (plans, its creation with
 * a purchase from Play Billing where the plan is paid, its storage on the phone).
 */
class KeyViewModel(
    private val application: Application,
    private val repository: SecurityKeyRepository,
    private val api: ActivationApi,
    private val database: AppDatabase
) : ViewModel(), PurchasesUpdatedListener {

    /** Null until the first load, so the dashboard never sees a list that was not loaded. */
    private val securityKeys = MutableStateFlow<List<SecurityKeyDetails>?>(null)
    /**
     * The last passkey list loaded for each security key id, so a failed reload can fall back to
     * it and counts can be read without a reload.
     */
    private val passkeysByKey = HashMap<String, List<PasskeyItem>>()
    private val passkeys = MutableLiveData<List<PasskeyItem>>()
    /**
     * One progress LiveData per key id, created on first ask by getSyncProgress or
     * syncSecurityKey, so both hand out the same object for a key.
     */
    private val syncProgress = HashMap<String, MutableLiveData<SyncProgress>>()
    /**
     * Guide ids the user has seen, filled from preferences by loadShownGuides and written back
     * whole on each setGuideShown.
     */
    private val shownGuides = HashSet<Int>()
    private var searchQuery: String? = null
    /**
     * Only this key's passkeys are pushed to the passkeys LiveData; loads for other keys just fill
     * the cache.
     */
    private var selectedSecurityKeyId: String? = null

    /**
     * Opened on first use, so the preferences are not read until a guide method needs them.
     */
    private val preferences by lazy {
        application.getSharedPreferences(GUIDE_PREFERENCES, Context.MODE_PRIVATE)
    }

    fun getAppRpId() = APP_RP_ID

    /**
     * filterNotNull hides the initial null, so collectors wait until the first load has finished.
     */
    fun getSecurityKeys(): Flow<List<SecurityKeyDetails>> = securityKeys.filterNotNull()

    /** Reads the keys again whenever the settings, plan or skin screens change or remove one. */
    fun loadSecurityKeys() {
        viewModelScope.launch {
            // Each change the store emits triggers a full reread on the IO dispatcher; the
            // collection lasts until the view model is cleared and its scope cancelled.
            SecurityKeyDetailsStore(database).changes().collect {
                securityKeys.value = withContext(Dispatchers.IO) { repository.loadSecurityKeys() }
            }
        }
    }

    fun selectSecurityKey(id: String) {
        // Selecting does not publish; the screen gets this key's passkeys on its next
        // loadPasskeys, search or sync.
        selectedSecurityKeyId = id
    }

    fun loadPasskeys(securityKeyId: String) {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                try {
                    repository.loadPasskeys(securityKeyId)
                } catch (e: Exception) {
                    // A failed load keeps the cached list for that key, or an empty one when none
                    // was loaded before.
                    passkeysByKey[securityKeyId] ?: emptyList()
                }
            }
            passkeysByKey[securityKeyId] = list
            // publish runs back on the main dispatcher after withContext returns, which LiveData's
            // setValue requires.
            publish(securityKeyId)
        }
    }

    fun getPasskeys(): LiveData<List<PasskeyItem>> = passkeys

    /**
     * Counts only what was loaded; a key whose passkeys were never loaded gives 0.
     */
    fun getPasskeyCount(securityKeyId: String) = passkeysByKey[securityKeyId]?.size ?: 0

    fun getSearchQuery() = searchQuery

    /** Filters the key's passkeys by relying party or user name; an empty query shows them all. */
    fun search(securityKeyId: String, query: String?) {
        // The query is not tied to a key, so it still applies after another key is selected.
        searchQuery = query
        publish(securityKeyId)
    }

    private fun publish(securityKeyId: String) {
        // Results for a key other than the selected one stay in the cache only.
        if (securityKeyId != selectedSecurityKeyId) return
        val query = searchQuery
        passkeys.value = passkeysByKey[securityKeyId].orEmpty().filter {
            // Case is ignored: the query "GIT" keeps a passkey with rpId "github.com"; a passkey
            // with a null user name can still match by its rpId.
            query.isNullOrEmpty() || it.passkey.rpId.contains(query, true) || it.passkey.userName?.contains(query, true) == true
        }
    }

    /**
     * Created on first request so a screen can observe a key before any sync has started.
     */
    fun getSyncProgress(securityKeyId: String): LiveData<SyncProgress> =
        syncProgress.getOrPut(securityKeyId) { MutableLiveData() }

    /** Reads the key's state and passkeys from the server again. */
    fun syncSecurityKey(securityKeyId: String) {
        val progress = syncProgress.getOrPut(securityKeyId) { MutableLiveData() }
        // A second request while this key syncs is ignored; the check and the set happen on the
        // main thread that setValue needs.
        if (progress.value?.status == SyncStatus.IN_PROGRESS) return
        progress.value = SyncProgress(securityKeyId, SyncStatus.IN_PROGRESS)
        viewModelScope.launch {
            val status = withContext(Dispatchers.IO) {
                // Key details and every passkey page are fetched; an exception in either makes the
                // whole result null and so FAILED, leaving earlier state as it was.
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
                // If the key is no longer stored, loadSecurityKey gave null and loadPasskeys an
                // empty list, so the key list stays but its passkeys become empty.
                passkeysByKey[securityKeyId] = list
                publish(securityKeyId)
                SyncStatus.DONE
            } ?: SyncStatus.FAILED
            // Whether DONE or FAILED, the status replaces IN_PROGRESS here, which lets a later
            // sync for this key start again.
            progress.value = SyncProgress(securityKeyId, status)
        }
    }

    fun loadShownGuides() {
        shownGuides.clear()
        // Ids are kept as a string set, the only set type SharedPreferences holds, and parsed back
        // to Int here after clearing the old ones.
        preferences.getStringSet(SHOWN_GUIDES, emptySet())!!.mapTo(shownGuides) { it.toInt() }
    }

    fun isGuideShown(id: Int) = id in shownGuides

    fun setGuideShown(id: Int) {
        shownGuides.add(id)
        // The whole set is written again as strings each time; apply saves it in the background.
        preferences.edit().putStringSet(SHOWN_GUIDES, shownGuides.map { it.toString() }.toSet()).apply()
    }

    // ---- a new personal key ----

    private val plansState = MutableLiveData<ResourceState<SubscriptionPlansResponse>>()
    private val personalState = SingleLiveEvent<ResourceState<CreatePersonalResponse>>()
    private val navigateToPersonal = SingleLiveEvent<Boolean>()
    private val purchaseResult = SingleLiveEvent<Purchase>()
    private var billingClient: BillingClient? = null
    /**
     * The skin chosen in createKey, kept until registerPersonal stores it in the key's settings
     * row; grey until then.
     */
    private var personalSkin = SecurityKeySkin.SKIN_GREY

    fun getPlansState(): LiveData<ResourceState<SubscriptionPlansResponse>> = plansState
    fun getPersonalState(): LiveData<ResourceState<CreatePersonalResponse>> = personalState
    fun getNavigateToPersonal(): LiveData<Boolean> = navigateToPersonal
    fun getPurchaseResult(): LiveData<Purchase> = purchaseResult

    fun loadPlans() {
        // Loading is set before the coroutine starts, so the screen can show progress at once.
        plansState.value = ResourceState.Loading
        viewModelScope.launch {
            plansState.value = try {
                // blockingFirst waits for the call's first item on the IO dispatcher; any
                // exception becomes an Error state through asCallException.
                ResourceState.Success(withContext(Dispatchers.IO) { api.getSubscriptionPlans(null).blockingFirst() })
            } catch (e: Exception) {
                ResourceState.Error(e.asCallException())
            }
        }
    }

    /** Registers the personal key of the activation (its token) with the plan, and the purchase a paid plan needs. */
    fun createKey(token: String, name: String, credentialType: Int, verificationType: SecurityKeyVerificationType, color: Int, purchase: PurchaseData) {
        personalState.value = ResourceState.Loading
        // A colour with no matching skin falls back to grey; registerPersonal uses this remembered
        // skin, not one from the server's answer.
        personalSkin = SecurityKeySkin.values().firstOrNull { it.color == color } ?: SecurityKeySkin.SKIN_GREY
        viewModelScope.launch {
            personalState.value = try {
                ResourceState.Success(withContext(Dispatchers.IO) {
                    // The request carries this device, the trimmed name with the chosen policy,
                    // the push id (empty when none is stored), the platform, the purchase, and
                    // publicKeyFor applied to a new random UUID string.
                    val request = CreatePersonalRequest(
                        thisDevice(),
                        TokenPolicy(name.trim(), credentialType, verificationType.type, color),
                        AppSettings.getNotifyId(application) ?: "",
                        "android", purchase, publicKeyFor(UUID.randomUUID().toString())
                    )
                    // The activation token goes with the call; its answer is wrapped in Success,
                    // and any exception becomes Error.
                    api.createPersonal(token, request).blockingFirst()
                })
            } catch (e: Exception) {
                ResourceState.Error(e.asCallException())
            }
        }
    }

    /** Stores the created key on this phone (workspace, settings, licence, key) as an activation does, then moves on. */
    fun registerPersonal(response: CreatePersonalResponse) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Room's runInTransaction rolls all four inserts back if one throws; the ids
                // returned for the settings and licence rows link them to the key row.
                database.runInTransaction(Runnable {
                    val workspace = response.workspace
                    // The workspace row is keyed by the response id; an unknown workspace type
                    // becomes INDIVIDUAL.
                    database.historyDao().insert(
                        SecurityKeyWorkspaceEntity(
                            response._id, workspace.id, workspace.name,
                            WorkspaceType.ofValue(workspace.type) ?: WorkspaceType.INDIVIDUAL, workspace.icon
                        )
                    )
                    // The returned id is this settings row's link from the key row; an unknown
                    // verification falls back to BIOMETRIC and storage is this phone.
                    val configId = database.policyDao().insert(
                        SecurityKeyConfigEntity(
                            0, response.tokenPolicy.name, personalSkin,
                            SecurityKeyVerificationType.values().firstOrNull { it.type == response.tokenPolicy.verification }
                                ?: SecurityKeyVerificationType.BIOMETRIC,
                            StorageLocation.ON_SMARTPHONE, false, 0L, 0, 0
                        )
                    )
                    val licenseId = database.userDao().insert(
                        SecurityKeyLicenseEntity(0, response.tokenPolicy.name, response.license?.expireTime, SecurityKeyType.BASIC)
                    )
                    val now = System.currentTimeMillis()
                    // The getAll check runs before this row exists, so it is true only for the
                    // first key stored on the phone; both timestamps are now and the email is
                    // stored empty.
                    database.enrollmentDao().insert(
                        SecurityKeyEntity(
                            response._id, response.token, "", response.firstName, response.lastName,
                            SecurityKeyStatus.values().firstOrNull { it.value == response.status } ?: SecurityKeyStatus.UNKNOWN,
                            response._id, configId.toInt(), licenseId.toInt(),
                            database.enrollmentDao().getAll().isEmpty(), false, null, now, now, response.publicKey
                        )
                    )
                })
            }
            // Activation is flagged and navigation signalled only after the transaction has
            // finished on IO.
            app.pairing.AppPreferences.setActivated(true)
            navigateToPersonal.value = true
        }
    }

    fun initBilling(context: Context) {
        // A second call keeps the existing client and its listener.
        if (billingClient != null) {
            return
        }
        // The client gets the application context rather than the caller's, and this view model is
        // its purchase listener.
        billingClient = BillingClient.newBuilder(context.applicationContext).setListener(this).enablePendingPurchases().build()
        refresh()
    }

    /** Connects to billing again when the connection was lost. */
    fun refresh() {
        val client = billingClient ?: return
        // Does nothing before initBilling or while connected; the setup result and disconnections
        // are only logged.
        if (!client.isReady) {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    logging.Log.log(6, "billing setup finished: ${billingResult.responseCode}")
                }

                override fun onBillingServiceDisconnected() {
                    logging.Log.log(6, "billing disconnected")
                }
            })
        }
    }

    /** A subscription the user already bought is taken for the new key. */
    fun restorePurchases() {
        val client = billingClient ?: return
        // Only subscriptions are queried; the first one in PURCHASED state, if any, is posted, and
        // postValue works from whatever thread the callback uses.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.let { purchaseResult.postValue(it) }
            }
        }
    }

    /** Purchases are made on the plan screen, which answers the set-up screen itself. */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
    }

    override fun onCleared() {
        // The billing connection ends together with the view model.
        billingClient?.endConnection()
    }

    companion object {
        /** The relying party of the app's own account; its lone passkey does not count as a list. */
        const val APP_RP_ID = "authenticator.example"
        /**
         * The preferences file and the key under which the seen guide ids are kept.
         */
        private const val GUIDE_PREFERENCES = "home_guides"
        private const val SHOWN_GUIDES = "shown_guides"
    }
}
