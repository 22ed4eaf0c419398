/*
 * Static setters that overwrite CredentialListLoader's injected holder and list use case once the
 * constructor has run.
 */
package account.request;

import app.injection.DisposableHolder;
import app.lorraren.list.GetAllCredentialsUseCase;

public final class CredentialListLoaderInjector {

    public static void setCache(CredentialListLoader target, DisposableHolder cache){
        target.cache = cache;
    }

    public static void setListService(CredentialListLoader target, GetAllCredentialsUseCase listService){
        target.listService = listService;
    }
}
