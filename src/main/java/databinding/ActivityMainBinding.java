/*
 * Holds typed references to the views of the activity_main_drawer layout. inflate builds the view
 * tree and passes its root to bind, which looks up each view by id. bind hands the drawer menu's
 * own root to DrawerMenuMainBinding.bind and stores every result in final public fields. The root
 * DrawerLayout is stored twice, as the root and as drawerLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;

/**
 * View binding of activity_main_drawer: the main screen's drawer, toolbar and nav host.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final androidx.drawerlayout.widget.DrawerLayout rootView;

    @NonNull
    public final android.widget.Button activationButton;

    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

    @NonNull
    public final DrawerMenuMainBinding drawerMenu;

    @NonNull
    public final androidx.fragment.app.FragmentContainerView navHostFragment;

    @NonNull
    public final com.google.android.material.navigation.NavigationView navViewMain;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbarMain;

    /**
     * Private, so instances come only from bind.
     */
    private ActivityMainBinding(androidx.drawerlayout.widget.DrawerLayout rootView, android.widget.Button activationButton, androidx.drawerlayout.widget.DrawerLayout drawerLayout, DrawerMenuMainBinding drawerMenu, androidx.fragment.app.FragmentContainerView navHostFragment, com.google.android.material.navigation.NavigationView navViewMain, androidx.appcompat.widget.Toolbar toolbarMain) {
        this.rootView = rootView;
        this.activationButton = activationButton;
        this.drawerLayout = drawerLayout;
        this.drawerMenu = drawerMenu;
        this.navHostFragment = navHostFragment;
        this.navViewMain = navViewMain;
        this.toolbarMain = toolbarMain;
    }

    @Override
    @NonNull
    public androidx.drawerlayout.widget.DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no layout params from a parent container are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and adds the view itself below. bind therefore gets the
        // layout's own root, not the parent that an attaching inflate would return.
        View root = inflater.inflate(R.layout.activity_main_drawer, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Each lookup relies on the layout containing that id. A missing id leaves the field null,
        // with no check despite @NonNull.
        android.widget.Button activationButton = rootView.findViewById(R.id.activationButton);
        // The drawer menu's root is found by its id and bound separately.
        // DrawerMenuMainBinding.bind casts that root to LinearLayout.
        DrawerMenuMainBinding drawerMenu = DrawerMenuMainBinding.bind(rootView.findViewById(R.id.drawerMenu));
        androidx.fragment.app.FragmentContainerView navHostFragment = rootView.findViewById(R.id.navHostFragment);
        com.google.android.material.navigation.NavigationView navViewMain = rootView.findViewById(R.id.navViewMain);
        androidx.appcompat.widget.Toolbar toolbarMain = rootView.findViewById(R.id.toolbarMain);
        // rootView must be a DrawerLayout or this cast throws. The same view is passed as both
        // root and drawerLayout.
        return new ActivityMainBinding((androidx.drawerlayout.widget.DrawerLayout) rootView, activationButton, (androidx.drawerlayout.widget.DrawerLayout) rootView, drawerMenu, navHostFragment, navViewMain, toolbarMain);
    }
}
