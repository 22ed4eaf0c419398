/*
 * Dagger factory that returns a freshly built CryptoCounterMapper from every get() and create()
 * call. The factory is a single instance that the nested Holder class creates on the first use of
 * getInstance().
 */
package mapper;

import network.mapper.CryptoCounterMapper;

public final class CryptoCounterMapperProvider implements dagger.internal.Factory<CryptoCounterMapper> {
    public static CryptoCounterMapperProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static CryptoCounterMapper create() {
        return new CryptoCounterMapper();
    }

    @Override
    public CryptoCounterMapper get() {
        return create();
    }

    private static final class Holder {
        private static final CryptoCounterMapperProvider INSTANCE = new CryptoCounterMapperProvider();
    }

}
