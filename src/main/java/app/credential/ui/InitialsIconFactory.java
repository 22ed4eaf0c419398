package app.credential.ui;

import android.graphics.drawable.Drawable;

import app.tokens.list.TokenListItem;
import app.util.InitialsDrawable;

public class InitialsIconFactory implements IconFactory {

    /**
     * Creates a new Credential icon using initial characters of credential
     *
     * @param credential credential whose detail gives the initial and color
     * @return {@link Drawable}
     */

    @Override
    public Drawable forCredential(TokenListItem credential) {
        // The detail must be non-empty, or substring throws. Colour is taken from the whole
        // detail, so equal details always share a colour.
        final String item = credential.getDetail().substring(0, 1);

        return InitialsDrawable.builder().config().apply().shape().build(item, InitialsDrawable.colorFor(credential.getDetail()));

    }

    /**
     * Creates a new icon from the initials of the given values
     * @param username first value, used if present
     * @param phone second value, appended or used if present
     * @param email fallback value
     * @return {@link Drawable}
     */
    @Override
    public Drawable forInitials(String username, String phone, String email) {
        String icon;
        // For username "ann" and phone "555" the text is "a5". When both are null, email is used
        // and must then be non-null. Each value used must be non-empty.
        if (username != null) {
            icon = username.substring(0, 1);
            if (phone != null) {
                icon = icon + phone.substring(0, 1);
            }
        } else {
            if (phone != null) {
                icon = phone.substring(0, 1);
            } else {
                icon = email.substring(0, 1);
            }
        }

        // Colour is derived from the initials, so equal initials give equal colours.
        return InitialsDrawable.builder().config().apply().shape().build(icon, InitialsDrawable.colorFor(icon));

    }
}
