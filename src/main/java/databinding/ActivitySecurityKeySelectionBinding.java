/*
 * View binding that pairs the activity_security_key_selection root LinearLayout with its title and
 * RecyclerView. inflate creates the view tree, and bind looks both children up by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melrario.authenticator.R;

/**
 * View binding of activity_security_key_selection: the title and the list of security keys.
 */
public final class ActivitySecurityKeySelectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Private, so instances come only from bind.
     */
    private ActivitySecurityKeySelectionBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.title = title;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySecurityKeySelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySecurityKeySelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added below, so bind receives the layout's own root rather than
        // parent.
        View root = inflater.inflate(R.layout.activity_security_key_selection, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySecurityKeySelectionBinding bind(@NonNull View rootView) {
        // rootView must be a LinearLayout. A missing id leaves a null field with no check. A view
        // of another class under either id throws ClassCastException.
        return new ActivitySecurityKeySelectionBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.title), rootView.findViewById(R.id.recyclerView));
    }
}
