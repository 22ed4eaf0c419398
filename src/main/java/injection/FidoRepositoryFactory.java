/*
 * Dagger provider that obtains a FidoRepository from ServiceModule.fidoRepository, using a
 * FidoHttpService taken from its Provider.
 */
package injection;

import api.FidoHttpService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import fido.FidoRepository;
import javax.inject.Provider;

public final class FidoRepositoryFactory implements Factory<FidoRepository> {
  private final ServiceModule module;

  private final Provider<FidoHttpService> provider;

  public FidoRepositoryFactory(ServiceModule module, Provider<FidoHttpService> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * Same as calling the constructor; the Provider is not queried until get.
   */
  public static FidoRepositoryFactory create(ServiceModule module,
      Provider<FidoHttpService> provider) {
    return new FidoRepositoryFactory(module, provider);
  }

  public static FidoRepository provide(ServiceModule instance, FidoHttpService fidoHttpService) {
    return Preconditions.e(instance.fidoRepository(fidoHttpService));
  }

  @Override
  public FidoRepository get() {
    // Re-runs the module method with a freshly fetched service on each call.
    return provide(module, provider.get());
  }
}
