/*
 * Inflates fragment_congratulations under a ConstraintLayout root and exposes its message text and
 * Done button. The one-argument inflate calls the three-argument one with no parent. That one
 * inflates unattached, adds the root to the parent only when attachToParent is true, and passes it
 * to bind, which casts the root and finds both children by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.melrario.authenticator.R;

/** View binding of layout/fragment_congratulations.xml, written by hand as the view-binding plugin would make it. */
public final class FragmentCongratulationsBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView messageText;
    public final Button doneButton;

    private FragmentCongratulationsBinding(ConstraintLayout rootView, TextView messageText, Button doneButton) {
        this.rootView = rootView;
        this.messageText = messageText;
        this.doneButton = doneButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentCongratulationsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentCongratulationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout root itself, so attaching stays a separate step
        // and a null parent works while attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_congratulations, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCongratulationsBinding bind(View rootView) {
        return new FragmentCongratulationsBinding((ConstraintLayout) rootView, (TextView) rootView.findViewById(R.id.messageText), (Button) rootView.findViewById(R.id.doneButton));
    }
}
