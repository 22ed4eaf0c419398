package presence;

/** Told the user's answer to a presence request. */
public interface UserPresenceCallback {
    void onUserPresence(boolean confirmed);
}
