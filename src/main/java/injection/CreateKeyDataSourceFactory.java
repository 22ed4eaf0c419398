/*
 * Dagger provider for CreateKeyDataSource that hands an ActivationApi and a CreateKeyMapper to
 * ServiceModule.createKeyDataSource.
 */
package injection;

import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import keys.CreateKeyDataSource;
import network.mapper.CreateKeyMapper;

public final class CreateKeyDataSourceFactory implements Factory<CreateKeyDataSource> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  /**
   * Supplies the mapper argument; like provider, it is read only inside get.
   */
  private final Provider<CreateKeyMapper> secondProvider;

  public CreateKeyDataSourceFactory(ServiceModule module, Provider<ActivationApi> provider,
      Provider<CreateKeyMapper> secondProvider) {
    this.module = module;
    this.provider = provider;
    this.secondProvider = secondProvider;
  }

  public static CreateKeyDataSourceFactory create(ServiceModule module,
      Provider<ActivationApi> provider, Provider<CreateKeyMapper> secondProvider) {
    return new CreateKeyDataSourceFactory(module, provider, secondProvider);
  }

  public static CreateKeyDataSource provide(ServiceModule instance, ActivationApi activationApi,
      CreateKeyMapper mapper) {
    // Callable without a factory; the module result is returned through Preconditions.e.
    return Preconditions.e(instance.createKeyDataSource(activationApi, mapper));
  }

  @Override
  public CreateKeyDataSource get() {
    // Both Providers are asked on each call, ActivationApi first, and this class caches nothing.
    return provide(module, provider.get(), secondProvider.get());
  }
}
