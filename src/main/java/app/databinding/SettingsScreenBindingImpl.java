/*
 * Concrete settings binding that decides which optional cards and dividers are shown. The
 * constructor resolves 48 slots: 0 to 11 are the root, cards and dividers found by binding tag,
 * and 12 to 47 come from the ID table. executeBindings recomputes visibility from
 * FeatureFlags.INSTANCE. Cards gated only by flags are refreshed only on a full invalidation (bit
 * 0x4). The login-gesture and pairing-status cards also depend on the view model, so they are
 * refreshed after setViewModel as well (bit 0x2). setVariable with id 8 routes to setViewModel.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import credential.ApiVallaTec;
import app.credential.ui.ViewUtils;
import app.injection.FeatureFlags;

public class SettingsScreenBindingImpl extends SettingsScreenBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		// IDs map to slots 12 to 47; slots 1 to 11 are missing because mapBindings finds those
		// views by their binding tags instead of by ID.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.pairCardView, 12);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.pairTextView, 13);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.loginGestureLabel, 14);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.loginGestureDescription, 15);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.loginGestureItems, 16);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.phoneTapLoginGesture, 17);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.phoneConfirmationLoginGesture, 18);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.terminalClickLoginGesture, 19);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.userVerificationLabel, 20);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.userVerificationDescription, 21);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.userVerificationSwitch, 22);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.connectionVibrationLabel, 23);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.connectionVibrationDescription, 24);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.connectionVibrationSwitch, 25);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.serviceUuidLabel, 26);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.serviceUuidDescription, 27);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.serviceUuidButton, 28);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.pairWithIdmelon, 29);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.pairWithIdmelonDescription, 30);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.manageNotificationsTextView, 31);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.refreshNotifyServiceCardView, 32);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.refreshNotifyServiceTitleTextView, 33);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.refreshNotifyServiceDescriptionTextView, 34);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.refreshNotifyServiceImageButton, 35);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.helpCardView, 36);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.helpTextView, 37);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.aboutCardView, 38);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.aboutTextView, 39);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.view2, 40);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.applicationLog, 41);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.sendLogLayout, 42);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.sendLog, 43);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.sendLogDescription, 44);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.appVersionPanel, 45);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.appVersionLabel, 46);
		sViewsWithIds.put(com.melrario.authenticator.business.R.id.appVersionDescription, 47);
	}
	// views
	@NonNull
	private final android.view.View connectionVibrationDivider;
	@NonNull
	private final android.view.View pairingStatusDivider;
	@NonNull
	private final android.view.View loginGestureDivider;
	@NonNull
	private final android.view.View userVerificationDivider;
	@NonNull
	private final android.view.View serviceUuidDivider;

	public SettingsScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// 48 is the total slot count: the root at 0, eleven tagged views at 1 to 11, and 36 views
		// with IDs at 12 to 47; there are no includes.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
	}
	private SettingsScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (androidx.cardview.widget.CardView) bindings[38]
			, (android.widget.TextView) bindings[39]
			, (android.widget.TextView) bindings[47]
			, (android.widget.TextView) bindings[46]
			, (androidx.cardview.widget.CardView) bindings[45]
			, (androidx.cardview.widget.CardView) bindings[41]
			, (android.widget.TextView) bindings[24]
			, (android.widget.TextView) bindings[23]
			, (androidx.cardview.widget.CardView) bindings[5]
			, (android.widget.Switch) bindings[25]
			, (androidx.cardview.widget.CardView) bindings[36]
			, (android.widget.TextView) bindings[37]
			, (android.widget.TextView) bindings[15]
			, (android.widget.RadioGroup) bindings[16]
			, (android.widget.TextView) bindings[14]
			, (androidx.cardview.widget.CardView) bindings[1]
			, (androidx.cardview.widget.CardView) bindings[11]
			, (android.widget.TextView) bindings[31]
			, (androidx.cardview.widget.CardView) bindings[12]
			, (android.widget.TextView) bindings[13]
			, (android.widget.TextView) bindings[29]
			, (android.widget.TextView) bindings[30]
			, (android.widget.RadioButton) bindings[18]
			, (android.widget.RadioButton) bindings[17]
			, (androidx.cardview.widget.CardView) bindings[32]
			, (android.widget.TextView) bindings[34]
			, (android.widget.ImageButton) bindings[35]
			, (android.widget.TextView) bindings[33]
			, (android.widget.TextView) bindings[43]
			, (android.widget.TextView) bindings[44]
			, (android.widget.LinearLayout) bindings[42]
			, (android.widget.Button) bindings[28]
			, (android.widget.TextView) bindings[27]
			, (android.widget.TextView) bindings[26]
			, (androidx.cardview.widget.CardView) bindings[7]
			, (android.widget.RelativeLayout) bindings[0]
			, (androidx.cardview.widget.CardView) bindings[9]
			, (android.widget.RadioButton) bindings[19]
			, (android.widget.TextView) bindings[21]
			, (android.widget.TextView) bindings[20]
			, (androidx.cardview.widget.CardView) bindings[3]
			, (android.widget.Switch) bindings[22]
			, (android.view.View) bindings[40]
			);
		// Each tagged view has its binding tag cleared after mapping, so getTag on these views
		// returns null afterwards.
		this.loginGestureCard.setTag(null);
		this.pairingCard.setTag(null);
		this.connectionVibrationCard.setTag(null);
		// The five dividers are kept only in this subclass; executeBindings toggles each one
		// together with its card, for example the divider in slot 10 follows the connection
		// vibration card.
		this.connectionVibrationDivider = (android.view.View) bindings[10];
		this.connectionVibrationDivider.setTag(null);
		this.pairingStatusDivider = (android.view.View) bindings[2];
		this.pairingStatusDivider.setTag(null);
		this.loginGestureDivider = (android.view.View) bindings[4];
		this.loginGestureDivider.setTag(null);
		this.userVerificationDivider = (android.view.View) bindings[6];
		this.userVerificationDivider.setTag(null);
		this.serviceUuidDivider = (android.view.View) bindings[8];
		this.serviceUuidDivider.setTag(null);
		this.userVerificationCard.setTag(null);
		this.rootLayout.setTag(null);
		this.serviceUuidCard.setTag(null);
		this.pairingStatusCard.setTag(null);
		setRootTag(root);
		// Bit 0x4 makes the first pass compute every card's visibility, using whatever mViewModel
		// holds when that scheduled pass runs.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// This is an assignment, not an OR, so a pending 0x2 is overwritten; 0x4 still
				// satisfies the 0x6 checks, so the view-model cards are recomputed anyway.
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
	public void setLoading(boolean isLoading) {
	}
	@Override
	public void setViewModel(@Nullable ApiVallaTec.CredentialKind ViewModel) {
		this.mViewModel = ViewModel;
		synchronized(this) {
			// The OR keeps a pending 0x4, so a full invalidation followed by setViewModel still
			// refreshes every card.
			mDirtyFlags |= 0x2L;
		}
		// Notifies listeners of variable id 8, the same id that setVariable maps to this setter.
		notifyPropertyChanged(8);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized(this) {
			// The flags are copied and cleared under the lock, so a setter called during this pass
			// raises fresh bits and requests another pass instead of being lost.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		ApiVallaTec.CredentialKind viewModel = mViewModel;
		// These false defaults never reach a view, because each visibility is written only inside
		// the same flag check that computed it.
		boolean loginGestureVisible = false;
		boolean pairingStatusVisible;
		boolean serviceUuidVisible;
		boolean userVerificationVisible;
		boolean pairingVisible;
		boolean connectionVibrationVisible;
		// card visibility that does not depend on the view model is only recomputed on a full rebind
		if ((dirtyFlags & 0x4L) != 0) {
			// With dirtyFlags 0x4, after invalidateAll, this block and both blocks below run. With
			// 0x2, after setViewModel alone, 0x2 & 0x4 is 0, so these four values are not read and
			// their cards keep their last visibility.
			FeatureFlags flags = FeatureFlags.INSTANCE;
			serviceUuidVisible = flags.isServiceUuidVisible();
			userVerificationVisible = flags.isUserVerificationVisible();
			pairingVisible = flags.isPairingVisible();
			connectionVibrationVisible = flags.isConnectionVibrationVisible();
		} else {
			connectionVibrationVisible = false;
			serviceUuidVisible = false;
			userVerificationVisible = false;
			pairingVisible = false;
		}
		if ((dirtyFlags & 0x6L) != 0) {
			FeatureFlags flags = FeatureFlags.INSTANCE;
			// viewModel is passed as is, null included.
			loginGestureVisible = flags.isLoginGestureVisible(viewModel);
			pairingStatusVisible = flags.isPairingStatusVisible(viewModel);
		} else {
			pairingStatusVisible = false;
		}
		if ((dirtyFlags & 0x6L) != 0) {
			// Each divider follows its card, so loginGestureDivider shows or hides with
			// loginGestureCard, and pairingStatusDivider with pairingStatusCard.
			ViewUtils.setVisibleOrGone(this.loginGestureCard, loginGestureVisible);
			ViewUtils.setVisibleOrGone(this.pairingStatusDivider, pairingStatusVisible);
			ViewUtils.setVisibleOrGone(this.loginGestureDivider, loginGestureVisible);
			ViewUtils.setVisibleOrGone(this.pairingStatusCard, pairingStatusVisible);
		}
		if ((dirtyFlags & 0x4L) != 0) {
			// pairingCard is toggled alone, while the connection vibration, user verification and
			// service UUID cards each move together with their divider.
			ViewUtils.setVisibleOrGone(this.pairingCard, pairingVisible);
			ViewUtils.setVisibleOrGone(this.connectionVibrationCard, connectionVibrationVisible);
			ViewUtils.setVisibleOrGone(this.connectionVibrationDivider, connectionVibrationVisible);
			ViewUtils.setVisibleOrGone(this.userVerificationDivider, userVerificationVisible);
			ViewUtils.setVisibleOrGone(this.serviceUuidDivider, serviceUuidVisible);
			ViewUtils.setVisibleOrGone(this.userVerificationCard, userVerificationVisible);
			ViewUtils.setVisibleOrGone(this.serviceUuidCard, serviceUuidVisible);
		}
	}

	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		// Starts true and flips to false for any id other than 8, so the caller learns whether
		// this layout declares that variable.
		boolean variableSet = true;
		if (8 == variableId) {
			// A value that is not a CredentialKind throws ClassCastException here; null passes
			// through to the setter.
			setViewModel((credential.ApiVallaTec.CredentialKind) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// The local field count of 0 means nothing is observed, so every call returns false.
		switch (localFieldId) {
		}
		return false;
	}
}
