/*
 * Fills DoneBottomSheetBinding from a layout with a CoordinatorLayout root and six children that
 * have IDs. Each child is mapped by ID into a seven-slot array and passed in the parent's
 * parameter order. With no expressions or variables, rebinding only clears the dirty flag that
 * construction sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PairingSuccessBindingImpl extends DoneBottomSheetBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		// These slot numbers decide which array entry each cast in the private constructor reads,
		// so changing one means changing the cast that uses it.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.done, 1);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.image, 2);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.text, 3);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.extraSpace, 4);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.takeMeToAppButton, 5);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.pairWithMyPCButton, 6);
	}
	// views
	@NonNull
	private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

	public PairingSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}
	private PairingSuccessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The parent's order differs from slot order. The pairWithMyPCButton view in slot 6 goes
		// to the fourth argument, pairWithMyPcButton, after the three layouts, and slot 5 goes to
		// takeMeToAppButton.
		super(bindingComponent, root, 0
			, (android.widget.LinearLayout) bindings[1]
			, (android.widget.LinearLayout) bindings[4]
			, (android.widget.LinearLayout) bindings[2]
			, (android.widget.Button) bindings[6]
			, (android.widget.Button) bindings[5]
			, (android.widget.LinearLayout) bindings[3]
			);
		this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
		// Removes the marker tag from the root before this binding is attached to it.
		this.coordinatorLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// Bit 0x1 marks the full rebind; it replaces the all-ones starting value.
				mDirtyFlags = 0x1L;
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
		synchronized(this) {
			// There is nothing to bind, so the pass ends once the flags are 0.
			mDirtyFlags = 0;
		}
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = false;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		}
		return false;
	}
}
