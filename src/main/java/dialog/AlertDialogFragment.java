/*
 * Gives the message dialog chained setters: each stores one field and then hands all six fields to
 * setContent, so the shown content follows the latest calls in any order.
 */
package dialog;

import androidx.annotation.Nullable;

/**
 * The message dialog built step by step, as the splash screen builds its blocking dialogs. Its
 * Listener is the dialog's one listener (onConfirm, onCancel).
 */
public class AlertDialogFragment extends MessageDialogFragment {

    public interface Listener extends MessageDialogFragment.Listener {
    }

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * True by default, the same as a null passed to withCancelable.
     */
    private boolean cancelable = true;
    /**
     * Typed as the base Listener, so any of the screens' listener interfaces fits.
     */
    private MessageDialogFragment.Listener listener;

    public AlertDialogFragment withTitle(@Nullable String title) {
        this.title = title;
        return update();
    }

    public AlertDialogFragment withMessage(@Nullable String message) {
        this.message = message;
        return update();
    }

    public AlertDialogFragment withPositiveText(@Nullable String positiveText) {
        this.positiveText = positiveText;
        return update();
    }

    public AlertDialogFragment withNegativeText(@Nullable String negativeText) {
        this.negativeText = negativeText;
        return update();
    }

    public AlertDialogFragment withCancelable(@Nullable Boolean cancelable) {
        // Only an explicit false makes the dialog non-cancelable.
        this.cancelable = cancelable == null || cancelable;
        return update();
    }

    public AlertDialogFragment withListener(@Nullable MessageDialogFragment.Listener listener) {
        this.listener = listener;
        return update();
    }

    private AlertDialogFragment update() {
        // setContent replaces every field at once, so passing fewer would blank the rest.
        setContent(title, message, positiveText, negativeText, listener, cancelable);
        return this;
    }
}
