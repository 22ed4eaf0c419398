/*
 * Keeps whether an update is required and its AppUpdateType priority in one lazily created shared
 * instance; update sets both before notifying observers, so an observer reading the getters sees
 * the new pair together.
 */
package app.update;

import java.util.Observable;

public class UpdateState extends Observable {

    private static UpdateState instance = null;

    private boolean required;
    private AppUpdateType priority;

    private UpdateState() {
    }

    public static UpdateState getInstance() {
        if (instance == null) {
            instance = new UpdateState();
        }
        return instance;
    }

    public AppUpdateType getPriority() {
        return priority;
    }

    public boolean isRequired() {
        return required;
    }

    public void update(boolean updateRequired, AppUpdateType updatePriority) {
        required = updateRequired;
        priority = updatePriority;
        // notifyObservers only reaches observers after setChanged has been called.
        setChanged();
        notifyObservers();
    }
}
