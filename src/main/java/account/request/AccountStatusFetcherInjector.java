/*
 * Static setters that overwrite AccountStatusFetcher's injected fields after construction,
 * replacing what the app component set. Because it sits in the same package, it can reach
 * tokenStore, which is package-private.
 */
package account.request;

import app.injection.DisposableHolder;
import app.repository.Fido2UserRepository;

import repository.TokenRepository;

import status.AccountStatusMapper;

public final class AccountStatusFetcherInjector {

    public static void setCache(AccountStatusFetcher target, DisposableHolder cache){
        target.cache = cache;
    }

    public static void setTokenStore(AccountStatusFetcher target, TokenRepository tokenStore){
        target.tokenStore = tokenStore;
    }

    public static void setStatusMapper(AccountStatusFetcher target, AccountStatusMapper statusMapper){
        target.statusMapper = statusMapper;
    }

    public static void setWorkspaceStore(AccountStatusFetcher target, Fido2UserRepository workspaceStore){
        target.workspaceStore = workspaceStore;
    }
}
