/*
 * Concrete binding for the about screen. The public constructor resolves views into a nine-slot
 * array, and the private one casts those slots into the parent's fields. The dirty-flag methods
 * follow the library's rebind cycle for a layout with no binding expressions and no variables, so
 * a rebind only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class AboutScreenBindingImpl extends AboutScreenBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps each layout ID to its slot in the bindings array; slot 0 is the root, which is reached
	 * without an ID.
	 */
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.topOfAbout, 1);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.textView4, 2);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.backImageViewAbout, 3);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.linearLayout, 4);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.textView5, 5);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.eulaTextView, 6);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.privacypolicyTextView, 7);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.versionTextView, 8);
	}
	// views
	@NonNull
	private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

	public AboutScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// mapBindings walks root and fills an array of 9, with slot 0 for the root and slots 1 to
		// 8 taken from sViewsWithIds; sIncludes is null because nothing is included.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
	}
	private AboutScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (android.widget.ImageView) bindings[3]
			, (android.widget.TextView) bindings[6]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
			, (android.widget.TextView) bindings[7]
			, (android.widget.TextView) bindings[2]
			, (android.widget.TextView) bindings[5]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
			, (android.widget.TextView) bindings[8]
			);
		// Slot 0 is the root CoordinatorLayout; clearing its tag removes the marker that
		// mapBindings used, and setRootTag then attaches this binding to root so it can be looked
		// up from the view.
		this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
		this.coordinatorLayout.setTag(null);
		setRootTag(root);
		// Replaces the all-ones starting flag value with 0x1 and schedules the first
		// executeBindings.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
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
			// Nothing is bound, so executing only resets the flags, after which hasPendingBindings
			// reports false.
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
		// The layout declares no variable, so every id is rejected with false.
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		}
		return false;
	}
}
