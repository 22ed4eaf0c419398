/*
 * Adapts its own two-method Callback to the base dialog's listener when the dialog is built: the
 * description button calls onAction and the footer button calls onClose.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import dialog.MessageDialogFragment

/**
 * A result with its details: a title, a message, the action button (description) and an
 * optional close button (footer).
 */
class DetailsDialog : MessageDialogFragment() {

    interface Callback {
        fun onClose()

        fun onAction()
    }

    private var title: String? = null
    private var message: String? = null
    private var description: String? = null
    private var footer: String? = null
    private var callback: Callback? = null

    fun setTitle(title: String?) = apply { this.title = title }

    fun setMessage(message: String?) = apply { this.message = message }

    fun setDescription(description: String?) = apply { this.description = description }

    fun setFooter(footer: String?) = apply { this.footer = footer }

    fun setCallback(callback: Callback?) = apply { this.callback = callback }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The listener reads callback at click time, so with a null callback the button just
        // closes the dialog.
        val listener = object : MessageDialogFragment.Listener {
            override fun onPositiveClick() {
                callback?.onAction()
            }

            override fun onNegativeClick() {
                callback?.onClose()
            }
        }
        // A null description or footer drops that button, as the base dialog adds buttons only for
        // non-null text.
        setContent(title, message, description, footer, listener, true)
        return super.onCreateDialog(savedInstanceState)
    }
}
