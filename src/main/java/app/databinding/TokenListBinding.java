/*
 * Holds the four views of the choose-token screen as public final fields, together with the
 * nullable hidden flag. Subclasses set the views once in the protected constructor and implement
 * setHidden. getHidden returns the last stored value, which is null until one is set.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Choose-token screen: title, the list of tokens, the EULA checkbox (checked and hidden once agreed) and the confirm button.
 */
public abstract class TokenListBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ListView chooseTokenList;
    @NonNull
    public final android.widget.Button confirmButton;
    @NonNull
    public final android.widget.CheckBox eulaCheckbox;
    @NonNull
    public final android.widget.TextView titleText;

    // variables
    @Nullable
    protected java.lang.Boolean mHidden;

    protected TokenListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ListView chooseTokenList
        , android.widget.Button confirmButton
        , android.widget.CheckBox eulaCheckbox
        , android.widget.TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chooseTokenList = chooseTokenList;
        this.confirmButton = confirmButton;
        this.eulaCheckbox = eulaCheckbox;
        this.titleText = titleText;
    }

    /**
     * TokenListBindingImpl stores the value in mHidden and schedules a rebind; null is accepted.
     */
    public abstract void setHidden(@Nullable java.lang.Boolean hidden);

    @Nullable
    public java.lang.Boolean getHidden() {
        // Returns the stored object rather than an unboxed value, so null reaches the caller.
        return mHidden;
    }
}
