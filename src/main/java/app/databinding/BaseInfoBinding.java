/*
 * Abstract binding for a card that shows a HeaderListItem through a title and a subtitle text
 * view. It declares setItem for a subclass to implement.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import app.tokens.list.HeaderListItem;

public abstract class BaseInfoBinding extends ViewDataBinding {
    public final CardView cardView;
    public final TextView titleView;
    // variables
    protected HeaderListItem infoModel;
    public final TextView subtitleView;

    protected BaseInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView cardView, TextView titleView, TextView subtitleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public abstract void setItem(HeaderListItem item);
}
