/*
 * Static setters that write a disposable holder and a use case directly into a
 * LogoutWelriMexRequester's public fields, overriding what its constructor injection set.
 */
package app.pairing3;

import app.injection.DisposableHolder;
import app.welrimex.LogoutWelriMexUseCase;

public final class LogoutWelriMexInjector {
    public static void setClient(LogoutWelriMexRequester target,
                                 DisposableHolder value) {
        target.client = value;
    }

    public static void setRepository(LogoutWelriMexRequester target,
                                     LogoutWelriMexUseCase value) {
        target.repository = value;
    }
}
