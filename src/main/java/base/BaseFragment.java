package base;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import di.ViewModelFactory;

/**
 * A newer screen's fragment with a toolbar title: it holds the injected view-model factory and
 * sets the activity's title and subtitle from its hooks when it resumes.
 */
public class BaseFragment extends Fragment {

    @Inject
    public ViewModelFactory viewModelFactory;

    public ViewModelFactory viewModelFactory() {
        return viewModelFactory;
    }

    @Nullable
    public String getTitle() {
        return null;
    }

    @Nullable
    public String getSecurityKeyId() {
        return null;
    }

    @Nullable
    public String toolbarTitle() {
        return getTitle();
    }

    @Nullable
    public String toolbarSubtitle() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            String title = toolbarTitle();
            if (actionBar != null && title != null) {
                actionBar.setTitle(title);
                actionBar.setSubtitle(toolbarSubtitle());
            }
        }
    }
}
