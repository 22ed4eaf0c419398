package res;

import com.melrario.authenticator.business.R;

/** The newer screens' names for their layouts, each the layout resource of that name. */
public final class Layouts {
    public static final int activity_presence_alert = R.layout.activity_presence_alert;

    private Layouts() {
    }
}
