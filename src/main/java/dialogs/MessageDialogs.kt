/*
 * Every show form maps its own parameter names onto the first one, which passes to display;
 * display creates a MessageDialog, sets its content and optional dismiss callback and shows it.
 * The mask-taking functions give Java callers Kotlin's per-parameter defaults. It also closes all
 * message dialogs of a fragment manager and opens the keyboard for a text field.
 */
package dialogs

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import dialog.MessageDialog
import dialog.MessageDialogFragment

/**
 * Shows the newer screens' message dialog. The screens call it with several sets of parameter
 * names (and, from Java, through the default-argument forms); each form below shows the same
 * dialog: a title, a message, a positive and an optional negative button, and one listener.
 */
object MessageDialogs {

    /**
     * All dialogs share this tag, so dismissDialogs finds them by type rather than by tag.
     */
    private const val TAG = "MessageDialog"

    /**
     * cancelable defaults to true, so back and outside taps close the dialog unless false is
     * passed.
     */
    fun show(
        title: String? = null,
        message: String?,
        positiveText: String?,
        negativeText: String? = null,
        listener: MessageDialogFragment.Listener? = null,
        fragmentManager: FragmentManager,
        dismissListener: (() -> Unit)? = null,
        cancelable: Boolean = true,
        shouldShowLoading: Boolean = false
    ): MessageDialog = display(title, message, positiveText, negativeText, listener, fragmentManager, dismissListener, cancelable)

    /**
     * The description becomes the message; here only negativeText is required, so a dialog with
     * just a negative button is possible, and it is always cancelable.
     */
    @JvmName("showDescription")
    fun show(
        title: String? = null,
        description: String?,
        negativeText: String,
        positiveText: String? = null,
        positiveButtonListener: MessageDialogFragment.Listener? = null,
        fragmentManager: FragmentManager,
        dismissListener: (() -> Unit)? = null,
        shouldShowLoading: Boolean = false
    ): MessageDialog = show(title = title, message = description, positiveText = positiveText, negativeText = negativeText, listener = positiveButtonListener, fragmentManager = fragmentManager, dismissListener = dismissListener)

    /**
     * primaryAction becomes the positive button and secondaryAction the negative one; this form
     * takes no dismiss callback.
     */
    @JvmName("showActions")
    fun show(
        title: String? = null,
        message: String,
        primaryAction: String,
        secondaryAction: String? = null,
        primaryActionClickListener: MessageDialogFragment.Listener? = null,
        fragmentManager: FragmentManager,
        cancelable: Boolean = true
    ): MessageDialog = show(title = title, message = message, positiveText = primaryAction, negativeText = secondaryAction, listener = primaryActionClickListener, fragmentManager = fragmentManager, cancelable = cancelable)

    /**
     * text becomes the message; otherwise the mapping matches the base form.
     */
    @JvmName("showText")
    fun show(
        title: String? = null,
        text: String?,
        positive: String,
        negative: String? = null,
        listener: MessageDialogFragment.Listener? = null,
        fragmentManager: FragmentManager,
        cancelable: Boolean = true
    ): MessageDialog = show(title = title, message = text, positiveText = positive, negativeText = negative, listener = listener, fragmentManager = fragmentManager, cancelable = cancelable)

    /**
     * Always cancelable and without a dismiss callback.
     */
    @JvmName("showCallback")
    fun show(
        title: String? = null,
        message: String,
        positiveButtonString: String,
        negativeButtonString: String? = null,
        callback: MessageDialogFragment.Listener? = null,
        fragmentManager: FragmentManager
    ): MessageDialog = show(title = title, message = message, positiveText = positiveButtonString, negativeText = negativeButtonString, listener = callback, fragmentManager = fragmentManager)

    /**
     * cancelText comes before confirmText here yet becomes the negative button.
     */
    fun showMessageDialog(
        title: String? = null,
        message: String,
        cancelText: String? = null,
        confirmText: String,
        listener: MessageDialogFragment.Listener? = null,
        fragmentManager: FragmentManager,
        dismissListener: (() -> Unit)? = null,
        cancelable: Boolean = true
    ): MessageDialog = show(title = title, message = message, positiveText = confirmText, negativeText = cancelText, listener = listener, fragmentManager = fragmentManager, dismissListener = dismissListener, cancelable = cancelable)

    /** Java form of show with default arguments: bit i of mask set means parameter i takes its default. */
    @JvmStatic
    fun `show$default`(
        self: MessageDialogs?, title: String?, message: String?, positiveText: String?, negativeText: String?,
        listener: Any?, fragmentManager: FragmentManager, dismissListener: Any?, cancelable: Boolean,
        shouldShowLoading: Boolean, mask: Int, marker: Any?
    ): MessageDialog = show(
        if (mask and 1 != 0) null else title,
        message,
        positiveText,
        if (mask and 8 != 0) null else negativeText,
        if (mask and 16 != 0) null else listener as MessageDialogFragment.Listener?,
        fragmentManager,
        if (mask and 64 != 0) null else asFunction(dismissListener),
        if (mask and 128 != 0) true else cancelable
    )

    /** The same Java form under the names showMessage and showMessageDialog. */
    @JvmStatic
    fun `showMessage$default`(
        self: MessageDialogs?, title: String?, message: String?, positiveText: String?, negativeText: String?,
        listener: Any?, fragmentManager: FragmentManager, dismissListener: Any?, cancelable: Boolean,
        shouldShowLoading: Boolean, mask: Int, marker: Any?
    ): MessageDialog = `show$default`(self, title, message, positiveText, negativeText, listener, fragmentManager,
        dismissListener, cancelable, shouldShowLoading, mask, marker)

    /**
     * Takes the same mask as show$default: mask 9 (bits 1 and 8) sets title and negativeText to
     * null, while bits for message, positiveText and fragmentManager change nothing, since those
     * have no default.
     */
    @JvmStatic
    fun showMessageDialog(
        self: MessageDialogs?, title: String?, message: String?, positiveText: String?, negativeText: String?,
        listener: Any?, fragmentManager: FragmentManager, dismissListener: Any?, cancelable: Boolean,
        shouldShowLoading: Boolean, mask: Int, marker: Any?
    ): MessageDialog = `show$default`(self, title, message, positiveText, negativeText, listener, fragmentManager,
        dismissListener, cancelable, shouldShowLoading, mask, marker)

    /** Dismisses every message dialog that this fragment manager shows. */
    @JvmStatic
    fun dismissDialogs(fragmentManager: FragmentManager) {
        // Matches every subclass, such as AlertDialogFragment or DetailsDialog, but only fragments
        // added directly to this manager; dismissAllowingStateLoss does not throw after the host's
        // state is saved.
        fragmentManager.fragments.filterIsInstance<MessageDialogFragment>().forEach { it.dismissAllowingStateLoss() }
    }

    /**
     * Java callers can use either name.
     */
    @JvmStatic
    fun dismissAll(fragmentManager: FragmentManager) = dismissDialogs(fragmentManager)

    /** Puts the cursor into the field and opens the keyboard for it. */
    @JvmStatic
    fun focusEditText(editText: EditText) {
        // Focus first, so the keyboard opened next serves this field.
        editText.requestFocus()
        setupKeyboard(editText)
    }

    @JvmStatic
    fun setupKeyboard(editText: EditText) {
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT is a soft request, which the system may decline.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * A Java caller's dismiss listener may be a Kotlin lambda or a Runnable; anything else counts
     * as none.
     */
    @Suppress("UNCHECKED_CAST")
    private fun asFunction(listener: Any?): (() -> Unit)? = when (listener) {
        is Function0<*> -> { { listener.invoke() } }
        is Runnable -> { { listener.run() } }
        else -> null
    }

    private fun display(
        title: String?, message: String?, positiveText: String?, negativeText: String?,
        listener: MessageDialogFragment.Listener?, fragmentManager: FragmentManager,
        dismissListener: (() -> Unit)?, cancelable: Boolean
    ): MessageDialog {
        // A new dialog each call; dialogs already shown stay open.
        val dialog = MessageDialog()
        dialog.setContent(title, message, positiveText, negativeText, listener, cancelable)
        // The dialog's dismiss hook is a Runnable and runs after the listener's onDismissed and
        // onDismiss.
        dismissListener?.let { dialog.setDismissListener(Runnable { it() }) }
        // show commits the fragment transaction asynchronously, so the returned dialog may not be
        // on screen yet.
        dialog.show(fragmentManager, TAG)
        return dialog
    }
}
