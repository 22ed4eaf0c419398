/*
 * Drives the subscription screen: loadPlans fetches the plans, and connectBilling opens a Play
 * Billing client that this class also listens to. queryProductDetails then fetches the chosen
 * subscription, launchPurchase starts the payment, and onPurchasesUpdated hands a completed
 * purchase to the screen. The screen calls upgradePlan with that purchase's token, which sends it
 * to the server and saves the returned licence in the key store. The billing calls need
 * connectBilling first; before it they return without effect.
 */
package plans

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ActivationApi
import app.injection.SingleLiveEvent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.melrario.authenticator.domain.SecurityKeyType
import com.melrario.authenticator.model.SubscriptionPlan
import com.melrario.authenticator.model.api.PurchaseData
import com.melrario.authenticator.model.api.UpgradePlanRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Log
import settings.SecurityKeyDetailsStore
import settings.asCallException
import state.ResourceState

/**
 * The plan screen's model: the plan list from the server, the purchase through Play Billing, and
 * the upgrade call that hands the purchase to the server, which verifies it and changes the key's
 * licence. The purchase, product and upgrade answers are one-time events.
 */
class SubscriptionPlansViewModel(
    private val api: ActivationApi,
    private val store: SecurityKeyDetailsStore
) : ViewModel(), PurchasesUpdatedListener {

    private val plans = MutableLiveData<ResourceState<List<SubscriptionPlan>>>()
    private val details = SingleLiveEvent<ProductDetails>()
    private val inProgress = MutableLiveData<Boolean>()
    private val error = SingleLiveEvent<String>()
    private val purchase = SingleLiveEvent<Purchase>()
    private val upgrade = SingleLiveEvent<ResourceState<Any>>()
    /**
     * Null until connectBilling runs, and while it is null queryProductDetails and launchPurchase
     * do nothing; onCleared ends its connection.
     */
    private var billingClient: BillingClient? = null

    fun plansState(): LiveData<ResourceState<List<SubscriptionPlan>>> = plans
    fun productDetails(): LiveData<ProductDetails> = details
    fun purchaseInProgress(): LiveData<Boolean> = inProgress
    fun errorMessage(): LiveData<String> = error
    fun completedPurchase(): LiveData<Purchase> = purchase
    fun upgradeState(): LiveData<ResourceState<Any>> = upgrade

    fun loadPlans() {
        plans.value = ResourceState.Loading
        // The blocking network call runs on the IO dispatcher and the result is set back in the
        // launched coroutine; any exception becomes an Error state.
        viewModelScope.launch {
            plans.value = try {
                ResourceState.Success(withContext(Dispatchers.IO) { api.getSubscriptionPlans(null).blockingFirst().plans })
            } catch (e: Exception) {
                ResourceState.Error(e.asCallException())
            }
        }
    }

    /** A purchase no longer shown as running. */
    fun resetState() {
        inProgress.value = false
    }

    fun connectBilling(context: Context) {
        // A ready client is kept; otherwise a new one is built, including when an earlier client
        // is still connecting.
        if (billingClient?.isReady == true) {
            return
        }
        // The client gets the application context rather than the caller's, and this view model
        // receives its purchase updates.
        billingClient = BillingClient.newBuilder(context.applicationContext).setListener(this).enablePendingPurchases().build()
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Setup results and disconnection are only logged; no state changes and no
                // reconnection is tried.
                Log.log(6, "billing setup finished: ${billingResult.responseCode}")
            }

            override fun onBillingServiceDisconnected() {
                Log.log(6, "billing disconnected")
            }
        })
    }

    fun queryProductDetails(sku: String) {
        val client = billingClient ?: return
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(sku).setProductType(BillingClient.ProductType.SUBS).build()
        // Results are posted, which works from any thread; an OK answer with no product still
        // reports the debug message as an error.
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && list.isNotEmpty()) {
                details.postValue(list[0])
            } else {
                error.postValue(result.debugMessage)
            }
        }
    }

    fun launchPurchase(activity: Activity, productDetails: ProductDetails, offerToken: String) {
        val client = billingClient ?: return
        val item = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails).setOfferToken(offerToken).build()
        // Set before the flow opens; if launching fails it is cleared here, otherwise
        // onPurchasesUpdated clears it.
        inProgress.value = true
        val result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(item)).build())
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            inProgress.value = false
            error.value = result.debugMessage
        }
    }

    /** Billing's answer to the purchase flow: a purchase, or none (unpaid) with its reason. */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Cleared for every outcome, including a cancelled payment.
        inProgress.postValue(false)
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK ->
                purchases?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.let { purchase.postValue(it) }
            BillingClient.BillingResponseCode.USER_CANCELED -> Log.log(6, "purchase not paid")
            else -> error.postValue(billingResult.debugMessage)
        }
    }

    fun upgradePlan(userPlanId: String, planType: Int, sku: String, purchaseToken: String) {
        upgrade.value = ResourceState.Loading
        viewModelScope.launch {
            upgrade.value = try {
                val response = withContext(Dispatchers.IO) {
                    // An unknown key makes find return null and the !! throw, which the catch
                    // turns into an Error state like a failed call.
                    val key = store.find(userPlanId)!!
                    val answer = api.upgradePlan(
                        key.securityKey.token, UpgradePlanRequest(planType, "android", PurchaseData(sku, purchaseToken))
                    ).blockingFirst()
                    // A plan type that matches no SecurityKeyType falls back to STANDARD; the
                    // licence name is the type name in lower case with its first letter raised, so
                    // STANDARD is saved as Standard.
                    val type = SecurityKeyType.values().firstOrNull { it.value == planType } ?: SecurityKeyType.STANDARD
                    // The licence is saved before Success is published, and only when the server
                    // call did not throw; its expiry may be null.
                    store.saveLicense(userPlanId, type, type.name.lowercase().replaceFirstChar { it.uppercase() }, answer.license?.expireTime)
                    answer
                }
                ResourceState.Success(response)
            } catch (e: Exception) {
                ResourceState.Error(e.asCallException())
            }
        }
    }

    override fun onCleared() {
        // The billing connection is closed here, and the coroutines stop along with
        // viewModelScope.
        billingClient?.endConnection()
    }
}
