package app.ui.callbacks;

import android.view.View;

import app.tokens.list.TokenListItem;

/**
 * Clicks on one credential row: a long click, a click, and a click on its info part.
 */
public interface CredentialRowListener {
    boolean onLongClick(View view, TokenListItem item);

    void onClick(TokenListItem item);

    void onClickInfo(TokenListItem credential);
}
