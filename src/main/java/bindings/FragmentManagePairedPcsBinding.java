/*
 * Wraps fragment_manage_paired_pcs. inflate always inflates without attaching and then adds the
 * root to the parent itself, so bind always receives the layout's own root. bind casts that root
 * to ConstraintLayout and finds the list and the empty view by id.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/**
 * View binding of fragment_manage_paired_pcs.
 */
public final class FragmentManagePairedPcsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView pairedPcsList;

  @NonNull
  public final View emptyView;

  private FragmentManagePairedPcsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView pairedPcsList, @NonNull View emptyView) {
    this.rootView = rootView;
    this.pairedPcsList = pairedPcsList;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManagePairedPcsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false here, inflate returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_manage_paired_pcs, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManagePairedPcsBinding bind(@NonNull View rootView) {
    // The root is cast to ConstraintLayout, so bind needs the layout's top view, not a parent or a
    // child of it.
    return new FragmentManagePairedPcsBinding((ConstraintLayout) rootView,
        rootView.findViewById(R.id.pairedPcsList), rootView.findViewById(R.id.emptyView));
  }
}
