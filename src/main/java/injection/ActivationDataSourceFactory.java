/*
 * Dagger provider that builds an ActivationDataSource by passing an ActivationApi from its
 * Provider to ServiceModule.activationDataSource on each get call.
 */
package injection;

import account.activation.ActivationDataSource;
import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivationDataSourceFactory implements Factory<ActivationDataSource> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  public ActivationDataSourceFactory(ServiceModule module, Provider<ActivationApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ActivationDataSourceFactory create(ServiceModule module,
      Provider<ActivationApi> provider) {
    return new ActivationDataSourceFactory(module, provider);
  }

  /**
   * Static form usable without a factory instance; the module result goes through Preconditions.e
   * before being returned.
   */
  public static ActivationDataSource provide(ServiceModule instance, ActivationApi api) {
    return Preconditions.e(instance.activationDataSource(api));
  }

  @Override
  public ActivationDataSource get() {
    // A fresh ActivationApi is requested on every call, and nothing is cached here.
    return provide(module, provider.get());
  }
}
