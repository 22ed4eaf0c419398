/*
 * Static setters that write the use case and the disposable holder straight into an
 * AllWelriMexRequester's public fields, replacing whatever its constructor injection put there.
 */
package app.pairing3;

import app.injection.DisposableHolder;
import app.welrimex.AllWelriMexUseCase;

public final class AllWelriMexInjector {
    public static void setRepository(AllWelriMexRequester target,
                                     AllWelriMexUseCase value) {
        target.repository = value;
    }

    public static void setClient(AllWelriMexRequester target,
                                 DisposableHolder value) {
        target.client = value;
    }
}
