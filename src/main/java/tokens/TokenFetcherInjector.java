/*
 * Sets TokenFetcherImpl's public service and tracker fields from outside, with one static method
 * per field and no other logic.
 */
package tokens;

import app.activation2.FetchActivationTokens;
import app.injection.DisposableHolder;

public final class TokenFetcherInjector {
    public static void injectService(TokenFetcherImpl instance, DisposableHolder service) {
        instance.service = service;
    }

    public static void injectTracker(TokenFetcherImpl instance, FetchActivationTokens tracker) {
        instance.tracker = tracker;
    }
}
