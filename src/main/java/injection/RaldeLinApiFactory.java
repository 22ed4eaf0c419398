/*
 * Dagger provider that returns a CredentialLogsApi built by ServiceModule.raldeLinApi from an
 * ActivationApi.
 */
package injection;

import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import logs.CredentialLogsApi;

public final class RaldeLinApiFactory implements Factory<CredentialLogsApi> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  public RaldeLinApiFactory(ServiceModule module, Provider<ActivationApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * Same as the constructor; the Provider is not read until get.
   */
  public static RaldeLinApiFactory create(ServiceModule module,
      Provider<ActivationApi> provider) {
    return new RaldeLinApiFactory(module, provider);
  }

  public static CredentialLogsApi provide(ServiceModule instance, ActivationApi activationApi) {
    // The result of raldeLinApi passes through Preconditions.e before return.
    return Preconditions.e(instance.raldeLinApi(activationApi));
  }

  @Override
  public CredentialLogsApi get() {
    // The ActivationApi is fetched per call, and this class caches no CredentialLogsApi.
    return provide(module, provider.get());
  }
}
