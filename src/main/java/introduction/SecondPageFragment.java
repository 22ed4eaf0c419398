package introduction;

import androidx.fragment.app.Fragment;

import com.melrario.authenticator.business.R;

/** The intro's second page: its picture (the description is shown under the pager). */
public class SecondPageFragment extends Fragment {

    public SecondPageFragment() {
        super(R.layout.fragment_intro_page);
    }
}
