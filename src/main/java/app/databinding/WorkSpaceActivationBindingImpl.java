/*
 * Binds the workspace activation layout and maps its only variable, selected, onto the inherited
 * checkBox. setSelected, or setVariable with id 9, stores the value in mSelected, sets dirty bit
 * 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings swaps out the flags
 * under the lock. When either bit is present, it unboxes selected, reading null as false, then
 * sets the checked state and visibility together. Example: TRUE yields checked and GONE, while
 * FALSE or null yields unchecked and VISIBLE.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.business.R;

/**
 * Binds selected to the EULA checkbox: checked and gone once the EULA is agreed.
 */
public class WorkSpaceActivationBindingImpl extends DetailScreenBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 12 are found by id. Slot 1, the checkbox, is found by its binding tag because
        // it carries an expression.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 2);
        sViewsWithIds.put(R.id.contentLayout, 3);
        sViewsWithIds.put(R.id.avatarImage, 4);
        sViewsWithIds.put(R.id.iconImage, 5);
        sViewsWithIds.put(R.id.nameTextView, 6);
        sViewsWithIds.put(R.id.subtitleTextView, 7);
        sViewsWithIds.put(R.id.detailRow, 8);
        sViewsWithIds.put(R.id.firstTextView, 9);
        sViewsWithIds.put(R.id.secondTextView, 10);
        sViewsWithIds.put(R.id.positiveButton, 11);
        sViewsWithIds.put(R.id.negativeButton, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WorkSpaceActivationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root at 0, the checkbox at 1 and the eleven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private WorkSpaceActivationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order: the two buttons in slots 11 and 12 come
        // first, and the checkbox in slot 1 comes fourth.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TableRow) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // The checkbox tag is cleared only after the view has been taken from the bindings array.
        this.checkBox.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 9 is accepted. Any other id changes nothing and returns false.
        if (9 == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSelected(@Nullable java.lang.Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on this binding that property 9 changed; the view update itself waits
        // for the scheduled rebind.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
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
        // mSelected is read after the flags are taken. A value set while this runs leaves bit 0x1
        // set again, so the next pass picks it up.
        java.lang.Boolean selected = mSelected;
        boolean selectedBoolean = false;
        int selectedViewGONEViewVISIBLE = 0;

        // Bit 0x1 comes from setSelected and bit 0x2 from invalidateAll, so the constructor's
        // first rebind also applies the current value.
        if ((dirtyFlags & 0x3L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(selected)
                selectedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(selected);
            if((dirtyFlags & 0x3L) != 0) {
                if(selectedBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read selected ? View.GONE : View.VISIBLE
                selectedViewGONEViewVISIBLE = ((selectedBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, selectedBoolean);
            // View.GONE takes the checkbox out of the layout, so the surrounding views close the
            // gap it leaves.
            this.checkBox.setVisibility(selectedViewGONEViewVISIBLE);
        }
    }
    /* flag mapping
        flag 0 (0x1L): selected
        flag 1 (0x2L): null
        flag 2 (0x3L): selected ? View.GONE : View.VISIBLE
        flag 3 (0x4L): selected ? View.GONE : View.VISIBLE
    flag mapping end*/
}
