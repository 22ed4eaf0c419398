/*
 * Binds layout dialog_security_key_name, a FrameLayout holding one EditText, inflated with no
 * parent.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/** Binding of dialog_security_key_name, written by hand in the generated form. */
public final class DialogSecurityKeyNameBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final EditText editText;

    private DialogSecurityKeyNameBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // Looked up once here; null if the layout lacks an editText id.
        this.editText = rootView.findViewById(R.id.editText);
    }

    @NonNull
    public static DialogSecurityKeyNameBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's XML layout parameters are ignored until the view is
        // placed, for example in a dialog.
        View root = inflater.inflate(R.layout.dialog_security_key_name, null, false);
        return new DialogSecurityKeyNameBinding((FrameLayout) root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
