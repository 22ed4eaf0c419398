package extensions

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import com.google.android.material.appbar.AppBarLayout

/**
 * Navigates only when the current destination has the action, so a second tap during a
 * transition does nothing.
 */
fun NavController.safeNavigate(directions: NavDirections) {
    if (currentDestination?.getAction(directions.actionId) != null) {
        navigate(directions)
    }
}

/** True while the app bar is fully expanded. */
fun AppBarLayout.isExpanded(): Boolean = top == 0
