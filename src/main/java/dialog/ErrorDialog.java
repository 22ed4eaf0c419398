package dialog;

/**
 * The message dialog under the name the security-key selection screen uses; its Callback is the
 * dialog's one listener (onConfirm, onCancel).
 */
public class ErrorDialog extends MessageDialogFragment {

    public interface Callback extends MessageDialogFragment.Listener {
    }
}
