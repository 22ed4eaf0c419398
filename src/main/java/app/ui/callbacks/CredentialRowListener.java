package app.ui.callbacks;

import android.view.View;

import app.tokens.list.TokenListItem;

/**
 * Clicks on a credential row, as the card bindings (CardItemBinding, ExpandableCardBinding) report
 * them: a long click on the card, a click on the avatar, a click on the properties.
 */
public interface CredentialRowListener {
    boolean onLongClick(View view, TokenListItem item);

    void onAvatarClick(TokenListItem item);

    void onPropertiesClick(TokenListItem item);
}
