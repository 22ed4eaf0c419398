/*
 * Concrete binding for credential selection. An included content layout in slot 1 is registered as
 * a contained child, and invalidation and pending checks also reach it. Execution clears this
 * binding's flags and then runs the child's bindings. setVariable accepts no id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CredentialSelectionBindingImpl extends CredentialSelectionBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	static {
		// Root slot 0 includes content_credential_selection into slot 1, and the toolbar is found
		// by ID into slot 2, for 3 slots in all.
		sIncludes = new ViewDataBinding.IncludedLayouts(3);
		sIncludes.setIncludes(0
			, new String[] {"content_credential_selection"}
			, new int[] {1}
			, new int[] {com.melrario.authenticator.business.R.layout.content_credential_selection});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.toolbar, 2);
	}
	// views
	@NonNull
	private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

	public CredentialSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private CredentialSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1
			, (CredentialsBinding) bindings[1]
			, (androidx.appcompat.widget.Toolbar) bindings[2]
			);
		// Registers the include as contained so its rebind requests are passed up to this binding.
		setContainedBinding(this.credentialSelectionContent);
		this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
		this.coordinatorLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// Bit 0x4 is the full-rebind mark and bit 0x1 records child changes;
				// executeBindings reads neither, so both only mean "pending".
				mDirtyFlags = 0x4L;
		}
		credentialSelectionContent.invalidateAll();
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		// Pending work in the child counts as pending for this binding too.
		if (credentialSelectionContent.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void setLoading(boolean isLoading) {
	}
	@Override
	protected void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
		executeBindingsOn(credentialSelectionContent);
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = false;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onChangeCredentialSelectionContent((CredentialsBinding) object, fieldId);
		}
		return false;
	}

	private boolean onChangeCredentialSelectionContent(CredentialsBinding CredentialSelectionContent, int fieldId) {
		// Field id 0, a whole-object change of the child, sets 0x1 and returns true; any other id
		// is ignored.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
}
