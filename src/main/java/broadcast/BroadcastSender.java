/*
 * Delivers an Intent either system-wide through Context.sendBroadcast or in-process through
 * LocalBroadcastManager, as BroadcastScope selects, and logs each attempt.
 */
package broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.injection.Logger;

public class BroadcastSender {
    /**
     * Log tag shared by all four Logger calls below.
     */
    private static final String TAG = "c";

    /**
     * Send failures are caught and logged with the intent action, so they never reach the caller;
     * a null scope still throws NullPointerException at the switch.
     */
    public static void send(Context context, Intent intent, BroadcastScope scope) {
        switch (scope) {
            case GLOBAL:
                try {
                    context.sendBroadcast(intent);
                    Logger.debug(TAG, String.format("Successful broadcast - Source Action: #%s", intent.getAction()));
                } catch (Exception e) {
                    Logger.errorWithException(TAG, String.format("Error with broadcast - Source Action: #%s", intent.getAction()), e);
                }
                break;

            case LOCAL:
                try {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    Logger.debug(TAG, String.format("Successful broadcast - Source Action: #%s", intent.getAction()));
                } catch (Exception e) {
                    Logger.errorWithException(TAG, String.format("Error with broadcast - Source Action: #%s", intent.getAction()), e);
                }
                break;

            // Reached only if BroadcastScope gains a constant; then nothing is sent or logged.
            default:
                break;
        }
    }
}
