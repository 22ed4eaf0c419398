/*
 * Dagger provider that creates a PairingRepository through ServiceModule.pairingRepository from an
 * ActivationApi.
 */
package injection;

import activation.PairingRepository;
import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PairingRepositoryFactory implements Factory<PairingRepository> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  public PairingRepositoryFactory(ServiceModule module, Provider<ActivationApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static PairingRepositoryFactory create(ServiceModule module,
      Provider<ActivationApi> provider) {
    return new PairingRepositoryFactory(module, provider);
  }

  /**
   * Usable without a factory instance; the module result is passed through Preconditions.e.
   */
  public static PairingRepository provide(ServiceModule instance, ActivationApi activationApi) {
    return Preconditions.e(instance.pairingRepository(activationApi));
  }

  @Override
  public PairingRepository get() {
    // Each call fetches a new ActivationApi from the Provider and asks the module again, storing
    // nothing.
    return provide(module, provider.get());
  }
}
