/*
 * Keeps the passkey information views found by id and fills some of them from two variables,
 * tracked in a bit mask of pending changes. Each setter stores its value, sets its bit under the
 * object's lock and asks for a rebind. executeBindings later takes and clears the mask in one
 * locked step, then applies only the parts whose bit is set. The constructor marks both bits, so
 * the first pass runs both branches.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.StorageLocation;

import model.Passkey;

/**
 * Data binding of fragment_passkey_information, in the style of the generated ones: the variables
 * passkey and showIcon fill the relying party, user and storage texts and the icon's visibility;
 * the fragment sets the icon, the date and the owner switch itself.
 */
public class FragmentPasskeyInformationBinding extends ViewDataBinding {
    @NonNull
    public final ImageView rpIcon;
    @NonNull
    public final TextView rpIdText;
    @NonNull
    public final TextView userText;
    @NonNull
    public final TextView storageText;
    @NonNull
    public final TextView createdDate;
    @NonNull
    public final SwitchCompat ownerSwitch;
    @NonNull
    public final Button editButton;
    @NonNull
    public final Button defaultButton;

    @Nullable
    private Passkey mPasskey;
    private boolean mShowIcon;
    /**
     * Bit 0x1 stands for the passkey and bit 0x2 for showIcon; invalidateAll in the constructor
     * replaces the all-ones start with 0x3.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    private FragmentPasskeyInformationBinding(@NonNull View root) {
        super(null, root, 0);
        this.rpIcon = root.findViewById(R.id.rpIcon);
        this.rpIdText = root.findViewById(R.id.rpIdText);
        this.userText = root.findViewById(R.id.userText);
        this.storageText = root.findViewById(R.id.storageText);
        this.createdDate = root.findViewById(R.id.createdDate);
        this.ownerSwitch = root.findViewById(R.id.ownerSwitch);
        this.editButton = root.findViewById(R.id.editButton);
        this.defaultButton = root.findViewById(R.id.defaultButton);
        invalidateAll();
    }

    @NonNull
    public LinearLayout getRoot() {
        return (LinearLayout) super.getRoot();
    }

    @NonNull
    public static FragmentPasskeyInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.fragment_passkey_information, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return new FragmentPasskeyInformationBinding(view);
    }

    @Nullable
    public Passkey getPasskey() {
        return mPasskey;
    }

    public void setPasskey(@Nullable Passkey passkey) {
        this.mPasskey = passkey;
        synchronized (this) {
            // Setting the bit under the lock keeps it from being lost when executeBindings clears
            // the mask at the same moment.
            mDirtyFlags |= 0x1L;
        }
        // Binding is deferred, so setter calls made before it runs merge. For example, setPasskey
        // then setShowIcon leaves 0x1 | 0x2 = 0x3, and one pass updates both the texts and the
        // icon.
        requestRebind();
    }

    public boolean getShowIcon() {
        return mShowIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.mShowIcon = showIcon;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x3L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variables are set only through the typed setters; any id given here is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and then zeroing in one locked block means a setter arriving during the
            // binding below sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null passkey, the three texts keep whatever they showed before.
        if ((dirtyFlags & 0x1L) != 0 && mPasskey != null) {
            rpIdText.setText(mPasskey.getCredential().getRpId());
            userText.setText(mPasskey.getUser().getId());
            StorageLocation location = mPasskey.getCredential().getStorageLocation();
            // Only ON_CLOUD_HSM picks the cloud label; any other location, null included, shows
            // the smartphone one.
            storageText.setText(location == StorageLocation.ON_CLOUD_HSM ? R.string.passkey_storage_cloud : R.string.passkey_storage_smartphone);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Before any setShowIcon, mShowIcon is false, so the first pass hides the icon with
            // GONE and frees its space.
            rpIcon.setVisibility(mShowIcon ? View.VISIBLE : View.GONE);
        }
    }
}
