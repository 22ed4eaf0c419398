/*
 * Exposes the Android resource id R.id.btn_next under the name id.
 */
package ids.extra;

import com.melrario.authenticator.R;

public final class IdHolder {
    public static final int id = R.id.btn_next;
}
