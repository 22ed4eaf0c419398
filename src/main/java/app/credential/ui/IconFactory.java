/*
 * Builds icon drawables for a credential list item or from contact values.
 */
package app.credential.ui;

import android.graphics.drawable.Drawable;

import app.tokens.list.TokenListItem;

public interface IconFactory {
    Drawable forCredential(TokenListItem credential);

    Drawable forInitials(String username, String phone, String email);
}
