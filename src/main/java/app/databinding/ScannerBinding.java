/*
 * Concrete binding for the scanner layout. mapBindings finds the RelativeLayout root and five
 * views by id, and the constructor passes them to BaseScannerBinding, which keeps the back image
 * and the CodeScannerView. Nothing is bound from data, so the flag only records whether the
 * initial empty pass has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.business.R;

public class ScannerBinding extends BaseScannerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids receive slots 1 to 5, and slot 0 is the root, so 6 slots are requested.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.appBarLayout, 1);
        sViewsWithIds.put(R.id.backImage, 2);
        sViewsWithIds.put(R.id.txt_request_type, 3);
        sViewsWithIds.put(R.id.scanner_view, 4);
        sViewsWithIds.put(R.id.textLayot, 5);
    }

    // views
    private final android.widget.RelativeLayout mRootView;

    // runtime flag for identifying pending rebindings
    private long mDirtyFlags = -1L;

    public ScannerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ScannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order. For example, slot 4, the
        // scanner view, is passed before slot 3, the text view.
        super(bindingComponent, root, 0, (com.google.android.material.appbar.AppBarLayout) bindings[1],
                (android.widget.ImageView) bindings[2], (com.budiyev.android.codescanner.CodeScannerView) bindings[4],
                (android.widget.LinearLayout) bindings[5],
                (android.widget.TextView) bindings[3]);
        this.mRootView = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.mRootView.setTag(null);
        // Records this binding on the root view so that it can be retrieved from the view.
        setRootTag(root);
        // Sets 0x1, so hasPendingBindings is true until the first pass runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so clearing the flag completes the pass.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero only between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is refused.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so no change is handled.
        switch (localFieldId) {
        }
        return false;
    }
}
