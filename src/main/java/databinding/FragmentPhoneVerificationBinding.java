/*
 * Inflates fragment_phone_verification under a LinearLayout root. It holds the text showing the
 * number the code went to, the code field, and the resend, verify and cancel buttons. inflate
 * always inflates unattached, adds the root to a parent only on request, and calls bind. bind
 * casts the root to LinearLayout and looks up the five children by id, passing them to the private
 * constructor in declaration order.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/**
 * View binding of fragment_phone_verification: the number the code was sent to, the code field,
 * and the resend, verify and cancel buttons.
 */
public final class FragmentPhoneVerificationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView txtPhoneNumber;

    @NonNull
    public final EditText otpView;

    @NonNull
    public final Button btnResend;

    @NonNull
    public final Button btnVerify;

    @NonNull
    public final Button btnCancel;

    private FragmentPhoneVerificationBinding(@NonNull LinearLayout rootView, @NonNull TextView txtPhoneNumber, @NonNull EditText otpView,
                                             @NonNull Button btnResend, @NonNull Button btnVerify, @NonNull Button btnCancel) {
        this.rootView = rootView;
        this.txtPhoneNumber = txtPhoneNumber;
        this.otpView = otpView;
        this.btnResend = btnResend;
        this.btnVerify = btnVerify;
        this.btnCancel = btnCancel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhoneVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false makes the returned view the layout root rather than the parent, and
        // the LinearLayout cast in bind depends on that.
        View root = inflater.inflate(R.layout.fragment_phone_verification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhoneVerificationBinding bind(@NonNull View rootView) {
        // A root that is not a LinearLayout throws ClassCastException, and an id not found under
        // the root leaves its field null.
        return new FragmentPhoneVerificationBinding((LinearLayout) rootView, rootView.findViewById(R.id.txtPhoneNumber),
                rootView.findViewById(R.id.otpView), rootView.findViewById(R.id.btnResend), rootView.findViewById(R.id.btnVerify),
                rootView.findViewById(R.id.btnCancel));
    }
}
