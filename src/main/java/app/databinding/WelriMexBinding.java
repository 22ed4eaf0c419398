/*
 * Binds the pairing screen, where one variable, paired, chooses which of two text views is
 * visible. setPaired stores the field, sets dirty bit 0x2, notifies property id 4 and requests a
 * rebind, while invalidateAll sets 0x4. executeBindings snapshots and clears the bits, computes
 * both visibilities when 0x2 or 0x4 is set, and writes them in that same case. The status text and
 * the root come from slots 1 and 0, which the id map does not cover, and only this class holds
 * them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrario.authenticator.business.R;

public class WelriMexBinding extends AbstractWelriMexBinding  {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Ids fill slots 3 to 10; slots 0 to 2 are not in this map.
        viewIdMap.put(R.id.appBarLayout, 3);
        viewIdMap.put(R.id.txt_request_type, 4);
        viewIdMap.put(R.id.qrCodeImage, 5);
        viewIdMap.put(R.id.pairedWitPcLayout, 6);
        viewIdMap.put(R.id.pairedWitPc, 7);
        viewIdMap.put(R.id.syncProgressBar, 8);
        viewIdMap.put(R.id.welriMexListViewLayout, 9);
        viewIdMap.put(R.id.welriMexListView, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView statusText;

    public WelriMexBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewIdMap));
    }


    private WelriMexBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base arguments follow its parameter order: the empty message is slot 2, the list slot
        // 10, the pair button slot 7 and the sync progress bar slot 8.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ListView) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.Button) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[4]
        );
        this.emptyMessage.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusText = (android.widget.TextView) bindings[1];
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setPaired(boolean paired) {
        this.paired = paired;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        // Requests the pass that runs executeBindings with the new flag.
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
        boolean paired = this.paired;
        // Zero is View.VISIBLE, so when paired is false this default leaves the empty message
        // visible.
        int emptyMessageVisibility = 0;
        int statusTextVisibility = 0;

        // Mask 0x6 joins the paired bit and the full-invalidate bit. For example, setPaired(true)
        // leaves 0x2, which gives GONE for the empty message and VISIBLE for the status text.
        if((dirtyFlags & 0x6L) != 0) {
            if(paired) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
            }

            // the status text is shown once paired, the empty message only while unpaired
            statusTextVisibility = paired ? android.view.View.VISIBLE : android.view.View.GONE;
            if(paired) {
                emptyMessageVisibility = android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Writes only when the same mask matched, so the zero defaults reach the views only
            // after being computed above.
            this.emptyMessage.setVisibility(emptyMessageVisibility);
            this.statusText.setVisibility(statusTextVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): paired
        flag 2 (0x4L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 matches the id setPaired notifies; the cast unboxes, so a null value throws.
        if (4 == variableId) {
            setPaired((boolean) variable);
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
