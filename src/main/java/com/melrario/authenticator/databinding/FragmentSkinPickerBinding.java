/*
 * Binds the fragment_skin_picker layout: a toolbar and a RecyclerView under a ConstraintLayout
 * root. inflate is the only way to create it, and the private constructor looks up both children
 * once and keeps them in final fields.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/** Binding of fragment_skin_picker, written by hand in the generated form. */
public final class FragmentSkinPickerBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final RecyclerView recyclerResLayout;

    /**
     * Both lookups run under this root, so an id missing from the layout leaves its field null.
     */
    private FragmentSkinPickerBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.recyclerResLayout = rootView.findViewById(R.id.recyclerResLayout);
    }

    @NonNull
    public static FragmentSkinPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A true attachToParent requires a non-null parent, and the root must be a
        // ConstraintLayout for the cast below.
        View root = inflater.inflate(R.layout.fragment_skin_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSkinPickerBinding((ConstraintLayout) root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
