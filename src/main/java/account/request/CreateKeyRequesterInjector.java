/*
 * Static setters that replace CreateKeyRequester's injected holder and key-creation use case after
 * the constructor has injected them.
 */
package account.request;

import app.injection.DisposableHolder;
import app.createkey.CreateKeyUseCase;

public final class CreateKeyRequesterInjector {

    public static void setCache(CreateKeyRequester target, DisposableHolder cache){
        target.cache = cache;
    }

    public static void setHsmService(CreateKeyRequester target, CreateKeyUseCase hsmService){
        target.hsmService = hsmService;
    }
}
