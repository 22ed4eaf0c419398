package dialogs;

import dialog.MessageDialogFragment;

/**
 * The message dialog under the name the location screen uses; its Listener is the dialog's one
 * listener (onNegativeClick, onPositiveClick).
 */
public class AppDialog extends MessageDialogFragment {

    public interface Listener extends MessageDialogFragment.Listener {
    }
}
