/*
 * Dagger provider that produces a CredentialSelectionPresenter from
 * ServiceModule.credentialSelectionPresenter, using an ActivationApi and a SignDataMapper.
 */
package injection;

import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.mapper.SignDataMapper;
import selection.CredentialSelectionPresenter;

public final class CredentialSelectionFactory implements Factory<CredentialSelectionPresenter> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  /**
   * Provides the SignDataMapper; it is resolved lazily, only when get is called.
   */
  private final Provider<SignDataMapper> secondProvider;

  public CredentialSelectionFactory(ServiceModule module, Provider<ActivationApi> provider,
      Provider<SignDataMapper> secondProvider) {
    this.module = module;
    this.provider = provider;
    this.secondProvider = secondProvider;
  }

  public static CredentialSelectionFactory create(ServiceModule module,
      Provider<ActivationApi> provider, Provider<SignDataMapper> secondProvider) {
    return new CredentialSelectionFactory(module, provider, secondProvider);
  }

  public static CredentialSelectionPresenter provide(ServiceModule instance,
      ActivationApi activationApi, SignDataMapper mapper) {
    // Static entry point for already-resolved arguments; the module result passes through
    // Preconditions.e.
    return Preconditions.e(instance.credentialSelectionPresenter(activationApi, mapper));
  }

  @Override
  public CredentialSelectionPresenter get() {
    // Fetches the API first and the mapper second, then delegates; nothing is stored between
    // calls.
    return provide(module, provider.get(), secondProvider.get());
  }
}
