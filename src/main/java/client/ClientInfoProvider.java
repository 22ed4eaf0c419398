package client;

import com.melrario.authenticator.app.App;

import repository.TokenRepository;

/**
 * The selected session's account token, read from the session store at each call.
 */
public class ClientInfoProvider implements Identity {

    public String getClientInfo() {
        return TokenRepository.getInstance(App.getApplication()).getSession().getToken();
    }

    @Override
    public String getClientId() {
        return getClientInfo();
    }
}
