/*
 * Looks up the device details screen's views on top of BaseRequestDetailBinding. mapBindings fills
 * seventeen slots: the root CoordinatorLayout at 0 and sixteen views found by id at 1 to 16, all
 * sixteen of which the constructor passes to the base type. No expressions are bound.
 * invalidateAll sets the single bit 0x1 and executeBindings only clears the mask, so a rebind pass
 * changes no view. setVariable rejects every id and no observable fields are tracked.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.business.R;

public class DeviceInfoBindingImpl extends BaseRequestDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id is tied to a slot number that the constructor reads back by index, so changing
        // an entry means changing the matching cast as well.
        sViewsWithIds.put(R.id.done, 1);
        sViewsWithIds.put(R.id.backImageView, 2);
        sViewsWithIds.put(R.id.pcInfo, 3);
        sViewsWithIds.put(R.id.pcNameLayout, 4);
        sViewsWithIds.put(R.id.pcNameInfo, 5);
        sViewsWithIds.put(R.id.lastActiveInfo, 6);
        sViewsWithIds.put(R.id.osInfoLayout, 7);
        sViewsWithIds.put(R.id.osInfo, 8);
        sViewsWithIds.put(R.id.appVersionLayout, 9);
        sViewsWithIds.put(R.id.appVersionInfo, 10);
        sViewsWithIds.put(R.id.locationLayout, 11);
        sViewsWithIds.put(R.id.locationInfo, 12);
        sViewsWithIds.put(R.id.ipLayout, 13);
        sViewsWithIds.put(R.id.ipInfo, 14);
        sViewsWithIds.put(R.id.extraSpace, 15);
        sViewsWithIds.put(R.id.logoutButton, 16);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    /**
     * All bits are set until the constructor's invalidateAll narrows the mask to 0x1.
     */
    private long mDirtyFlags = -1L;

    public DeviceInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the slot count: the root plus the sixteen ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DeviceInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. For example,
        // slot 10 (appVersionInfo) comes first and slot 1 (done) fourth, and each cast must match
        // the view type registered at that id.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.Button) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            );
        // Only the root was found by tag, so its tag is the only one cleared.
        this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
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
            // The single flag exists only to schedule the initial pass, since nothing is bound.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the mask is all this pass does; no view is touched.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The screen declares no variables, so every id returns false.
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
