package account.request;

import app.injection.DisposableHolder;
import app.lorraren.delete.DeleteCredentialUseCase;

/**
 * Sets RemoteCredentialDeleter's holder and delete service through its public fields.
 */
public final class CredentialDeleterInjector {

    public static void setCache(RemoteCredentialDeleter target, DisposableHolder cache){
        target.cache = cache;
    }

    public static void setDeleteService(RemoteCredentialDeleter target, DeleteCredentialUseCase deleteService){
        target.deleteService = deleteService;
    }
}
