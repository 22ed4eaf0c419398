package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The newer screens' message dialog: a title, a message and up to two buttons. The screens name
 * its listener by several interfaces with different method names; all of them are this one
 * Listener, whose methods each do nothing until a screen overrides the ones it uses. The positive
 * button reports onPositiveClick, onConfirmed, onConfirm and onSecondaryClick; the negative button
 * onNegativeClick, onCancel and onPrimaryClick (the proximity screen's listeners: its primary click
 * denies or closes, next to "Open settings" or "Retry"); closing the dialog in any way onDismissed and onDismiss.
 */
public class MessageDialogFragment extends DialogFragment {

    public interface Listener {
        default void onPositiveClick() {
        }

        default void onNegativeClick() {
        }

        default void onConfirmed() {
        }

        default void onDismissed() {
        }

        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void onDismiss() {
        }

        default void onPrimaryClick() {
        }

        default void onSecondaryClick() {
        }
    }

    public interface DialogListener extends Listener {
    }

    public interface ButtonListener extends Listener {
    }

    public interface ConfirmListener extends Listener {
    }

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private Listener listener;
    private Runnable dismissListener;

    public MessageDialogFragment setContent(@Nullable String title, @Nullable String message,
                                            @Nullable String positiveText, @Nullable String negativeText,
                                            @Nullable Listener listener, boolean cancelable) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
        setCancelable(cancelable);
        return this;
    }

    public void setDismissListener(@Nullable Runnable dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show(@NonNull FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (d, which) -> {
                if (listener != null) {
                    listener.onPositiveClick();
                    listener.onConfirmed();
                    listener.onConfirm();
                    listener.onSecondaryClick();
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (d, which) -> {
                if (listener != null) {
                    listener.onNegativeClick();
                    listener.onCancel();
                    listener.onPrimaryClick();
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
            listener.onDismiss();
        }
        if (dismissListener != null) {
            dismissListener.run();
        }
    }
}
