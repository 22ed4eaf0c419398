package mapper;

public final class CryptoCounterMapperProvider implements se.c_2<CryptoCounterMapper> {
    public static CryptoCounterMapperProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static CryptoCounterMapper create() {
        return new CryptoCounterMapper();
    }

    /**
     * Each call builds a new mapper; only the provider itself is shared through Holder.
     */
    @Override
    public CryptoCounterMapper get() {
        return create();
    }

    private static final class Holder {
        private static final CryptoCounterMapperProvider INSTANCE = new CryptoCounterMapperProvider();
    }

}
