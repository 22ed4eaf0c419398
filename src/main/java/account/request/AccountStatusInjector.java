/*
 * Static setters that put each dependency straight into an AccountStatusPresenter's fields, one
 * per @Inject field, instead of going through the constructor's component injection.
 */
package account.request;

import app.injection.DisposableHolder;
import app.repository.Fido2UserRepository;

import repository.TokenRepository;

import api.AccountStatusApi;

public final class AccountStatusInjector {
    public static void setDisposables(AccountStatusPresenter self, DisposableHolder disposables) {
        self.disposables = disposables;
    }

    /**
     * This works even though tokenRepository is package-private, because this class shares the
     * presenter's package.
     */
    public static void setTokenRepository(AccountStatusPresenter self, TokenRepository tokenRepository) {
        self.tokenRepository = tokenRepository;
    }

    public static void setAccountStatusApi(AccountStatusPresenter self, AccountStatusApi accountStatusApi) {
        self.accountStatusApi = accountStatusApi;
    }

    public static void setPreferences(AccountStatusPresenter self, Fido2UserRepository preferences) {
        self.preferences = preferences;
    }
}
