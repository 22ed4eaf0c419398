/*
 * Inflates one item_security_key row under a LinearLayout root and exposes its key name and
 * details texts. inflate creates the row unattached and adds it to the parent only when
 * attachToParent is true. It then builds the binding directly, as there is no bind method.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/**
 * View binding of item_security_key: one row of the security-key choice.
 */
public final class ItemSecurityKeyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView keyName;

    @NonNull
    public final TextView keyDetails;

    private ItemSecurityKeyBinding(@NonNull LinearLayout rootView, @NonNull TextView keyName, @NonNull TextView keyDetails) {
        this.rootView = rootView;
        this.keyName = keyName;
        this.keyDetails = keyDetails;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSecurityKeyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent without attaching lets the root's layout_ attributes become
        // LayoutParams of the parent's type without adding the view.
        View root = inflater.inflate(R.layout.item_security_key, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemSecurityKeyBinding((LinearLayout) root, root.findViewById(R.id.keyName), root.findViewById(R.id.keyDetails));
    }
}
