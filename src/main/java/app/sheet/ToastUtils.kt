/*
 * Lets any BaseActivity show a typed message through Toaster at the screen bottom, with a 5000L
 * duration and the bundled regular font.
 */
package app.sheet

import android.view.Gravity
import androidx.core.content.res.ResourcesCompat
import com.melrario.authenticator.business.R
import com.melrario.authenticator.presentation.view.ui.BaseActivity
import app.toast.Toaster

fun BaseActivity.showToast(message: String, type: String) {
    val font = ResourcesCompat.getFont(this, R.font.helvetica_regular)
    Toaster.instance.show(this, null, message,
        type, Gravity.BOTTOM, 5000L, font)
}
