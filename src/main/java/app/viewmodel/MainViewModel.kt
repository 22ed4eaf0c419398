/*
 * View model that gets its gate repository and mapper on creation and exposes a one-shot
 * navigation event and error-text LiveData. It disposes its session holder when cleared.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.injection.DisposableHolder
import app.injection.SingleLiveEvent
import com.melrario.authenticator.app.App
import repository.GateRepository
import mapping.WelriMexMapper

class MainViewModel : ViewModel() {
    private val gateRepository: GateRepository = GateRepository.getInstance(App.app)
    private val welriMexMapper = WelriMexMapper()

    /**
     * SingleLiveEvent, so a navigation request is delivered as a one-shot event.
     */
    val navigateToPreUnlock = SingleLiveEvent<Any>()

    val errorTextLiveData: MutableLiveData<String> = MutableLiveData()
    val errorGettingChallengeLiveData: MutableLiveData<String> = MutableLiveData()
    val errorTextIsEmptyLiveData: MutableLiveData<String> = MutableLiveData()
    private val sessionManager: DisposableHolder = DisposableHolder()



    /**
     * Disposes only when the holder reports active, so clearing with no running session does
     * nothing.
     */
    private fun stopSessionIfActive() {
        checkNotNull(sessionManager)
        if (sessionManager.isActive()) {
            sessionManager.dispose()
        }
    }

    /**
     * Ties the session's lifetime to this view model.
     */
    override fun onCleared() {
        super.onCleared()
        stopSessionIfActive()
    }
}
