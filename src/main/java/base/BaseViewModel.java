package base;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import broadcast.BroadcastScope;
import broadcast.BroadcastSender;

/**
 * The newer request screens' view model. A request screen answers the request that started it on
 * the request's source action, as the consent screens do.
 */
public class BaseViewModel extends ViewModel {

    /** Sends the user's answer and, when known, the phone's location on the source action. */
    public void submitLocationResult(Context context, @Nullable String sourceAction, boolean confirmed,
                                     @Nullable Double latitude, @Nullable Double longitude) {
        if (sourceAction == null) {
            return;
        }
        Intent intent = new Intent(sourceAction);
        intent.setPackage(context.getPackageName());
        intent.putExtra("EXTRA_CONFIRMED", confirmed);
        if (latitude != null && longitude != null) {
            intent.putExtra("EXTRA_LATITUDE", latitude.doubleValue());
            intent.putExtra("EXTRA_LONGITUDE", longitude.doubleValue());
        }
        BroadcastSender.send(context, intent, BroadcastScope.GLOBAL);
    }
}
