/*
 * Inflates fragment_subscription_plans under a LinearLayout root and exposes its upgrade button
 * and plans RecyclerView. There is no bind method. inflate creates the tree unattached and adds it
 * to the parent when asked, and the private constructor itself finds both children by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/** Binding of fragment_subscription_plans, written by hand in the generated form. */
public final class FragmentSubscriptionPlansBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final Button btnUpgrade;
    @NonNull public final RecyclerView rvPlans;

    private FragmentSubscriptionPlansBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.btnUpgrade = rootView.findViewById(R.id.btnUpgrade);
        this.rvPlans = rootView.findViewById(R.id.rvPlans);
    }

    @NonNull
    public static FragmentSubscriptionPlansBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_subscription_plans, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast throws ClassCastException when the layout's root is not a LinearLayout.
        return new FragmentSubscriptionPlansBinding((LinearLayout) root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
