package account.request;

import app.injection.DisposableHolder;
import app.lorraren.delete.DeleteCredentialUseCase;

/**
 * Sets CredentialDeleter2's holder and delete service through its public fields.
 */
public final class CredentialDeleterInjector {

    public static void setCache(CredentialDeleter2 target, DisposableHolder cache){
        target.cache = cache;
    }

    public static void setDeleteService(CredentialDeleter2 target, DeleteCredentialUseCase deleteService){
        target.deleteService = deleteService;
    }
}
