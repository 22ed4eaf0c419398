/*
 * Holds the latest status and detail strings in one lazily created shared instance; update writes
 * both and then notifies every registered java.util.Observer.
 */
package app.update;

import java.util.Observable;

public class SessionStatus extends Observable {

    private static SessionStatus instance = null;

    private String detail;

    private String status;

    private SessionStatus() {
    }

    public static SessionStatus getInstance() {
        if (instance == null) {
            instance = new SessionStatus();
        }
        return instance;
    }

    public String getDetail() {
        return detail;
    }

    public String getStatus() {
        return status;
    }

    public void update(String updateStatus, String updateDetail) {
        status = updateStatus;
        detail = updateDetail;
        // Without setChanged the notifyObservers call that follows does nothing.
        setChanged();
        notifyObservers();
    }
}
