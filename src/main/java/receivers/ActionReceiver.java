package receivers;

import android.content.Context;

import java.util.List;

import broadcast.BroadcastScope;
import broadcast.ScopedBroadcastReceiver;

/**
 * The newer screens' receiver of their request actions: the scoped receiver of broadcast, whose
 * action list a screen gives either as getActions() or as actions().
 */
public abstract class ActionReceiver extends ScopedBroadcastReceiver {

    public ActionReceiver(Context context, BroadcastScope scope) {
        super(context, scope);
    }

    public List<String> actions() {
        return null;
    }

    @Override
    public List<String> getActions() {
        return actions();
    }
}
