/*
 * Inflates fragment_security_key_type under a ConstraintLayout root and exposes its business and
 * personal buttons. The one-argument inflate forwards with no parent and no attach. The
 * three-argument one inflates unattached, adds the root to the parent when asked, and passes it to
 * bind, which casts the root and both buttons found by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;

/** View binding of layout/fragment_security_key_type.xml, written by hand as the view-binding plugin would make it. */
public final class FragmentSecurityKeyTypeBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final Button businessButton;
    public final Button personalButton;

    private FragmentSecurityKeyTypeBinding(ConstraintLayout rootView, Button businessButton, Button personalButton) {
        this.rootView = rootView;
        this.businessButton = businessButton;
        this.personalButton = personalButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentSecurityKeyTypeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentSecurityKeyTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_security_key_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSecurityKeyTypeBinding bind(View rootView) {
        // A view under either id that is not a Button throws ClassCastException, and a missing id
        // passes null through the cast.
        return new FragmentSecurityKeyTypeBinding((ConstraintLayout) rootView, (Button) rootView.findViewById(R.id.businessButton), (Button) rootView.findViewById(R.id.personalButton));
    }
}
