/*
 * Keeps the state behind the activation consent screens: a custom-tabs helper delivered as a
 * single live event, and the state of a pairing request. submitCode reads the stored pairing token
 * and builds the request body from the code and the phone's brand and model. It then sets Loading
 * and subscribes to the pairing service on the IO scheduler, with results delivered on the main
 * thread. Success and error resources become Success or Error states, and any other status leaves
 * the state unchanged. The subscriptions are released in onCleared.
 */
package consent

import android.content.Context
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.injection.SingleLiveEvent
import com.melrario.authenticator.app.App
import com.melrario.authenticator.domain.Status
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel
import com.melrario.authenticator.domain.gate.fidoHttp.pair.SmartPhoneModel
import com.melrario.authenticator.domain.gate.fidoHttp.pair.UserInfoModel
import customtabs.CustomTabsHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import state.ResourceState

/**
 * The consent texts (licence agreement, privacy policy) of the activation screens, opened in custom
 * tabs; and a computer's pairing code submitted with the phone's pairing token (activeId: the pairing
 * request now answered, 0 for none), whose request state the screens follow.
 */
class ConsentViewModel @Inject constructor() : ViewModel() {

    /**
     * The value is set when the view model is created, so the first observer receives a helper
     * straight away.
     */
    private val customTabHelperState = SingleLiveEvent<CustomTabsHelper>().apply { value = CustomTabsHelper() }
    private val requestState = MutableLiveData<ResourceState<PairingResponseModel>>()
    private val disposables = CompositeDisposable()

    val activeId = 0

    fun getCustomTabHelperState(): SingleLiveEvent<CustomTabsHelper> = customTabHelperState

    fun getRequestState(): LiveData<ResourceState<PairingResponseModel>> = requestState

    fun submitCode(code: String) {
        // A missing token is sent as an empty string rather than stopping the request.
        val token = App.appContext.getSharedPreferences("MyPrefsSetting", Context.MODE_PRIVATE).getString("KEY_PAIRING_TOKEN", "") ?: ""
        val body = PairingRequestBodyModel(code, SmartPhoneModel("ANDROID", Build.BRAND + " " + Build.MODEL), UserInfoModel(""))
        // MutableLiveData.setValue must run on the main thread, so submitCode has to be called
        // there.
        requestState.value = ResourceState.Loading
        disposables.add(
            App.getComponent().pairingService().pair(token, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    when (resource.status) {
                        Status.SUCCESS -> requestState.value = ResourceState.Success(resource.data!!)
                        // The error lambda below catches failures of the stream itself, which also
                        // end as an Error state.
                        Status.ERROR -> requestState.value = ResourceState.Error(resource.error)
                        else -> {}
                    }
                }, { requestState.value = ResourceState.Error(it) })
        )
    }

    override fun onCleared() {
        // Disposing the pending requests stops any late result from being written to requestState
        // after the view model is gone.
        disposables.clear()
    }
}
