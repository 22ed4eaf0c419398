/*
 * Inflates fragment_setup_security_key under a ConstraintLayout root. It exposes the key name
 * field, the plan title with its select button, the skin name with its select button, and the
 * create button. The one-argument inflate forwards with no parent. The three-argument one inflates
 * unattached, adds the root to the parent only when attachToParent is true, and hands it to bind,
 * which casts the root and the six children found by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;

/** View binding of layout/fragment_setup_security_key.xml, written by hand as the view-binding plugin would make it. */
public final class FragmentSetupSecurityKeyBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final EditText edtKeyName;
    public final TextView txtPlanTitle;
    public final Button btnSelectPlan;
    public final TextView txtSkinName;
    public final Button btnSelectSkin;
    public final Button btnCreateKey;

    private FragmentSetupSecurityKeyBinding(ConstraintLayout rootView, EditText edtKeyName, TextView txtPlanTitle, Button btnSelectPlan, TextView txtSkinName, Button btnSelectSkin, Button btnCreateKey) {
        this.rootView = rootView;
        this.edtKeyName = edtKeyName;
        this.txtPlanTitle = txtPlanTitle;
        this.btnSelectPlan = btnSelectPlan;
        this.txtSkinName = txtSkinName;
        this.btnSelectSkin = btnSelectSkin;
        this.btnCreateKey = btnCreateKey;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentSetupSecurityKeyBinding inflate(LayoutInflater inflater) {
        // With no parent there is nothing to attach to, so false is passed and the caller adds the
        // root to a container later.
        return inflate(inflater, null, false);
    }

    public static FragmentSetupSecurityKeyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_setup_security_key, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSetupSecurityKeyBinding bind(View rootView) {
        // The arguments follow the constructor's order. Swapping two ids of the same type, such as
        // the two TextViews, would compile but bind the wrong view.
        return new FragmentSetupSecurityKeyBinding((ConstraintLayout) rootView, (EditText) rootView.findViewById(R.id.edtKeyName), (TextView) rootView.findViewById(R.id.txtPlanTitle), (Button) rootView.findViewById(R.id.btnSelectPlan), (TextView) rootView.findViewById(R.id.txtSkinName), (Button) rootView.findViewById(R.id.btnSelectSkin), (Button) rootView.findViewById(R.id.btnCreateKey));
    }
}
