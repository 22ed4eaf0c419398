/*
 * Concrete binding for a request detail layout. mapBindings finds the LinearLayout root and twelve
 * views by id, and the constructor hands those views to ActivationBinding. No variables or
 * expressions are bound, so the dirty flag only records whether the first, empty, binding pass has
 * run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.business.R;

public class RequestDetailBinding extends ActivationBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids receive slots 1 to 12, and slot 0 is the root, giving 13 slots in total.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.appBarLayout, 1);
        sViewsWithIds.put(R.id.txt_request_type, 2);
        sViewsWithIds.put(R.id.img_rp_avatar, 3);
        sViewsWithIds.put(R.id.txt_rp_name, 4);
        sViewsWithIds.put(R.id.img_user, 5);
        sViewsWithIds.put(R.id.txt_user_name, 6);
        sViewsWithIds.put(R.id.img_location, 7);
        sViewsWithIds.put(R.id.txt_location, 8);
        sViewsWithIds.put(R.id.img_clock, 9);
        sViewsWithIds.put(R.id.txt_time, 10);
        sViewsWithIds.put(R.id.btn_deny, 11);
        sViewsWithIds.put(R.id.btn_approve, 12);
    }

    // views
    private final android.widget.LinearLayout mRootView;

    // runtime flag for identifying pending rebindings
    private long mDirtyFlags = -1L;

    public RequestDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private RequestDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the ActivationBinding constructor's parameter order, not slot order. For
        // example, slot 12 for btn_approve is passed before slot 11 for btn_deny, and slot 3 is
        // cast to ShapeableImageView.
        super(bindingComponent, root, 0, (com.google.android.material.appbar.AppBarLayout) bindings[1], (android.widget.Button) bindings[12], (android.widget.Button) bindings[11], (android.widget.ImageView) bindings[9],
                (android.widget.ImageView) bindings[7], (com.google.android.material.imageview.ShapeableImageView) bindings[3], (android.widget.ImageView) bindings[5], (android.widget.TextView) bindings[8],
                (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[6]);
        this.mRootView = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.mRootView.setTag(null);
        // Records this binding on the root view so that it can be retrieved from the view.
        setRootTag(root);
        // Leaves the flag at 0x1 so that one binding pass is reported as pending.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so the pass only clears the flag.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flag with 0x1 and schedules a pass that will clear it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is refused and the value is ignored.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }
}
