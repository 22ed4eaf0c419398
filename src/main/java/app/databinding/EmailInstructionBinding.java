/*
 * Holds the four views of the confirm e-mail layout as public final fields, so screen code reaches
 * them without lookups. A generated subclass finds each view, casts it and passes it to the
 * protected constructor, which stores it once. No variables are bound here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Confirm e-mail screen: back image, the instruction naming the address, the open-mail-app button and the resend label.
 */
public abstract class EmailInstructionBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView backImage;
    @NonNull
    public final android.widget.TextView emailLabel;
    @NonNull
    public final android.widget.Button openEmailButton;
    @NonNull
    public final android.widget.TextView signInText;

    protected EmailInstructionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView backImage
        , android.widget.TextView emailLabel
        , android.widget.Button openEmailButton
        , android.widget.TextView signInText
    ) {
        // The base class takes the binding component, the root view and the number of observable
        // fields the subclass watches.
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.emailLabel = emailLabel;
        this.openEmailButton = openEmailButton;
        this.signInText = signInText;
    }
}
