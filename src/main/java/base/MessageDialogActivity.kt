/*
 * Builds and shows message dialogs. All three public entry points lead to the private show, which
 * creates a MessageDialog, fills it, shows it through the support fragment manager and returns it
 * so the caller can keep hold of it. The AppDialog and DialogHelper listeners are passed where a
 * MessageDialogFragment.Listener is expected, so they must be subtypes of it. The public methods
 * take the positive text before the negative, while show takes them the other way round.
 */
package base

import androidx.appcompat.app.AppCompatActivity
import dialog.MessageDialog
import dialog.MessageDialogFragment
import dialogs.AppDialog
import dialogs.MessageDialogs
import dialog.DialogHelper

/**
 * The dialog part of the newer screens' base activity, in Kotlin so that the screens can call it
 * with named arguments. With shouldShowOneButton only the negative button is shown.
 */
open class MessageDialogActivity : AppCompatActivity() {

    /**
     * This dialog is always cancelable. In the one-button case only the positive text becomes
     * null; the listener is still attached.
     */
    fun showMessageDialog(
        title: String?,
        description: String?,
        shouldShowOneButton: Boolean,
        negativeText: String?,
        positiveText: String?,
        positiveButtonListener: MessageDialogFragment.Listener?
    ): MessageDialog = show(title, description, negativeText, if (shouldShowOneButton) null else positiveText, positiveButtonListener, true)

    fun showDialog(
        title: String?,
        message: String?,
        cancelable: Boolean,
        positiveText: String?,
        negativeText: String?,
        listener: AppDialog.Listener?
    ): MessageDialog = show(title, message, negativeText, positiveText, listener, cancelable)

    fun showConfirmDialog(
        title: String?,
        message: String?,
        cancelable: Boolean,
        positiveText: String?,
        negativeText: String?,
        listener: DialogHelper.DialogListener?
    ): MessageDialog = show(title, message, negativeText, positiveText, listener, cancelable)

    /**
     * show takes the negative text first but passes the positive text first to setContent, so
     * swapping the arguments in either call would swap the buttons.
     */
    private fun show(
        title: String?, message: String?, negativeText: String?, positiveText: String?,
        listener: MessageDialogFragment.Listener?, cancelable: Boolean
    ): MessageDialog {
        val dialog = MessageDialog()
        dialog.setContent(title, message, positiveText, negativeText, listener, cancelable)
        // Every dialog is shown under the same tag, so looking a dialog up by that tag cannot tell
        // apart several dialogs open at once.
        dialog.show(supportFragmentManager, MessageDialogs::class.java.simpleName)
        return dialog
    }
}
