package dialog;

/**
 * Holds the message dialog's listener under the name the proximity screen uses (onPrimaryClick,
 * onSecondaryClick).
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public interface DialogListener extends MessageDialogFragment.Listener {
    }
}
