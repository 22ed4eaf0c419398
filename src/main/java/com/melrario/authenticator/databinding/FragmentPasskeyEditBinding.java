/*
 * Binds the fragment_passkey_edit layout, a LinearLayout holding the user text, a display-name
 * field and a save button. There is no bind method: inflate is the only way to create it, and the
 * private constructor performs the lookups itself.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/**
 * View binding of fragment_passkey_edit.
 */
public final class FragmentPasskeyEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtPasskeyUser;

  @NonNull
  public final EditText edtDisplayName;

  @NonNull
  public final Button btnSave;

  /**
   * Each field is looked up under the given root, so it must be the inflated layout root;
   * findViewById returns null for an id that is absent.
   */
  private FragmentPasskeyEditBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.txtPasskeyUser = rootView.findViewById(R.id.txtPasskeyUser);
    this.edtDisplayName = rootView.findViewById(R.id.edtDisplayName);
    this.btnSave = rootView.findViewById(R.id.btnSave);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasskeyEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, since addView is called on it; the cast
    // below needs the root to be a LinearLayout.
    View root = inflater.inflate(R.layout.fragment_passkey_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentPasskeyEditBinding((LinearLayout) root);
  }
}
