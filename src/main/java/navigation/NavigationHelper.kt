package navigation

import androidx.navigation.NavController
import androidx.navigation.NavDirections

/**
 * Navigation for the newer screens: an action is followed only when the current destination (or
 * its graph) knows it, so a second tap after the first navigation does nothing instead of
 * throwing.
 */
object NavigationHelper {

    @JvmStatic
    fun navigate(navController: NavController, directions: NavDirections) {
        val current = navController.currentDestination ?: return
        if (current.getAction(directions.actionId) != null || navController.graph.getAction(directions.actionId) != null) {
            navController.navigate(directions)
        }
    }

    /** True when the destination with this id is on the controller's back stack (none before a graph is set). */
    @JvmStatic
    fun hasDestination(navController: NavController, destinationId: Int): Boolean =
        runCatching { navController.getBackStackEntry(destinationId) }.isSuccess
}

fun NavController.navigateSafe(directions: NavDirections) = NavigationHelper.navigate(this, directions)

fun NavController.navigateSafely(directions: NavDirections) = NavigationHelper.navigate(this, directions)
