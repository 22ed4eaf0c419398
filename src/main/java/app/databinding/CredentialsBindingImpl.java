/*
 * Looks up the credentials screen's views in four slots: the root ConstraintLayout at 0, the empty
 * text at 1, a LinearLayout at 2, and the RecyclerView, found by id, at 3. On each rebind it reads
 * the empty flag and gives emptyText and the LinearLayout opposite flags through
 * ViewUtils.setVisibleOrGone. Bit 0x2 is the full-invalidate bit, and setVariable accepts no id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.credential.ui.ViewUtils;
import com.melrario.authenticator.business.R;

public class CredentialsBindingImpl extends CredentialsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.credentials, 3);
    }
    // views
    @Nullable
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;
    private long mDirtyFlags = -1L;

    public CredentialsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CredentialsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the binding tags on the three views that mapBindings found by tag rather than by
        // id.
        this.emptyText.setTag(null);
        this.constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.constraintLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[2];
        this.mboundView0.setTag(null);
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
            // Bit 0x2 on its own satisfies the 0x3 mask in executeBindings, so the next pass
            // reapplies both visibilities.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean empty = false;
        boolean empty2 = false;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read after the mask is taken, so the pass applies whatever value is current at that
        // moment.
        empty = mEmpty;

        // When empty is true, emptyText receives true and the LinearLayout false; when it is
        // false, the reverse.
        if ((dirtyFlags & 0x3L) != 0) {

                // read !(empty)
                empty2 = !(empty);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The two calls always get opposite flags, so the empty text and the list container
            // never receive the same value.
            ViewUtils.setVisibleOrGone(this.emptyText, empty);
            ViewUtils.setVisibleOrGone(this.mboundView0, empty2);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No id is accepted; every call returns false.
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
