/*
 * Overwrites the two injected fields of a SendLogsImpl directly, one setter each, replacing what
 * the constructor's inject call set.
 */
package vallatec;

import app.injection.DisposableHolder;
import app.locallog.SendLocalLogUseCase;

public final class SendLogsInjector {
    public static void setLogStore(SendLogsImpl instance, SendLocalLogUseCase logStore) {
        instance.logStore = logStore;
    }

    public static void setDataSource(SendLogsImpl instance, DisposableHolder dataSource) {
        instance.dataSource = dataSource;
    }
}
