/*
 * Dagger provider for AuthGateway that feeds an ActivationApi and an AppStatusMapper into
 * ServiceModule.authGateway.
 */
package injection;

import api.ActivationApi;
import auth.AuthGateway;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.mapper.AppStatusMapper;

public final class AuthGatewayFactory implements Factory<AuthGateway> {
  private final ServiceModule module;

  /**
   * Queried on every get, as is secondProvider; reuse depends on how those Providers are scoped.
   */
  private final Provider<ActivationApi> provider;

  private final Provider<AppStatusMapper> secondProvider;

  public AuthGatewayFactory(ServiceModule module, Provider<ActivationApi> provider,
      Provider<AppStatusMapper> secondProvider) {
    this.module = module;
    this.provider = provider;
    this.secondProvider = secondProvider;
  }

  public static AuthGatewayFactory create(ServiceModule module,
      Provider<ActivationApi> provider, Provider<AppStatusMapper> secondProvider) {
    return new AuthGatewayFactory(module, provider, secondProvider);
  }

  public static AuthGateway provide(ServiceModule instance, ActivationApi activationApi,
      AppStatusMapper mapper) {
    // The module result is returned after Preconditions.e, with no caching in this class.
    return Preconditions.e(instance.authGateway(activationApi, mapper));
  }

  @Override
  public AuthGateway get() {
    // ActivationApi is fetched before the mapper, following Java's left-to-right argument order.
    return provide(module, provider.get(), secondProvider.get());
  }
}
