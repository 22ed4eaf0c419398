/*
 * Binds the sync screen. busy is passed to ViewUtils.setVisibleOrGone for the progress bar and its
 * negation for the list, and empty is passed for the status icon. Each setter stores its field,
 * sets its dirty bit (empty 0x1, busy 0x2), notifies its property id and requests a rebind, while
 * invalidateAll sets 0x4 and executeBindings applies only the groups whose bits are set. With no
 * id map, all four slots are filled from tagged views, with slot 0 being the root RelativeLayout.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.credential.ui.ViewUtils;

public class SyncBinding extends AbstractSyncBinding  {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.ProgressBar progressBar;
    @NonNull
    private final android.widget.ImageView statusIcon;

    public SyncBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root 0, progress bar 1, status icon 2, list 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }


    private SyncBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
        this.recyclerView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.statusIcon = (android.widget.ImageView) bindings[2];
        this.statusIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setEmpty(boolean empty) {
        this.empty = empty;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Stays false unless the busy group is dirty, and it is only used inside that same group.
        boolean notBusy = false;
        boolean empty = this.empty;
        boolean busy = this.busy;

        // Mask 0x6 is busy plus full invalidate, and 0x5 below is empty plus full invalidate, so
        // setBusy alone never touches the status icon.
        if((dirtyFlags & 0x6L) != 0) {
            notBusy = !busy;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Worked case: setBusy(true) leaves 0x2, so the list is passed false, the progress bar
            // true, and the status icon is left as it was.
            ViewUtils.setVisibleOrGone(this.recyclerView, notBusy);
            ViewUtils.setVisibleOrGone(this.progressBar, busy);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            ViewUtils.setVisibleOrGone(this.statusIcon, empty);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): empty
        flag 1 (0x2L): busy
        flag 2 (0x4L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 5 and 6 match the ids notified by setBusy and setEmpty; the cast unboxes, so a null
        // value throws.
        if (5 == variableId) {
            setBusy((boolean) variable);
        }
        else if (6 == variableId) {
            setEmpty((boolean) variable);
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
