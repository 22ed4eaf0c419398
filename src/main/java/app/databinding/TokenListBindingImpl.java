/*
 * Binds the choose-token layout and maps its one variable, hidden, onto the EULA checkbox.
 * setHidden, or setVariable with id 10, stores the value, sets dirty bit 0x1 and requests a
 * rebind, while invalidateAll sets bit 0x2 instead. executeBindings takes the flags under the
 * lock. If either bit is set, it unboxes hidden, reading null as false, and applies the checked
 * state and visibility. Example: TRUE gives checked and GONE, while FALSE or null gives unchecked
 * and VISIBLE.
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
 * Binds hidden to the EULA checkbox: checked and gone once the EULA is agreed.
 */
public class TokenListBindingImpl extends TokenListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The checkbox is slot 1 but is missing from this table: it carries a binding expression,
        // so mapBindings finds it by its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleText, 2);
        sViewsWithIds.put(R.id.chooseTokenList, 3);
        sViewsWithIds.put(R.id.confirmButton, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public TokenListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TokenListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the binding tag the checkbox carried once the view has been captured, leaving the
        // tag free for other use.
        this.eulaCheckbox.setTag(null);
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
        // Id 10 is the only variable handled. A value that is not a Boolean would throw
        // ClassCastException on the cast.
        if (10 == variableId) {
            setHidden((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHidden(@Nullable java.lang.Boolean Hidden) {
        this.mHidden = Hidden;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change listeners registered on this binding that id 10 changed, before
        // the rebind is scheduled.
        notifyPropertyChanged(10);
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
        java.lang.Boolean hidden = mHidden;
        boolean hiddenBoolean = false;
        int hiddenViewGONEViewVISIBLE = 0;

        // Mask 0x3 matches after setHidden (0x1) or a full invalidation (0x2), so the first bind
        // after construction also applies the value.
        if ((dirtyFlags & 0x3L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(hidden)
                hiddenBoolean = androidx.databinding.ViewDataBinding.safeUnbox(hidden);
            if((dirtyFlags & 0x3L) != 0) {
                if(hiddenBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read hidden ? View.GONE : View.VISIBLE
                hiddenViewGONEViewVISIBLE = ((hiddenBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.eulaCheckbox, hiddenBoolean);
            // Both setters run in the same pass, so after a bind the checkbox's checked state and
            // its visibility come from the same value.
            this.eulaCheckbox.setVisibility(hiddenViewGONEViewVISIBLE);
        }
    }
    /* flag mapping
        flag 0 (0x1L): hidden
        flag 1 (0x2L): null
        flag 2 (0x3L): hidden ? View.GONE : View.VISIBLE
        flag 3 (0x4L): hidden ? View.GONE : View.VISIBLE
    flag mapping end*/
}
