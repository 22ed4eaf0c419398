/*
 * Binds layout activity_activation, whose root is a LinearLayout and which holds a toolbar, and
 * offers inflate and bind entry points that all end in bind.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;

/** View binding of layout/activity_activation.xml, written by hand as the view-binding plugin would make it. */
public final class ActivityActivationBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Null if the layout has no view with id toolbar.
     */
    public final Toolbar toolbar;

    private ActivityActivationBinding(LinearLayout rootView, Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so root layout parameters from the XML are not applied.
     */
    public static ActivityActivationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityActivationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view itself, so the parent's layout params
        // still apply; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_activation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityActivationBinding bind(View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout.
        return new ActivityActivationBinding((LinearLayout) rootView, (Toolbar) rootView.findViewById(R.id.toolbar));
    }
}
