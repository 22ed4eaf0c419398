package consent

import androidx.lifecycle.ViewModel
import app.injection.SingleLiveEvent
import customtabs.CustomTabsHelper
import javax.inject.Inject

/** The consent texts (licence agreement, privacy policy) of the activation screens, opened in custom tabs. */
class ConsentViewModel @Inject constructor() : ViewModel() {

    private val customTabHelperState = SingleLiveEvent<CustomTabsHelper>().apply { value = CustomTabsHelper() }

    fun getCustomTabHelperState(): SingleLiveEvent<CustomTabsHelper> = customTabHelperState
}
