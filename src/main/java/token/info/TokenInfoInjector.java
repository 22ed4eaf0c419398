/*
 * Assigns each dependency straight into the matching public field of a TokenInfoPresenter, with
 * one static helper per field.
 */
package token.info;

import app.activation2.ActivateTokens;
import app.injection.DisposableHolder;

public final class TokenInfoInjector {

    public static void injectRepository(TokenInfoPresenter tokenInfoPresenter, ActivateTokens repository) {
        tokenInfoPresenter.repository = repository;
    }

    public static void injectApiClient(TokenInfoPresenter tokenInfoPresenter, DisposableHolder apiClient) {
        tokenInfoPresenter.apiClient = apiClient;
    }
}
