/*
 * Binds the workspace status layout to a WorkspaceType value. setWorkspaceType stores it in the
 * inherited mWorkspaceType, sets dirty bit 0x1 and requests a rebind; executeBindings then shows
 * the workspaceType view only for WorkspaceType.INDIVIDUAL. Bit 0x2 is the full-invalidate bit
 * that the constructor sets through invalidateAll. mapBindings fills eleven slots: the root
 * LinearLayout at 0, the tagged workspaceType view at 1, and nine views found by id at 2 to 10.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.business.R;
import com.melrario.authenticator.domain.WorkspaceType;

public class WorkspaceStatusBindingImpl extends WorkspaceStatusBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here are the indices the constructor casts from, so changing one means
        // changing the matching cast.
        sViewsWithIds.put(R.id.qrCode, 2);
        sViewsWithIds.put(R.id.idmelonGuide, 3);
        sViewsWithIds.put(R.id.bluetoothStateImg, 4);
        sViewsWithIds.put(R.id.workSpaceAndTokenInfo, 5);
        sViewsWithIds.put(R.id.workSpaceTextView, 6);
        sViewsWithIds.put(R.id.tokenInfoTextView, 7);
        sViewsWithIds.put(R.id.tokenStatus, 8);
        sViewsWithIds.put(R.id.authenticatorStateText, 9);
        sViewsWithIds.put(R.id.fidoCertificateImg, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * All bits are set until the constructor's invalidateAll narrows the mask to 0x2.
     */
    private long mDirtyFlags = -1L;

    public WorkspaceStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root, the one tagged view, and the nine ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private WorkspaceStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, so slot numbers appear out of
        // sequence. Each cast must match the view registered at that slot.
        super(bindingComponent, root, 0
            , (android.widget.TextSwitcher) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 1 is not in sViewsWithIds, so this view was found by its tag, which is cleared here
        // along with the root's.
        this.workspaceType.setTag(null);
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
            // Bit 0x2 alone satisfies the 0x3 mask, so the next pass reapplies the visibility.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setWorkspaceType(@Nullable WorkspaceType WorkspaceType) {
        // The value is stored before the bit is set, so the scheduled rebind reads the new type.
        this.mWorkspaceType = WorkspaceType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers about variable id 11, the id setVariable routes here.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean individual = false;

        synchronized(this) {
            // Swaps the mask out under the lock, so a setter call during the pass triggers another
            // pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WorkspaceType workspaceType = mWorkspaceType;
        int workspaceTypeViewVISIBLEGONE = 0;

        // With INDIVIDUAL, individual is true and the view becomes VISIBLE. A null value or any
        // other type compares unequal, giving GONE, so no null check is needed.
        if ((dirtyFlags & 0x3L) != 0) {

                // read workspaceType == WorkspaceType.INDIVIDUAL
                individual = workspaceType == WorkspaceType.INDIVIDUAL;
            if((dirtyFlags & 0x3L) != 0) {
                if(individual) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read workspaceType == WorkspaceType.INDIVIDUAL ? View.VISIBLE : View.GONE
                workspaceTypeViewVISIBLEGONE = ((individual) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs only after setWorkspaceType or a full invalidate.
            this.workspaceType.setVisibility(workspaceTypeViewVISIBLEGONE);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 11 is accepted, and other ids return false. A value of another type fails the
        // cast.
        if (11 == variableId) {
            setWorkspaceType((com.melrario.authenticator.domain.WorkspaceType) variable);
        }
        else {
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
