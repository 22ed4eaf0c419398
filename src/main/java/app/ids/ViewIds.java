/*
 * Gathers the R.id values of the universal two-state button item's primary button, title text and
 * icon image as constants.
 */
package app.ids;

import com.melrario.authenticator.R;

public final class ViewIds {
    public static final int primaryButtonId = R.id.item_universal_two_state_button_primary_button;
    public static final int titleTextId = R.id.item_universal_two_state_button_title_text;
    public static final int iconImageId = R.id.item_universal_two_state_button_icon_image;
}
