package app.ui.callbacks;

import android.view.View;

import app.tokens.list.TokenListItem;

/**
 * Clicks on a credential row, as the row bindings forward them: a long press, a click on the row
 * and a click on its info (properties) area.
 */
public interface CredentialRowListener {
    boolean onLongClick(View view, TokenListItem item);

    void onClick(TokenListItem item);

    void onInfoClick(TokenListItem item);
}
