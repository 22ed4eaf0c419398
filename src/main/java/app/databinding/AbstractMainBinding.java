/*
 * Base for the main screen binding, exposing the bottom navigation view and the root constraint
 * layout as public fields set once by a subclass constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractMainBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.bottomnavigation.BottomNavigationView navigation;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @NonNull
    public final com.google.android.material.bottomnavigation.BottomNavigationView navView;

    protected AbstractMainBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout content, com.google.android.material.bottomnavigation.BottomNavigationView navigation, androidx.constraintlayout.widget.ConstraintLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigation = navigation;
        this.container = container;
        // navView and navigation refer to the same BottomNavigationView instance, so either name
        // reaches one view.
        this.navView = navigation;
    }

}
