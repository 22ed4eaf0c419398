/*
 * Dagger provider that builds a PairingService via ServiceModule.pairingService from a
 * FidoHttpService.
 */
package injection;

import api.FidoHttpService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import pairing.PairingService;

public final class PairingServiceFactory implements Factory<PairingService> {
  private final ServiceModule module;

  /**
   * Read only in get, so the FidoHttpService is resolved per call, not at construction.
   */
  private final Provider<FidoHttpService> provider;

  public PairingServiceFactory(ServiceModule module, Provider<FidoHttpService> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static PairingServiceFactory create(ServiceModule module,
      Provider<FidoHttpService> provider) {
    return new PairingServiceFactory(module, provider);
  }

  public static PairingService provide(ServiceModule instance, FidoHttpService fidoHttpService) {
    // The module result goes through Preconditions.e before being returned.
    return Preconditions.e(instance.pairingService(fidoHttpService));
  }

  @Override
  public PairingService get() {
    // Delegates to provide; this class keeps no PairingService between calls.
    return provide(module, provider.get());
  }
}
