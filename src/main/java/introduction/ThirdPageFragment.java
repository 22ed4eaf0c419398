package introduction;

import androidx.fragment.app.Fragment;

import com.melrario.authenticator.business.R;

/** The intro's third page: its picture (the description is shown under the pager). */
public class ThirdPageFragment extends Fragment {

    public ThirdPageFragment() {
        super(R.layout.fragment_intro_page);
    }
}
