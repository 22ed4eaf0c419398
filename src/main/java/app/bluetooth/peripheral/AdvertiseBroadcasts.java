/*
 * Announces the outcome of starting advertising as global broadcasts: success sends an intent with
 * no extras, and failure sends one that carries the error code.
 */
package app.bluetooth.peripheral;

import broadcast.BroadcastScope;
import broadcast.BroadcastSender;

import android.content.Context;
import android.content.Intent;

public class AdvertiseBroadcasts {

    public static void broadcastStartSuccess(Context context) {
        Intent intent = new Intent("ACTION_ADVERTISE_START_SUCCESS");
        BroadcastSender.send(context, intent, BroadcastScope.GLOBAL);
    }

    public static void broadcastStartFailure(Context context, int errorCode) {
        Intent intent = new Intent("ACTION_ADVERTISE_START_FAILURE");
        // Receivers read the failure reason from this int extra.
        intent.putExtra("ERROR_CODE", errorCode);
        BroadcastSender.send(context, intent, BroadcastScope.GLOBAL);
    }
}
