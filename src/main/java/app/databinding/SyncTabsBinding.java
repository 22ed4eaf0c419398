/*
 * Concrete binding for a tabbed layout. mapBindings finds the LinearLayout root and five views by
 * id: tab layout, refresh button, progress bar, swipe-to-refresh layout and view pager. The
 * constructor passes them to HomeBinding. No variables or expressions are bound, so the flag only
 * marks whether the initial empty pass has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melrario.authenticator.business.R;

public class SyncTabsBinding extends HomeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids receive slots 1 to 5, and slot 0 is the root, hence 6 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tabLayout, 1);
        sViewsWithIds.put(R.id.refreshImageButton, 2);
        sViewsWithIds.put(R.id.syncProgressBar, 3);
        sViewsWithIds.put(R.id.swipeToRefreshLayout, 4);
        sViewsWithIds.put(R.id.viewPager, 5);
    }

    // runtime flag for identifying pending rebindings
    private long mDirtyFlags = -1L;

    public SyncTabsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SyncTabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the other bindings here, the root from slot 0 is passed to the base class instead
        // of being kept in a private field. The remaining slots follow HomeBinding's parameter
        // order.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (ImageButton) bindings[2], (SwipeRefreshLayout) bindings[4], (ProgressBar) bindings[3], (TabLayout) bindings[1],
                (ViewPager) bindings[5]);
        // Clears the binding tag on headerLayout, a field inherited from HomeBinding.
        this.headerLayout.setTag(null);
        // Records this binding on the root view so that it can be retrieved from the view.
        setRootTag(root);
        // Sets 0x1, so hasPendingBindings reports true until the first pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so clearing the flag completes the pass.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is refused.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields to track.
        switch (localFieldId) {
        }
        return false;
    }
}
