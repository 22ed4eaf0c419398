/*
 * Dagger provider for ActivationEmailRepository that combines an ActivationApi and an
 * ActivationEmailMapper through ServiceModule.activationEmailRepository.
 */
package injection;

import activation.ActivationEmailRepository;
import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.mapper.ActivationEmailMapper;

public final class ActivationEmailRepositoryFactory implements Factory<ActivationEmailRepository> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  /**
   * Supplies the mapper; both Providers are queried on every get, so their own scoping decides
   * whether instances are shared.
   */
  private final Provider<ActivationEmailMapper> secondProvider;

  public ActivationEmailRepositoryFactory(ServiceModule module, Provider<ActivationApi> provider,
      Provider<ActivationEmailMapper> secondProvider) {
    this.module = module;
    this.provider = provider;
    this.secondProvider = secondProvider;
  }

  public static ActivationEmailRepositoryFactory create(ServiceModule module,
      Provider<ActivationApi> provider, Provider<ActivationEmailMapper> secondProvider) {
    return new ActivationEmailRepositoryFactory(module, provider, secondProvider);
  }

  public static ActivationEmailRepository provide(ServiceModule instance,
      ActivationApi activationApi, ActivationEmailMapper mapper) {
    // The module's result passes through Preconditions.e before return.
    return Preconditions.e(instance.activationEmailRepository(activationApi, mapper));
  }

  @Override
  public ActivationEmailRepository get() {
    // Arguments are evaluated left to right, so the ActivationApi is obtained before the mapper.
    return provide(module, provider.get(), secondProvider.get());
  }
}
