/*
 * Looks up the progress list's views by tag alone, because sViewsWithIds is null: the root
 * RelativeLayout at 0, the ProgressBar at 1, the ImageView at 2 and the RecyclerView at 3. Three
 * dirty bits are used: 0x1 for imageVisible, 0x2 for loading and 0x4 for a full invalidate. Each
 * setter sets its bit under the lock and requests a rebind. executeBindings updates the list and
 * progress bar only when 0x2 or 0x4 is set, and the image only when 0x1 or 0x4 is set, so changing
 * one variable leaves the other's views alone.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.credential.ui.ViewUtils;

public class ProgressListBindingImpl extends ProgressListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.ProgressBar progressBar;
    /**
     * All bits are set until the constructor's invalidateAll narrows the mask to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ProgressListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProgressListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the tags on all four views, since each one was located by tag.
        this.recyclerView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is covered by both masks, 0x6 and 0x5, so this one bit refreshes all three
            // views.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setLoading(boolean Loading) {
        // The value is stored before its bit is set, so the scheduled rebind reads the new value.
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers about variable id 5, the id setVariable routes to setLoading.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setImageVisible(boolean ImageVisible) {
        this.mImageVisible = ImageVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers about variable id 6, the id setVariable routes to setImageVisible.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean imageVisible = false;
        boolean loading = false;
        boolean loadingRecyclerViewVISIBLEGONE = false;
        boolean loading2 = false;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read after the mask is taken, so the pass uses their current values.
        imageVisible = mImageVisible;
        loading = mLoading;

        // For example, setLoading(true) sets 0x2, and 0x2 & 0x6 is nonzero, so the RecyclerView
        // receives false and the ProgressBar true. Since 0x2 & 0x5 is zero, the image is not
        // touched.
        if ((dirtyFlags & 0x6L) != 0) {


                // read !(loading)
                loadingRecyclerViewVISIBLEGONE = !(loading);
                // read (loading) ? (true) : (false)
                loading2 = ((loading) ? (true) : (false));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The list and the progress bar always receive opposite flags.
            ViewUtils.setVisibleOrGone(this.recyclerView, loadingRecyclerViewVISIBLEGONE);
            ViewUtils.setVisibleOrGone(this.progressBar, loading2);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Skipped when only loading changed, which leaves the image's visibility as it was.
            ViewUtils.setVisibleOrGone(this.imageView, imageVisible);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            // The cast unboxes the Object: a null value throws NullPointerException, and a
            // non-Boolean throws ClassCastException.
            setLoading((boolean) variable);
        }
        else if (6 == variableId) {
            setImageVisible((boolean) variable);
        }
        else {
            // Any id other than 5 or 6 is rejected.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never requests a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
