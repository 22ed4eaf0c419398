/*
 * Receiver base class that registers itself for the actions its subclass lists, either with the
 * Context or with LocalBroadcastManager. The scope and Context are fixed at construction, so
 * unregister removes the receiver from the same registry that register used; getActions must be
 * able to answer before register is called.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

public abstract class ScopedBroadcastReceiver extends BroadcastReceiver {
    private BroadcastScope scope;
    private Context context;


    public ScopedBroadcastReceiver(Context context, BroadcastScope scope) {
        this.context = context;
        this.scope = scope;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();

        // A null list leaves the filter empty, so registration succeeds but no action matches.
        List<String> actionList = getActions();
        if (actionList != null) {
            for (String action : actionList) {
                intentFilter.addAction(action);
            }
        }

        switch (this.scope) {
            case GLOBAL:
                context.registerReceiver(this, intentFilter);
                break;

            case LOCAL:
                LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
                break;

            default:
                break;
        }
    }

    /**
     * Exceptions are swallowed, including those from unregistering a receiver that is not
     * registered, so calling this before register or twice is harmless.
     */
    public void unregister() {
        switch (this.scope) {

            case GLOBAL:
                try {
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                    // failures to unregister are ignored
                }
                break;

            case LOCAL:
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } catch (Exception e) {
                    // failures to unregister are ignored
                }
                break;

            default:
                break;

        }
    }


    public abstract List<String> getActions();



}
