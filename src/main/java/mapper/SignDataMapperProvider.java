/*
 * Supplies a new SignDataMapper from each get() or create() call; the provider itself is one
 * instance built lazily in the nested Holder class.
 */
package mapper;

public final class SignDataMapperProvider implements se.c_2<SignDataMapper> {
    public static SignDataMapperProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static SignDataMapper create() {
        return new SignDataMapper();
    }

    @Override
    public SignDataMapper get() {
        return create();
    }

    private static final class Holder {
        private static final SignDataMapperProvider INSTANCE = new SignDataMapperProvider();
    }

}
