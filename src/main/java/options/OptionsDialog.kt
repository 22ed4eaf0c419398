package options

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.melrario.authenticator.R

/** A list of choices in a fixed order; each row runs the handler set for it. */
open class OptionsDialog internal constructor(
    private val activity: Activity,
    private val title: Int,
    private val order: List<Int>
) {

    private val handlers = HashMap<Int, () -> Unit>()

    internal fun option(label: Int, handler: () -> Unit) {
        handlers[label] = handler
    }

    fun show() {
        val labels = order.filter { it in handlers }
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(labels.map<Int, CharSequence> { activity.getString(it) }.toTypedArray()) { _, which -> handlers.getValue(labels[which]).invoke() }
            .show()
    }
}

/** Business keys: log in with the work e-mail, or scan the activation code. */
class BusinessOptionsDialog(activity: Activity) :
    OptionsDialog(activity, R.string.business, listOf(R.string.option_login, R.string.option_scan)) {
    fun setOnLoginSelected(handler: () -> Unit) = option(R.string.option_login, handler)
    fun setOnScanSelected(handler: () -> Unit) = option(R.string.option_scan, handler)
}

/** Personal keys: register a new one, log in to the existing one, or scan the activation code. */
class PersonalOptionsDialog(activity: Activity) :
    OptionsDialog(activity, R.string.personal, listOf(R.string.option_register, R.string.option_login, R.string.option_scan)) {
    fun setOnRegisterSelected(handler: () -> Unit) = option(R.string.option_register, handler)
    fun setOnLoginSelected(handler: () -> Unit) = option(R.string.option_login, handler)
    fun setOnScanSelected(handler: () -> Unit) = option(R.string.option_scan, handler)
}
