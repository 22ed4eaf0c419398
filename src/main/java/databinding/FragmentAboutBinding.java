/*
 * Inflates fragment_about_app under a ConstraintLayout root and exposes its version text and two
 * policy buttons as fields for the fragment to fill and wire. Both factories end in the private
 * constructor. inflate creates the tree unattached, adds it to the parent only on request, and
 * passes the root to bind, which finds each child by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/**
 * View binding of fragment_about_app (the older about sheet holds fragment_about): the version
 * text and the two policy buttons.
 */
public final class FragmentAboutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button privacyPolicyButton;

    @NonNull
    public final Button licenseAgreementButton;

    @NonNull
    public final TextView versionText;

    private FragmentAboutBinding(@NonNull ConstraintLayout rootView, @NonNull Button privacyPolicyButton, @NonNull Button licenseAgreementButton, @NonNull TextView versionText) {
        this.rootView = rootView;
        this.privacyPolicyButton = privacyPolicyButton;
        this.licenseAgreementButton = licenseAgreementButton;
        this.versionText = versionText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root instead of the parent, and
        // bind's cast needs that root; attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_about_app, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent, since addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAboutBinding bind(@NonNull View rootView) {
        return new FragmentAboutBinding((ConstraintLayout) rootView, rootView.findViewById(R.id.privacyPolicyButton),
                rootView.findViewById(R.id.licenseAgreementButton), rootView.findViewById(R.id.versionText));
    }
}
