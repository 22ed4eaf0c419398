/*
 * Binds the fragment_verification_with_code layout: six single-digit EditText fields and a confirm
 * button under a ConstraintLayout root. Both inflate overloads go through bind, which finds each
 * view by id, casts it, and passes all eight views to the private constructor. Unlike the other
 * bindings, it carries no nullness annotations, so callers get no compile-time hint about nulls.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;

/** View binding of layout/fragment_verification_with_code.xml, written by hand as the view-binding plugin would make it. */
public final class FragmentVerificationWithCodeBinding implements ViewBinding {
    /**
     * Reached only through getRoot; it stays the same ConstraintLayout that bind received.
     */
    private final ConstraintLayout rootView;
    /**
     * The six digit fields are separate views numbered 1 to 6, so any code that reads the code
     * joins them in that order.
     */
    public final EditText etVfcodeDigit1;
    public final EditText etVfcodeDigit2;
    public final EditText etVfcodeDigit3;
    public final EditText etVfcodeDigit4;
    public final EditText etVfcodeDigit5;
    public final EditText etVfcodeDigit6;
    public final Button btnConfirm;

    /**
     * Argument order fixes which view becomes which digit; all six share the EditText type, so
     * swapping two would still compile.
     */
    private FragmentVerificationWithCodeBinding(ConstraintLayout rootView, EditText etVfcodeDigit1, EditText etVfcodeDigit2, EditText etVfcodeDigit3, EditText etVfcodeDigit4, EditText etVfcodeDigit5, EditText etVfcodeDigit6, Button btnConfirm) {
        this.rootView = rootView;
        this.etVfcodeDigit1 = etVfcodeDigit1;
        this.etVfcodeDigit2 = etVfcodeDigit2;
        this.etVfcodeDigit3 = etVfcodeDigit3;
        this.etVfcodeDigit4 = etVfcodeDigit4;
        this.etVfcodeDigit5 = etVfcodeDigit5;
        this.etVfcodeDigit6 = etVfcodeDigit6;
        this.btnConfirm = btnConfirm;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentVerificationWithCodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because addView is called on it; the
     * single-argument overload always passes null and false.
     */
    public static FragmentVerificationWithCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_verification_with_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentVerificationWithCodeBinding bind(View rootView) {
        // Each explicit cast throws ClassCastException if the view under that id has another type;
        // a missing id yields null, which passes the cast unchanged.
        return new FragmentVerificationWithCodeBinding((ConstraintLayout) rootView, (EditText) rootView.findViewById(R.id.etVfcodeDigit1), (EditText) rootView.findViewById(R.id.etVfcodeDigit2), (EditText) rootView.findViewById(R.id.etVfcodeDigit3), (EditText) rootView.findViewById(R.id.etVfcodeDigit4), (EditText) rootView.findViewById(R.id.etVfcodeDigit5), (EditText) rootView.findViewById(R.id.etVfcodeDigit6), (Button) rootView.findViewById(R.id.btnConfirm));
    }
}
