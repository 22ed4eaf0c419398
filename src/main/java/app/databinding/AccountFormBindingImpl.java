/*
 * Looks up the account form's views through mapBindings, tracks pending work in a dirty-bit mask,
 * and during a rebind drives the checkbox from the checked variable. Bit 0x1 means the checked
 * variable changed and bit 0x2 means everything must be redrawn. setChecked and invalidateAll set
 * these bits under the object's lock and then request a rebind. executeBindings takes and clears
 * the mask under the same lock before touching any view. setVariable routes variable id 3 to
 * setChecked.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.business.R;

public class AccountFormBindingImpl extends AccountFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array for views found by id rather than by
        // binding tag; this fills slots 2 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView9, 2);
        sViewsWithIds.put(R.id.individualFirstName, 3);
        sViewsWithIds.put(R.id.individualLastName, 4);
        sViewsWithIds.put(R.id.individualCreate, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings reports work until invalidateAll narrows
     * the mask to 0x2.
     */
    private long mDirtyFlags = -1L;

    public AccountFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-slot array: slot 0 is the root LinearLayout, slot 1 the tagged
        // checkbox, and slots 2 to 5 the views listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AccountFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order the base constructor expects: slot 5 becomes createButton,
        // and slots 3 and 4 become the first and last name fields.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tag that let mapBindings find the checkbox. The root layout gets the same
        // treatment below.
        this.checkBox.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view so it can be fetched from that view later.
        setRootTag(root);
        // Marks everything dirty so the first rebind applies the current checked value.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any bit left in the mask means a change has not yet been consumed by executeBindings.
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
            // Assigns rather than ORs, because bit 0x2 alone already forces every expression to
            // recompute.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setChecked(@Nullable Boolean Checked) {
        // The value is stored before the bit is set, so the rebind this call schedules reads the
        // new value.
        this.mChecked = Checked;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers about variable id 3, the same id setVariable routes here.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean checkedBoolean = false;
        int checkedAndroidViewViewVISIBLEGONE = 0;

        synchronized(this) {
            // Taking and clearing the mask in one locked step means a change that arrives during
            // this pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean checked = mChecked;

        // Either bit 0x1 or 0x2 triggers the recompute. For example, setChecked(null) sets 0x1 and
        // safeUnbox turns null into false, so the checkbox ends up unchecked and VISIBLE.
        // setChecked(true) checks it and sets it GONE.
        if ((dirtyFlags & 0x3L) != 0) {

                // read safeUnbox(checked)
                checkedBoolean = ViewDataBinding.safeUnbox(checked);
            if((dirtyFlags & 0x3L) != 0) {
                if(checkedBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read safeUnbox(checked) ? View.GONE : View.VISIBLE
                checkedAndroidViewViewVISIBLEGONE = ((checkedBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The checked state and the visibility both come from the same unboxed value, so they
            // always change together.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, checkedBoolean);
            this.checkBox.setVisibility(checkedAndroidViewViewVISIBLEGONE);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3 is accepted, and any other id returns false. A value that is not a Boolean
        // fails the cast with ClassCastException.
        if (3 == variableId) {
            setChecked((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never requests a rebind here.
        switch (localFieldId) {
        }
        return false;
    }
}
