/*
 * Dagger factory that builds a new AppStatusMapper on each get() or create() call, so no mapper is
 * shared; getInstance() returns the one factory kept in the nested Holder class.
 */
package mapper;

import network.mapper.AppStatusMapper;

public final class AppStatusMapperProvider implements dagger.internal.Factory<AppStatusMapper> {
    public static AppStatusMapperProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static AppStatusMapper create() {
        return new AppStatusMapper();
    }

    @Override
    public AppStatusMapper get() {
        return create();
    }

    private static final class Holder {
        private static final AppStatusMapperProvider INSTANCE = new AppStatusMapperProvider();
    }

}
