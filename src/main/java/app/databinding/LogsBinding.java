/*
 * Binds the log screen layout and drives one expression, which passes the loading flag to
 * ViewUtils.setVisibleOrGone for the status image. setLoading stores the value, sets dirty bit
 * 0x1, notifies property id 6 and requests a rebind, while invalidateAll sets bit 0x2.
 * executeBindings snapshots and clears the bits under the lock, then applies the flag when either
 * bit is set, and setVariable routes id 6 to setLoading.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.credential.ui.ViewUtils;

import com.melrario.authenticator.business.R;

public class LogsBinding extends AbstractLogsBinding  {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Ids fill slots 2 to 12; slot 0 (the coordinator) and slot 1 (the status image) are not
        // in this map.
        viewIdMap.put(R.id.relativeLayout, 2);
        viewIdMap.put(R.id.mAppBarLayout, 3);
        viewIdMap.put(R.id.txt_request_type, 4);
        viewIdMap.put(R.id.header, 5);
        viewIdMap.put(R.id.coloumn4, 6);
        viewIdMap.put(R.id.coloumn2, 7);
        viewIdMap.put(R.id.coloumn3, 8);
        viewIdMap.put(R.id.coloumn1, 9);
        viewIdMap.put(R.id.mDivider, 10);
        viewIdMap.put(R.id.listOfLogs, 11);
        viewIdMap.put(R.id.loadingProgressBar, 12);
    }

    public LogsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots match indices 0 through 12 used by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, viewIdMap));
    }


    private LogsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, so header columns 1 to 4 come from slots
        // 9, 7, 8 and 6.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
        );
        this.coordinator.setTag(null);
        this.statusImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the field to a local so the check below uses one value.
        boolean loading = this.loading;

        // Mask 0x3 covers the loading bit and the full-invalidate bit. For example,
        // setLoading(true) leaves 0x1; 0x1 & 0x3 is non-zero, so the status image is passed true.
        if((dirtyFlags & 0x3L) != 0) {
            ViewUtils.setVisibleOrGone(this.statusImage, loading);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loading
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            // The Object is unboxed to boolean, so a null or non-Boolean value for id 6 throws.
            setLoading((boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
