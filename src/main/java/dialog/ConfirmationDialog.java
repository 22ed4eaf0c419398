package dialog;

/**
 * The message dialog under the name the e-mail screens use; its Callback is the dialog's one
 * listener (onConfirm, onCancel).
 */
public class ConfirmationDialog extends MessageDialogFragment {

    public interface Callback extends MessageDialogFragment.Listener {
    }
}
