package resources;

import com.melrario.authenticator.business.R;

/** The newer screens' names for their string arrays. */
public final class ArrayRes {
    public static final int introDescriptions = R.array.intro_descriptions;

    private ArrayRes() {
    }
}
