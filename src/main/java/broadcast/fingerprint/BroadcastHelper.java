/*
 * Sends either a given intent or a new Intent built from a bare action string through
 * BroadcastSender, with GLOBAL scope in both cases.
 */
package broadcast.fingerprint;

import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastScope;
import broadcast.BroadcastSender;

/**
 * Helper methods to handle broadcast sending.
 */
public class BroadcastHelper {

    public static void sendBroadcast(Context context, Intent actionIntent) {
        BroadcastSender.send(context, actionIntent, BroadcastScope.GLOBAL);
    }

    public static void sendAction(Context context, String action) {
        BroadcastSender.send(context, new Intent(action), BroadcastScope.GLOBAL);
    }
}
