/*
 * Holds the four text views of an activity list row (action, date, rpName and userName), which
 * callers fill in directly because no data variables are declared. The subclass constructor also
 * passes in the row's CardView.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityRowBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.TextView actionText;
    @NonNull
    public final android.widget.TextView dateText;
    @NonNull
    public final android.widget.TextView rpNameText;
    @NonNull
    public final android.widget.TextView userNameText;

    protected ActivityRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView actionText
        , android.widget.TextView dateText
        , androidx.cardview.widget.CardView rootLayout
        , android.widget.TextView rpName
        , android.widget.TextView userName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionText = actionText;
        this.dateText = dateText;
        // Parameter names differ from field names: rpName is stored as rpNameText and userName as
        // userNameText.
        this.rpNameText = rpName;
        this.userNameText = userName;
    }
}
