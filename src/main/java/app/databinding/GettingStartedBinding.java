/*
 * Of the three views the subclass passes in, only the button is kept, exposed as
 * gettingStartedButton so callers can attach behaviour.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class GettingStartedBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.Button gettingStartedButton;

    protected GettingStartedBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button gettingStartedButton
        , android.widget.ImageView imageView2
        , android.widget.TextView textView3
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gettingStartedButton = gettingStartedButton;
    }
}
