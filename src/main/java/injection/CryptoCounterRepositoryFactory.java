/*
 * Dagger provider for CryptoCounterRepository that passes an ActivationApi and a
 * CryptoCounterMapper to ServiceModule.cryptoCounterRepository.
 */
package injection;

import api.ActivationApi;
import counter.CryptoCounterRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.mapper.CryptoCounterMapper;

public final class CryptoCounterRepositoryFactory implements Factory<CryptoCounterRepository> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  /**
   * Mapper source; both Providers are read on every get rather than once at construction.
   */
  private final Provider<CryptoCounterMapper> secondProvider;

  public CryptoCounterRepositoryFactory(ServiceModule module, Provider<ActivationApi> provider,
      Provider<CryptoCounterMapper> secondProvider) {
    this.module = module;
    this.provider = provider;
    this.secondProvider = secondProvider;
  }

  public static CryptoCounterRepositoryFactory create(ServiceModule module,
      Provider<ActivationApi> provider, Provider<CryptoCounterMapper> secondProvider) {
    return new CryptoCounterRepositoryFactory(module, provider, secondProvider);
  }

  public static CryptoCounterRepository provide(ServiceModule instance, ActivationApi activationApi,
      CryptoCounterMapper mapper) {
    // Returns the module's repository after Preconditions.e, without caching.
    return Preconditions.e(instance.cryptoCounterRepository(activationApi, mapper));
  }

  @Override
  public CryptoCounterRepository get() {
    // Java evaluates the arguments left to right, so the ActivationApi is obtained before the
    // CryptoCounterMapper.
    return provide(module, provider.get(), secondProvider.get());
  }
}
