/*
 * Holds the views of one credential card and the three values it is bound to. A subclass passes
 * ten views to the protected constructor, which stores them and fills two more fields as aliases
 * of views it already has. The abstract setters receive the list item, the row listener and a
 * Context, which go into the protected fields below.
 */
package app.databinding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.tokens.list.TokenListItem;
import app.ui.callbacks.CredentialRowListener;

/**
 * Credential card row. icon is the avatar image and actionLayout the properties row, under the
 * names the credential list adapter uses.
 */
public abstract class TokenDetailsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final LinearLayout content;
    @NonNull
    public final TextView cardDetailLayout;
    @NonNull
    public final TextView copyButton;
    @NonNull
    public final TextView loopView;
    @NonNull
    public final LinearLayout expandableLayout;
    @NonNull
    public final ImageView menuImage;
    @NonNull
    public final LinearLayout properties;
    @NonNull
    public final LinearLayout titleLayout;
    @NonNull
    public final TextView verCodeTv;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout actionLayout;

    // variables
    protected TokenListItem tokenViewModel;
    /**
     * These fields start as null; nothing in this class assigns them.
     */
    protected CredentialRowListener settingsViewModel;
    protected Context context;

    protected TokenDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView avatar
        , LinearLayout content
        , TextView cardDetailLayout
        , TextView copyButton
        , TextView loopView
        , LinearLayout expandableLayout
        , ImageView menuImage
        , LinearLayout properties
        , LinearLayout titleLayout
        , TextView verCodeTv
    ) {
        // Only ten views come in, because the two aliases need no constructor parameter of their
        // own.
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.content = content;
        this.cardDetailLayout = cardDetailLayout;
        this.copyButton = copyButton;
        this.loopView = loopView;
        this.expandableLayout = expandableLayout;
        this.menuImage = menuImage;
        this.properties = properties;
        this.titleLayout = titleLayout;
        this.verCodeTv = verCodeTv;
        // icon and avatar point to the same ImageView, and actionLayout and properties to the same
        // LinearLayout, so a change made through either name affects one view.
        this.icon = avatar;
        this.actionLayout = properties;
    }

    public abstract void setTokenViewModel(TokenListItem tokenViewModel);

    public abstract void setSettingsViewModel(CredentialRowListener settingsViewModel);

    public abstract void setContext(Context context);
}
