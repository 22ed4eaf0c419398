/*
 * Binds the fragment_security_key_settings layout under a ScrollView root and also carries two
 * values a caller may set: a WorkspaceType and a LifecycleOwner. inflate is the only way to create
 * it; the private constructor looks up all twenty child views by id. The two extra values are only
 * stored here and returned by their getters, so whoever sets them must also be the one to read and
 * apply them.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.WorkspaceType;

/**
 * Binding of fragment_security_key_settings, written by hand in the generated form, with its
 * variable workspaceType and its lifecycle owner.
 */
public final class FragmentSecurityKeySettingsBinding implements ViewBinding {
    /**
     * The root is a ScrollView, so the rest of the settings screen scrolls as one unit under it.
     */
    @NonNull private final ScrollView rootView;
    @NonNull public final TextView txtWorkspace;
    @NonNull public final TextView txtSecurityKeyName;
    @NonNull public final TextView txtUserId;
    @NonNull public final TextView txtSkin;
    @NonNull public final TextView txtLisanceName;
    @NonNull public final TextView txtRegistrationDate;
    @NonNull public final TextView txtLisanceDate;
    @NonNull public final TextView txtStorageOption;
    @NonNull public final TextView txtChange;
    @NonNull public final TextView txtRename;
    @NonNull public final TextView lblStorage;
    @NonNull public final LinearLayout lblStorageOption;
    @NonNull public final TextView lblProximity;
    @NonNull public final TextView lblRemove;
    @NonNull public final LinearLayout containerProximity;
    @NonNull public final LinearLayout lytContent;
    @NonNull public final LinearLayout lytLicense;
    @NonNull public final LinearLayout lytSkin;
    @NonNull public final LinearLayout lytDetails;
    /**
     * Typed as CompoundButton, so any checkable view the layout puts under that id fits.
     */
    @NonNull public final CompoundButton switchProximity;
    /**
     * Null until setWorkspaceType is called; nothing in this class reads it apart from its getter.
     */
    @Nullable private WorkspaceType workspaceType;
    /**
     * Null until setLifecycleOwner is called; it is only stored, with no observer registration in
     * this class.
     */
    @Nullable private LifecycleOwner lifecycleOwner;

    /**
     * Every lookup runs under the given root, so it must be the inflated layout root; findViewById
     * returns null for an id missing from the layout.
     */
    private FragmentSecurityKeySettingsBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        txtWorkspace = rootView.findViewById(R.id.txtWorkspace);
        txtSecurityKeyName = rootView.findViewById(R.id.txtSecurityKeyName);
        txtUserId = rootView.findViewById(R.id.txtUserId);
        txtSkin = rootView.findViewById(R.id.txtSkin);
        txtLisanceName = rootView.findViewById(R.id.txtLisanceName);
        txtRegistrationDate = rootView.findViewById(R.id.txtRegistrationDate);
        txtLisanceDate = rootView.findViewById(R.id.txtLisanceDate);
        txtStorageOption = rootView.findViewById(R.id.txtStorageOption);
        txtChange = rootView.findViewById(R.id.txtChange);
        txtRename = rootView.findViewById(R.id.txtRename);
        lblStorage = rootView.findViewById(R.id.lblStorage);
        lblStorageOption = rootView.findViewById(R.id.lblStorageOption);
        lblProximity = rootView.findViewById(R.id.lblProximity);
        lblRemove = rootView.findViewById(R.id.lblRemove);
        containerProximity = rootView.findViewById(R.id.containerProximity);
        lytContent = rootView.findViewById(R.id.lytContent);
        lytLicense = rootView.findViewById(R.id.lytLicense);
        lytSkin = rootView.findViewById(R.id.lytSkin);
        lytDetails = rootView.findViewById(R.id.lytDetails);
        switchProximity = rootView.findViewById(R.id.switchProximity);
    }

    @NonNull
    public static FragmentSecurityKeySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A true attachToParent needs a non-null parent, and the cast below throws
        // ClassCastException unless the layout root is a ScrollView.
        View root = inflater.inflate(R.layout.fragment_security_key_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSecurityKeySettingsBinding((ScrollView) root);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @Nullable
    public WorkspaceType getWorkspaceType() {
        return workspaceType;
    }

    /**
     * Replaces the stored value, null included, and changes no view.
     */
    public void setWorkspaceType(@Nullable WorkspaceType workspaceType) {
        this.workspaceType = workspaceType;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Stores the owner only; passing null clears it.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
