/*
 * Overwrites the two injected fields of a VallaTecDeleterImpl directly, one setter each, replacing
 * what the constructor's inject call set.
 */
package vallatec;

import app.credential.LocalCredentialStore;
import app.injection.DisposableHolder;

public final class VallaTecDeleterInjector {

    public static void setLogStore(VallaTecDeleterImpl instance, LocalCredentialStore logStore) {
        instance.logStore = logStore;
    }

    public static void setDataSource(VallaTecDeleterImpl instance, DisposableHolder dataSource) {
        instance.dataSource = dataSource;
    }
}
