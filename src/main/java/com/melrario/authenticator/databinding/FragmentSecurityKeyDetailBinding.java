/*
 * Binds the fragment_security_key_detail layout: workspace icon and name, owner name, status text
 * and an activate button under a LinearLayout root. inflate is the only way to create it, and the
 * private constructor performs the five lookups itself, storing each result once in a final field.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/**
 * View binding of fragment_security_key_detail.
 */
public final class FragmentSecurityKeyDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgWorkspaceIcon;

  @NonNull
  public final TextView txtWorkspaceName;

  @NonNull
  public final TextView txtOwnerName;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final Button btnActivate;

  /**
   * Lookups search only under this root; an id missing from the layout leaves its field null.
   */
  private FragmentSecurityKeyDetailBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.imgWorkspaceIcon = rootView.findViewById(R.id.imgWorkspaceIcon);
    this.txtWorkspaceName = rootView.findViewById(R.id.txtWorkspaceName);
    this.txtOwnerName = rootView.findViewById(R.id.txtOwnerName);
    this.txtStatus = rootView.findViewById(R.id.txtStatus);
    this.btnActivate = rootView.findViewById(R.id.btnActivate);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecurityKeyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, and the cast below needs the inflated root
    // to be a LinearLayout.
    View root = inflater.inflate(R.layout.fragment_security_key_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentSecurityKeyDetailBinding((LinearLayout) root);
  }
}
