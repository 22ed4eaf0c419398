/*
 * Base for the sync list binding, exposing its RecyclerView and declaring the busy and empty
 * setters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractSyncBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected AbstractSyncBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setBusy(boolean busy);
    /**
     * Written by setBusy and read back when the subclass applies bindings; the same holds for
     * empty below.
     */
    protected boolean busy;

    public abstract void setEmpty(boolean empty);
    protected boolean empty;
}
