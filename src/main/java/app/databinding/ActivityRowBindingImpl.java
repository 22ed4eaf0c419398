/*
 * Looks up the views of the activity row: mapBindings fills six slots, with the root LinearLayout
 * at 0 and the five views listed in sViewsWithIds at 1 to 5, and the constructor hands them to the
 * base type. The layout binds no expressions. The dirty mask only records that an initial pass is
 * pending, and executeBindings just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.business.R;

public class ActivityRowBindingImpl extends ActivityRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id fixes the slot the constructor casts from, so changing a number here means
        // changing the matching cast below.
        sViewsWithIds.put(R.id.rootLayout, 1);
        sViewsWithIds.put(R.id.action, 2);
        sViewsWithIds.put(R.id.rpName, 3);
        sViewsWithIds.put(R.id.userName, 4);
        sViewsWithIds.put(R.id.date, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout linearLayout;
    private long mDirtyFlags = -1L;

    public ActivityRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots come from sViewsWithIds: action at 2, date at 5, the card at 1, rpName at 3 and
        // userName at 4.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Only the root was located by tag, so its tag is the only one cleared.
        this.linearLayout = (android.widget.LinearLayout) bindings[0];
        this.linearLayout.setTag(null);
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
            // The only flag in use, since the row has no variables.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the mask is the whole pass; afterwards hasPendingBindings returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The row declares no variables, so every id is rejected.
        boolean variableSet = false;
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
