/*
 * Static setters that overwrite WorkspaceStatusLoader's injected holder, mapper, token store and
 * workspace store after the constructor has injected them. Because it shares the package, it can
 * reach tokenStore, which is package-private.
 */
package account.request;

import app.injection.DisposableHolder;
import app.repository.Fido2UserRepository;

import repository.TokenRepository;

import status.WorkspaceStatusMapper;

public final class WorkspaceStatusLoaderInjector {

    public static void setCache(WorkspaceStatusLoader target, DisposableHolder cache){
        target.cache = cache;
    }

    public static void setMapper(WorkspaceStatusLoader target, WorkspaceStatusMapper mapper){
        target.mapper = mapper;
    }

    public static void setTokenStore(WorkspaceStatusLoader target, TokenRepository tokenStore){
        target.tokenStore = tokenStore;
    }

    public static void setWorkspaceStore(WorkspaceStatusLoader target, Fido2UserRepository workspaceStore){
        target.workspaceStore = workspaceStore;
    }
}
