/*
 * Asks a question with the platform's OK and Cancel buttons, handing the chained title, message
 * and callback to the base dialog when it is built.
 */
package dialogs

import android.os.Bundle
import android.app.Dialog
import dialog.MessageDialogFragment

/**
 * A question with Confirm and Cancel (the message dialog with its buttons named so).
 */
class ConfirmDialog : MessageDialogFragment() {

    interface Callback : MessageDialogFragment.Listener

    private var title: String? = null
    private var message: String? = null
    private var callback: Callback? = null

    fun setTitle(title: String?) = apply { this.title = title }

    fun setMessage(message: String?) = apply { this.message = message }

    fun setCallback(callback: Callback?) = apply { this.callback = callback }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // getString needs an attached fragment, which holds here; the dialog is always cancelable.
        setContent(title, message, getString(android.R.string.ok), getString(android.R.string.cancel), callback, true)
        return super.onCreateDialog(savedInstanceState)
    }

}
