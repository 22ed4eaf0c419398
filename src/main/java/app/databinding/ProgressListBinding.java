/*
 * Holds the views of a list screen with a loading state: a RecyclerView, an ImageView, and two
 * boolean variables, loading and imageVisible, which subclasses turn into visibility. Callers
 * change them through setLoading and setImageVisible, and both default to false.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressListBinding extends ViewDataBinding {
    // views
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.ImageView imageView;

    // variables
    protected boolean mLoading;
    protected boolean mImageVisible;

    protected ProgressListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.widget.ImageView imageView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.imageView = imageView;
    }
    public abstract void setLoading(boolean loading);
    public abstract void setImageVisible(boolean imageVisible);
}
