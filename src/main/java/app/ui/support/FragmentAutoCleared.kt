/*
 * Builds an AutoClearedProperty bound to the receiving Fragment.
 */
package app.ui.support

import androidx.fragment.app.Fragment
import com.melrario.authenticator.app.help.AutoClearedProperty

fun <T : Any> Fragment.autoCleared(): AutoClearedProperty<T> {
    return AutoClearedProperty(this)
}
