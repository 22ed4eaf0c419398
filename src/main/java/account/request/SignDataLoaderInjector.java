/*
 * Static setters that replace SignDataLoader's injected holder and sign use case after
 * construction.
 */
package account.request;

import app.injection.DisposableHolder;
import app.sign.SignUseCase;

public final class SignDataLoaderInjector {

    public static void setCache(SignDataLoader target, DisposableHolder cache){
        target.cache = cache;
    }

    public static void setSignService(SignDataLoader target, SignUseCase signService){
        target.signService = signService;
    }
}
