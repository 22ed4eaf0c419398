/*
 * Base for observers that keep a StateReceiver, built around this observer, registered for the
 * given IntentFilter only while it is needed. It is needed while enabled is set or while at least
 * one listener is held. Subclasses implement onReceive, and notifyListeners passes a state to
 * every listener in the set.
 */
package receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import dispatch.Dispatcher;
import util.ContextHelper;

import java.util.HashSet;
import java.util.Set;

public abstract class BroadcastObserver<StateT> {

    private final IntentFilter filter;
    private final Context context;
    protected final Set<StateListener<StateT>> listeners = new HashSet<StateListener<StateT>>();
    private StateReceiver receiver = null;
    private volatile boolean enabled = false;
    protected final Dispatcher dispatcher;

    protected BroadcastObserver(final Dispatcher dispatcher, final IntentFilter filter, final Context context) {
        this.dispatcher = dispatcher;
        this.filter = filter;
        // The receiver is registered on and unregistered from whatever
        // ContextHelper.getApplicationContext returns for the given context.
        this.context = ContextHelper.getApplicationContext(context);
    }

    protected abstract void onReceive(final Context context, final Intent i);

    /**
     * Creates and registers the receiver while the observer is enabled or some listener exists,
     * and unregisters and drops it once neither is the case
     */
    private final void updateReceiver() {
        if ((enabled || !listeners.isEmpty()) && receiver == null) {
            receiver = new StateReceiver(this);
            context.registerReceiver(receiver, filter);
        }
        // Register and unregister are tested separately, so each call brings the registration into
        // line with the current state, and unregistering happens only once.
        if (!enabled && listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * synchronized so that changing the flag and registering or dropping the receiver cannot
     * interleave with the other synchronized methods.
     */
    public final synchronized void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        updateReceiver();
    }

    public final synchronized void notifyListeners(final StateT state) {
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (final StateListener<StateT> listener : new HashSet<StateListener<StateT>>(listeners)) {
            listener.onStateChanged(state);
        }
    }

    public final synchronized boolean isReceiverRegistered() {
        return receiver != null;
    }
}
