/*
 * Holds the views of a token card and declares setters for the three values a concrete card
 * binding draws from: the list item, the row listener and a context. A subclass such as
 * CardItemBinding finds the views with mapBindings and passes them to the constructor. Its setters
 * then store the values in the protected fields below, and a later rebind redraws the card from
 * them.
 */
package app.databinding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import app.tokens.list.TokenListItem;
import app.ui.callbacks.CredentialRowListener;

public abstract class BaseCardBinding extends ViewDataBinding {
    public final ImageView avatarView;
    public final TextView titleView;
    public final LinearLayout expandableLayout;
    public final ImageView iconView;
    public final CardView cardView;
    public final TextView descriptionView;
    public final ImageView icon;
    public final LinearLayout propertiesLayout;
    // variables
    protected TokenListItem item;
    /**
     * Read at click time rather than at bind time, so replacing it takes effect without a rebind.
     */
    protected CredentialRowListener listener;
    /**
     * Used by the subclass to resolve the item's icon resource into a drawable.
     */
    protected Context context;

    protected BaseCardBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView avatarView, LinearLayout contentLayout, TextView titleView, LinearLayout expandableLayout, ImageView iconView, LinearLayout propertiesLayout, CardView cardView, TextView descriptionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
        this.titleView = titleView;
        this.expandableLayout = expandableLayout;
        this.iconView = iconView;
        this.cardView = cardView;
        this.descriptionView = descriptionView;
        this.icon = avatarView;
        this.propertiesLayout = propertiesLayout;
    }

    public abstract void setListener(CredentialRowListener listener);
    public abstract void setContext(Context context);
    public abstract void setItem(TokenListItem item);

}
