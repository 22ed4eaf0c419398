/*
 * Inflates fragment_phone_number under a LinearLayout root and exposes its phone number field,
 * consent text, consent checkbox and submit button to the fragment. inflate creates the tree
 * without attaching it, adds the root to the parent itself when attachToParent is true, and hands
 * it to bind. bind casts the root and finds each child by id, and the final fields are set once in
 * the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/**
 * View binding of fragment_phone_number: the number field, the consent text and its checkbox, and
 * the submit button.
 */
public final class FragmentPhoneNumberBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView txtEula;

    @NonNull
    public final CheckBox chkTCLabel;

    @NonNull
    public final EditText edtPhoneNumber;

    @NonNull
    public final Button btnSubmit;

    private FragmentPhoneNumberBinding(@NonNull LinearLayout rootView, @NonNull TextView txtEula, @NonNull CheckBox chkTCLabel,
                                       @NonNull EditText edtPhoneNumber, @NonNull Button btnSubmit) {
        this.rootView = rootView;
        this.txtEula = txtEula;
        this.chkTCLabel = chkTCLabel;
        this.edtPhoneNumber = edtPhoneNumber;
        this.btnSubmit = btnSubmit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhoneNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_phone_number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhoneNumberBinding bind(@NonNull View rootView) {
        // Each findViewById takes its target type from the matching constructor parameter. A view
        // of another type under an id therefore fails with ClassCastException here, and a missing
        // id leaves that field null.
        return new FragmentPhoneNumberBinding((LinearLayout) rootView, rootView.findViewById(R.id.txtEula),
                rootView.findViewById(R.id.chkTCLabel), rootView.findViewById(R.id.edtPhoneNumber), rootView.findViewById(R.id.btnSubmit));
    }
}
