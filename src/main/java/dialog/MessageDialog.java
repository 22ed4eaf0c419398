package dialog;

/**
 * The message dialog under the name the main screen uses; its Listener is the dialog's one
 * listener (onNegativeClick, onPositiveClick).
 */
public class MessageDialog extends MessageDialogFragment {

    public interface Listener extends MessageDialogFragment.Listener {
    }
}
