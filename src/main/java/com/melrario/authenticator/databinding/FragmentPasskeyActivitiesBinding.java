/*
 * Binds the fragment_passkey_activities layout: a FrameLayout root holding a RecyclerView and an
 * empty-state view. The three-argument inflate always ends in bind, which finds both children by
 * id and passes them to the private constructor.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/**
 * View binding of fragment_passkey_activities.
 */
public final class FragmentPasskeyActivitiesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View emptyView;

  private FragmentPasskeyActivitiesBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list,
      @NonNull View emptyView) {
    this.rootView = rootView;
    this.list = list;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasskeyActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_passkey_activities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasskeyActivitiesBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout or the cast throws; emptyView is typed as a plain View, so
    // any view type under that id fits.
    return new FragmentPasskeyActivitiesBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.list), rootView.findViewById(R.id.emptyView));
  }
}
