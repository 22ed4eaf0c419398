package res;

import com.melrario.authenticator.business.R;

/** The newer screens' names for their animations. */
public final class AnimRes {
    /** A screen that opens slides in from the right while the one it leaves slides out left. */
    public static final int enterAnimation = R.anim.slide_in_right;
    public static final int exitAnimation = R.anim.slide_out_left;
    public static final int enter = R.anim.slide_in_right;
    public static final int exit = R.anim.slide_out_left;
    public static final int popEnter = R.anim.slide_in_left;
    public static final int popExit = R.anim.slide_out_right;

    private AnimRes() {
    }
}
