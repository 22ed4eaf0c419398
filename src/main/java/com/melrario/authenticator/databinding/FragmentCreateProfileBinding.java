/*
 * Binds layout fragment_create_profile: three edit fields, the EULA text and the create button.
 * Besides the view fields, it holds a lifecycle owner and an activation type, and setting the type
 * shows or hides the two password fields. Callers inflate or bind first, then set the type.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;
import com.melrario.authenticator.presentation.activation.SecurityKeyActivationType;

/** View binding of layout/fragment_create_profile.xml, written by hand as the view-binding plugin would make it. */
public final class FragmentCreateProfileBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Every view field comes from findViewById in bind and is null if its id is missing from the
     * layout.
     */
    public final EditText etProfileName;
    public final EditText etPassword;
    public final EditText etConfirmPassword;
    public final TextView txtEula;
    public final Button btnCreate;

    private FragmentCreateProfileBinding(ConstraintLayout rootView, EditText etProfileName, EditText etPassword, EditText etConfirmPassword, TextView txtEula, Button btnCreate) {
        this.rootView = rootView;
        this.etProfileName = etProfileName;
        this.etPassword = etPassword;
        this.etConfirmPassword = etConfirmPassword;
        this.txtEula = txtEula;
        this.btnCreate = btnCreate;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Kept only through its setter; nothing in this class reads it.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Null until setActivationType is called.
     */
    private SecurityKeyActivationType activationType;

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /** The password fields are shown only when a personal key is registered. */
    public void setActivationType(SecurityKeyActivationType activationType) {
        this.activationType = activationType;
        // Only REGISTER_PERSONAL gives VISIBLE; any other type, null included, gives GONE, which
        // hides both fields and frees their space.
        int visibility = activationType == SecurityKeyActivationType.REGISTER_PERSONAL ? View.VISIBLE : View.GONE;
        etPassword.setVisibility(visibility);
        etConfirmPassword.setVisibility(visibility);
    }

    public SecurityKeyActivationType getActivationType() {
        return activationType;
    }

    /**
     * Inflates with no parent, so root layout parameters from the XML are not applied.
     */
    public static FragmentCreateProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentCreateProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the view afterwards; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_create_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCreateProfileBinding bind(View rootView) {
        // Throws ClassCastException if the root is not a ConstraintLayout or a found view has
        // another type.
        return new FragmentCreateProfileBinding((ConstraintLayout) rootView, (EditText) rootView.findViewById(R.id.etProfileName), (EditText) rootView.findViewById(R.id.etPassword), (EditText) rootView.findViewById(R.id.etConfirmPassword), (TextView) rootView.findViewById(R.id.txtEula), (Button) rootView.findViewById(R.id.btnCreate));
    }
}
