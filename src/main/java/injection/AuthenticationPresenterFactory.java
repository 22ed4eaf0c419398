/*
 * Dagger provider that obtains an AuthenticationPresenter from
 * ServiceModule.authenticationPresenter, passing an ActivationApi pulled from its Provider.
 */
package injection;

import activation.AuthenticationPresenter;
import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthenticationPresenterFactory implements Factory<AuthenticationPresenter> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  public AuthenticationPresenterFactory(ServiceModule module, Provider<ActivationApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static AuthenticationPresenterFactory create(ServiceModule module,
      Provider<ActivationApi> provider) {
    return new AuthenticationPresenterFactory(module, provider);
  }

  public static AuthenticationPresenter provide(ServiceModule instance,
      ActivationApi activationApi) {
    // Static path for callers that already hold the module and API; the result goes through
    // Preconditions.e.
    return Preconditions.e(instance.authenticationPresenter(activationApi));
  }

  @Override
  public AuthenticationPresenter get() {
    // A new module call happens on every get, so repeated gets return whatever the module returns
    // each time.
    return provide(module, provider.get());
  }
}
