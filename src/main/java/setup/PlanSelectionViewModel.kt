package setup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melrario.authenticator.model.SecurityKeySkinResource

/**
 * The plan and skin chosen on the set-up screen. A plan index is passed on only when it changes:
 * the screen sends its index on every resume, also before any plan has arrived, and the first plan
 * (index 0) is the one shown without a selection.
 */
class PlanSelectionViewModel : ViewModel() {

    private val skinSelection = MutableLiveData<SecurityKeySkinResource>()
    private val planIndexSelection = MutableLiveData<Int>()

    fun getSkinSelection(): LiveData<SecurityKeySkinResource> = skinSelection

    fun getPlanIndexSelection(): LiveData<Int> = planIndexSelection

    fun selectPlan(index: Int) {
        if (index != (planIndexSelection.value ?: 0)) {
            planIndexSelection.value = index
        }
    }

    fun selectSkin(skin: SecurityKeySkinResource) {
        skinSelection.value = skin
    }
}
