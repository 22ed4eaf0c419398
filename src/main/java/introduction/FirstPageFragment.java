package introduction;

import androidx.fragment.app.Fragment;

import com.melrario.authenticator.business.R;

/** The intro's first page: its picture (the description is shown under the pager). */
public class FirstPageFragment extends Fragment {

    public FirstPageFragment() {
        super(R.layout.fragment_intro_page);
    }
}
