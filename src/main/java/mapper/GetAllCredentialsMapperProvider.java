/*
 * Hands out a new GetAllCredentialsMapper on every get() or create() call, while getInstance()
 * always returns the same provider, built lazily by the nested Holder class.
 */
package mapper;

public final class GetAllCredentialsMapperProvider implements se.c_2<GetAllCredentialsMapper> {
    public static GetAllCredentialsMapperProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static GetAllCredentialsMapper create() {
        return new GetAllCredentialsMapper();
    }

    @Override
    public GetAllCredentialsMapper get() {
        return create();
    }

    private static final class Holder {
        private static final GetAllCredentialsMapperProvider INSTANCE = new GetAllCredentialsMapperProvider();
    }

}
