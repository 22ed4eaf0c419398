package resources;

import com.melrario.authenticator.business.R;

/** The newer screens' names for their layouts (data-binding layouts by their class names). */
public final class LayoutRes {
    public static final int activityIntro = R.layout.activity_intro;

    private LayoutRes() {
    }
}
