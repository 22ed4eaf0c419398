/*
 * Adds a single-shot String event, message, to the user-consent view model, which is exposed as-is
 * through getMessage so callers can both post to and observe it.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import app.injection.SingleLiveEvent;

public class ConsentMessageViewModel extends UserConsentViewModel {
    @NonNull
    private final SingleLiveEvent<String> message;

    public ConsentMessageViewModel(@NonNull final Application application) {
        super(application);

        message = new SingleLiveEvent<>();
    }

    @NonNull
    public SingleLiveEvent<String> getMessage() {
        return message;
    }
}
