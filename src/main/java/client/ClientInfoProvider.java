package client;

import com.melrario.authenticator.app.App;

import repository.TokenRepository;

/**
 * The selected session's account token, read from the session store at each call; null without a session.
 */
public class ClientInfoProvider implements Identity {

    public String getClientInfo() {
        api.ApiSession session = TokenRepository.getInstance(App.getApplication()).getSession();
        return session == null ? null : session.getToken();
    }

    @Override
    public String getClientId() {
        return getClientInfo();
    }
}
