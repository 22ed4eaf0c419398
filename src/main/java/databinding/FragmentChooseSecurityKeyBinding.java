/*
 * Holds the views of the security-key choice screen under a ConstraintLayout root: the key count,
 * the RecyclerView of keys, the terms checkbox with its EULA text, and the Next button. The
 * one-argument inflate passes no parent and no attach. The three-argument one inflates unattached,
 * adds the root by hand when asked, and hands it to bind, which casts the root and looks up each
 * child by id. setLifecycleOwner and setViewModel only store their arguments.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;

/** View binding of layout/fragment_choose_security_key.xml, written by hand as the view-binding plugin would make it. */
public final class FragmentChooseSecurityKeyBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView txtSecurityKeysCount;
    public final RecyclerView rvSecurityKeys;
    public final CheckBox chkAcceptTerms;
    public final TextView txtEula;
    public final Button btnNext;

    private FragmentChooseSecurityKeyBinding(ConstraintLayout rootView, TextView txtSecurityKeysCount, RecyclerView rvSecurityKeys, CheckBox chkAcceptTerms, TextView txtEula, Button btnNext) {
        this.rootView = rootView;
        this.txtSecurityKeysCount = txtSecurityKeysCount;
        this.rvSecurityKeys = rvSecurityKeys;
        this.chkAcceptTerms = chkAcceptTerms;
        this.txtEula = txtEula;
        this.btnNext = btnNext;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private LifecycleOwner lifecycleOwner;
    private Object viewModel;

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /** The view state of the activation view model; the screen reads nothing from it yet. */
    public void setViewModel(Object viewModel) {
        this.viewModel = viewModel;
    }

    public static FragmentChooseSecurityKeyBinding inflate(LayoutInflater inflater) {
        // The root comes back with no parent, so its layout_ attributes are not turned into
        // LayoutParams until a container adds it.
        return inflate(inflater, null, false);
    }

    public static FragmentChooseSecurityKeyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_choose_security_key, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentChooseSecurityKeyBinding bind(View rootView) {
        // Each explicit cast throws ClassCastException when the view under that id has another
        // type. An id absent from the layout yields null, which the cast lets through.
        return new FragmentChooseSecurityKeyBinding((ConstraintLayout) rootView, (TextView) rootView.findViewById(R.id.txtSecurityKeysCount), (RecyclerView) rootView.findViewById(R.id.rvSecurityKeys), (CheckBox) rootView.findViewById(R.id.chkAcceptTerms), (TextView) rootView.findViewById(R.id.txtEula), (Button) rootView.findViewById(R.id.btnNext));
    }
}
