/*
 * Concrete binding for the biometric screen, whose content comes from an included layout. It
 * registers that child as contained and forwards invalidation, pending checks and execution to it.
 * It marks itself dirty when the child reports a whole-object change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BiometricAuthBindingImpl extends BiometricAuthBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	static {
		// Slot 0, the root, includes content_biometric_authentication, whose binding goes into
		// slot 1; the count of 3 covers the root, the include and the toolbar in slot 2.
		sIncludes = new ViewDataBinding.IncludedLayouts(3);
		sIncludes.setIncludes(0
			, new String[] {"content_biometric_authentication"}
			, new int[] {1}
			, new int[] {com.melrario.authenticator.business.R.layout.content_biometric_authentication});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.toolbar, 2);
	}
	// views
	@NonNull
	private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

	public BiometricAuthBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private BiometricAuthBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1
			, (PlaceholderBinding) bindings[1]
			, (androidx.appcompat.widget.Toolbar) bindings[2]
			);
		// Linking the include as a contained binding makes its rebind requests pass up to this
		// binding.
		setContainedBinding(this.biometricContent);
		this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
		this.coordinatorLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// Bit 0x2 marks a full rebind; the child is invalidated too, so both layouts are
				// refreshed on the next pass.
				mDirtyFlags = 0x2L;
		}
		biometricContent.invalidateAll();
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		// The child is asked as well, so pending work in the included layout keeps this binding
		// pending even when its own flags are 0.
		if (biometricContent.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
		// Runs the child's pending bindings after this binding's flags have been cleared.
		executeBindingsOn(biometricContent);
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
        flag 0 (0x1L): biometricContent
        flag 1 (0x2L): null
    flag mapping end*/

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = false;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onChangeBiometricContent((PlaceholderBinding) object, fieldId);
		}
		return false;
	}

	private boolean onChangeBiometricContent(PlaceholderBinding BiometricContent, int fieldId) {
		// Only field id 0, a change of the whole child object, sets 0x1 and returns true; other
		// ids leave the flags alone.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
}
