/*
 * Dagger factory that builds a new WorkSpaceTokenStatusMapper on each get() or create() call, so
 * callers never share a mapper; getInstance() returns the one factory held by the nested Holder
 * class.
 */
package mapper;

public final class WorkSpaceTokenStatusMapperProvider implements dagger.internal.Factory<WorkSpaceTokenStatusMapper> {
    public static WorkSpaceTokenStatusMapperProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static WorkSpaceTokenStatusMapper create() {
        return new WorkSpaceTokenStatusMapper();
    }

    @Override
    public WorkSpaceTokenStatusMapper get() {
        return create();
    }

    private static final class Holder {
        private static final WorkSpaceTokenStatusMapperProvider INSTANCE = new WorkSpaceTokenStatusMapperProvider();
    }

}
