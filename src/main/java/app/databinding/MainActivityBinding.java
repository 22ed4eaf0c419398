/*
 * Exposes the older main screen's toolbar, item count text, search bar and the binding of its
 * included content layout as public final fields. The protected constructor stores each one once.
 * The included member is a binding object itself, not a view.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Older main screen: toolbar, item count and search bar above the included content (the fragment
 * container and the bottom navigation).
 */
public abstract class MainActivityBinding extends ViewDataBinding {
    @NonNull
    public final AbstractMainBinding includedBinding;
    @NonNull
    public final TextView itemCountText;
    @NonNull
    public final LinearLayout searchBar;
    @NonNull
    public final Toolbar toolbar;

    protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AbstractMainBinding includedBinding
        , TextView itemCountText
        , LinearLayout searchBar
        , Toolbar toolbar
    ) {
        // MainActivityBindingImpl passes one observed field here, which is the included binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.includedBinding = includedBinding;
        this.itemCountText = itemCountText;
        this.searchBar = searchBar;
        this.toolbar = toolbar;
    }
}
