/*
 * Dagger provider that builds an AuthenticatorRepository through
 * ServiceModule.authenticatorRepository from an ActivationApi.
 */
package injection;

import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import wallet.AuthenticatorRepository;

public final class AuthenticatorRepositoryFactory implements Factory<AuthenticatorRepository> {
  private final ServiceModule module;

  /**
   * Not resolved at construction; get is the only point in this class where this Provider is asked
   * for a value.
   */
  private final Provider<ActivationApi> provider;

  public AuthenticatorRepositoryFactory(ServiceModule module, Provider<ActivationApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static AuthenticatorRepositoryFactory create(ServiceModule module,
      Provider<ActivationApi> provider) {
    return new AuthenticatorRepositoryFactory(module, provider);
  }

  public static AuthenticatorRepository provide(ServiceModule instance, ActivationApi activationApi) {
    return Preconditions.e(instance.authenticatorRepository(activationApi));
  }

  @Override
  public AuthenticatorRepository get() {
    // The ActivationApi is fetched per call and handed to the static provide.
    return provide(module, provider.get());
  }
}
