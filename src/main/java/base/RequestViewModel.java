package base;

import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastScope;
import broadcast.BroadcastSender;

/**
 * The view model of a newer request screen (presence alert): it answers the request on its source
 * action with the user's confirmation and verification.
 */
public class RequestViewModel extends BaseViewModel {

    public void sendResponse(Context context, String sourceAction, boolean confirmed, boolean verified) {
        Intent intent = new Intent(sourceAction);
        intent.setPackage(context.getPackageName());
        intent.putExtra("EXTRA_CONFIRMED", confirmed);
        intent.putExtra("EXTRA_VERIFIED", verified);
        BroadcastSender.send(context, intent, BroadcastScope.GLOBAL);
    }
}
