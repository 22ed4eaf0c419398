/*
 * Overwrites the two injected fields of a FetchLogsImpl directly, one setter each, replacing what
 * the constructor's inject call set.
 */
package vallatec;

import app.injection.DisposableHolder;
import app.locallog.FetchLocalLogUseCase;

public final class FetchLogsInjector {

    public static void setLogStore(FetchLogsImpl instance, FetchLocalLogUseCase logStore) {
        instance.logStore = logStore;
    }

    public static void setDataSource(FetchLogsImpl instance, DisposableHolder dataSource) {
        instance.dataSource = dataSource;
    }
}
