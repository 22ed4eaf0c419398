/*
 * Dagger factory whose get() and static create() each build a new ActivationEmailMapper. The
 * factory itself is one shared instance, created lazily when getInstance() first loads the nested
 * Holder class.
 */
package mapper;

public final class ActivationEmailMapperProvider implements dagger.internal.Factory<ActivationEmailMapper> {
    public static ActivationEmailMapperProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static ActivationEmailMapper create() {
        return new ActivationEmailMapper();
    }

    @Override
    public ActivationEmailMapper get() {
        return create();
    }

    private static final class Holder {
        private static final ActivationEmailMapperProvider INSTANCE = new ActivationEmailMapperProvider();
    }

}
