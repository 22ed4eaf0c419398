package client;

/**
 * Who the app is to the server: the stored account token.
 */
public interface Identity {
    String getClientId();
}
