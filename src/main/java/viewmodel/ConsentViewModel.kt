package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.injection.SingleLiveEvent
import customtabs.CustomTabsHelper

/**
 * Shared by the screens that open policy links in a custom tab: hands them the connected
 * custom-tabs helper (for a warmed-up session) once one is set. Until then the screens open their
 * tabs without a session.
 */
class ConsentViewModel(application: Application) : AndroidViewModel(application) {

    val customTabHelper = SingleLiveEvent<CustomTabsHelper>()

    fun setCustomTabHelper(helper: CustomTabsHelper) {
        customTabHelper.value = helper
    }
}
