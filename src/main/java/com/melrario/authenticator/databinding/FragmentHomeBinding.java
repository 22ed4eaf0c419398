/*
 * Holds direct references to the views of the fragment_home_dashboard layout, so a fragment can
 * reach them without doing its own lookups. A caller either inflates the layout through one of the
 * two inflate methods, which both end in bind, or passes an already inflated root straight to
 * bind. bind looks up each of the sixteen child views by id once and hands them, with the root
 * cast to CoordinatorLayout, to the private constructor. Every field is final, so a binding's
 * references are fixed once it is made.
 */
package com.melrario.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;

/**
 * View binding of fragment_home_dashboard: the dashboard.
 */
public final class FragmentHomeBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot; its type is CoordinatorLayout because bind
     * casts the given root to that class.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;

    @NonNull
    public final android.widget.Button btnEnableBluetooth;

    @NonNull
    public final android.widget.Button btnKeySettings;

    @NonNull
    public final android.widget.Button btnSetupGuide;

    @NonNull
    public final com.tbuonomo.viewpagerdotsindicator.DotsIndicator dotsIndicator;

    @NonNull
    public final android.widget.EditText edtSearch;

    @NonNull
    public final android.widget.ImageView imgPremium;

    @NonNull
    public final android.widget.ImageView imgSearch;

    @NonNull
    public final android.widget.ImageView imgSync;

    @NonNull
    public final android.widget.LinearLayout layoutEmpty;

    @NonNull
    public final android.widget.LinearLayout layoutKeyStatus;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rcvPasskeys;

    @NonNull
    public final android.widget.TextView txtKeyStatus;

    @NonNull
    public final android.widget.TextView txtLicense;

    @NonNull
    public final android.widget.TextView txtTitle;

    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 vpgSecurityKeys;

    private FragmentHomeBinding(androidx.coordinatorlayout.widget.CoordinatorLayout rootView, com.google.android.material.appbar.AppBarLayout appBar, android.widget.Button btnEnableBluetooth, android.widget.Button btnKeySettings, android.widget.Button btnSetupGuide, com.tbuonomo.viewpagerdotsindicator.DotsIndicator dotsIndicator, android.widget.EditText edtSearch, android.widget.ImageView imgPremium, android.widget.ImageView imgSearch, android.widget.ImageView imgSync, android.widget.LinearLayout layoutEmpty, android.widget.LinearLayout layoutKeyStatus, androidx.recyclerview.widget.RecyclerView rcvPasskeys, android.widget.TextView txtKeyStatus, android.widget.TextView txtLicense, android.widget.TextView txtTitle, androidx.viewpager2.widget.ViewPager2 vpgSecurityKeys) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnEnableBluetooth = btnEnableBluetooth;
        this.btnKeySettings = btnKeySettings;
        this.btnSetupGuide = btnSetupGuide;
        this.dotsIndicator = dotsIndicator;
        this.edtSearch = edtSearch;
        this.imgPremium = imgPremium;
        this.imgSearch = imgSearch;
        this.imgSync = imgSync;
        this.layoutEmpty = layoutEmpty;
        this.layoutKeyStatus = layoutKeyStatus;
        this.rcvPasskeys = rcvPasskeys;
        this.txtKeyStatus = txtKeyStatus;
        this.txtLicense = txtLicense;
        this.txtTitle = txtTitle;
        this.vpgSecurityKeys = vpgSecurityKeys;
    }

    /**
     * Returns the same root object that was inflated or passed to bind, which the fragment hands
     * back as its content view.
     */
    @Override
    @NonNull
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because parent.addView is called on it and a
     * null parent throws NullPointerException.
     */
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater build the root's layout
        // parameters from the parent, while the returned view stays the layout's own root rather
        // than the parent, which is what bind needs.
        View root = inflater.inflate(R.layout.fragment_home_dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so the views are looked up in the same tree whether or
        // not it was added to the parent.
        return bind(root);
    }

    /**
     * Expects the layout's own root: the cast throws ClassCastException for any view that is not a
     * CoordinatorLayout, and each findViewById searches the subtree under rootView, returning the
     * first match or null when the id is absent.
     */
    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        com.google.android.material.appbar.AppBarLayout appBar = rootView.findViewById(R.id.appBar);
        android.widget.Button btnEnableBluetooth = rootView.findViewById(R.id.btnEnableBluetooth);
        android.widget.Button btnKeySettings = rootView.findViewById(R.id.btnKeySettings);
        android.widget.Button btnSetupGuide = rootView.findViewById(R.id.btnSetupGuide);
        com.tbuonomo.viewpagerdotsindicator.DotsIndicator dotsIndicator = rootView.findViewById(R.id.dotsIndicator);
        android.widget.EditText edtSearch = rootView.findViewById(R.id.edtSearch);
        android.widget.ImageView imgPremium = rootView.findViewById(R.id.imgPremium);
        android.widget.ImageView imgSearch = rootView.findViewById(R.id.imgSearch);
        android.widget.ImageView imgSync = rootView.findViewById(R.id.imgSync);
        android.widget.LinearLayout layoutEmpty = rootView.findViewById(R.id.layoutEmpty);
        android.widget.LinearLayout layoutKeyStatus = rootView.findViewById(R.id.layoutKeyStatus);
        androidx.recyclerview.widget.RecyclerView rcvPasskeys = rootView.findViewById(R.id.rcvPasskeys);
        android.widget.TextView txtKeyStatus = rootView.findViewById(R.id.txtKeyStatus);
        android.widget.TextView txtLicense = rootView.findViewById(R.id.txtLicense);
        android.widget.TextView txtTitle = rootView.findViewById(R.id.txtTitle);
        androidx.viewpager2.widget.ViewPager2 vpgSecurityKeys = rootView.findViewById(R.id.vpgSecurityKeys);
        // Arguments must follow the constructor's parameter order; several share a type, so
        // swapping two of those would still compile.
        return new FragmentHomeBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, appBar, btnEnableBluetooth, btnKeySettings, btnSetupGuide, dotsIndicator, edtSearch, imgPremium, imgSearch, imgSync, layoutEmpty, layoutKeyStatus, rcvPasskeys, txtKeyStatus, txtLicense, txtTitle, vpgSecurityKeys);
    }
}
