/*
 * Binds layout fragment_email_verification: a description text and five buttons under a
 * ConstraintLayout root, reached through inflate or bind.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;

/** View binding of layout/fragment_email_verification.xml, written by hand as the view-binding plugin would make it. */
public final class FragmentEmailVerificationBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Each view field is null if its id is missing from the layout.
     */
    public final TextView textDescription;
    public final Button buttonOpenEmail;
    public final Button buttonGetToken;
    public final Button buttonScan;
    public final Button buttonResend;
    public final Button buttonBack;

    private FragmentEmailVerificationBinding(ConstraintLayout rootView, TextView textDescription, Button buttonOpenEmail, Button buttonGetToken, Button buttonScan, Button buttonResend, Button buttonBack) {
        this.rootView = rootView;
        this.textDescription = textDescription;
        this.buttonOpenEmail = buttonOpenEmail;
        this.buttonGetToken = buttonGetToken;
        this.buttonScan = buttonScan;
        this.buttonResend = buttonResend;
        this.buttonBack = buttonBack;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so root layout parameters from the XML are not applied.
     */
    public static FragmentEmailVerificationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentEmailVerificationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the view afterwards; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_email_verification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentEmailVerificationBinding bind(View rootView) {
        // Throws ClassCastException if the root is not a ConstraintLayout or a found view is not
        // the type cast here.
        return new FragmentEmailVerificationBinding((ConstraintLayout) rootView, (TextView) rootView.findViewById(R.id.textDescription), (Button) rootView.findViewById(R.id.buttonOpenEmail), (Button) rootView.findViewById(R.id.buttonGetToken), (Button) rootView.findViewById(R.id.buttonScan), (Button) rootView.findViewById(R.id.buttonResend), (Button) rootView.findViewById(R.id.buttonBack));
    }
}
