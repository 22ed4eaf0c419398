/*
 * Routes to the local, remote or default screen based on the type of the repository's current
 * token.
 */
package navigation;

import com.melrario.authenticator.app.App;

import repository.TokenRepository;

public class SettingsNavigator implements RegistrationFlow {

    private TokenRepository settings;

    public SettingsNavigator() {
        // The repository is fetched once here, but the current token is read again on each
        // navigate call.
        settings = TokenRepository.getInstance(App.getApplication());
    }

    @Override
    public void navigate(NavigationTarget target) {

        switch (settings.currentToken().getTokenType()) {
            case LOCAL:
            case BASIC:
                target.openLocal();
                return;
            case REMOTE:
                target.openRemote();
                return;
        }
        target.openDefault();
    }

}
