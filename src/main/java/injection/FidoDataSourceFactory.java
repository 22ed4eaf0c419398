/*
 * Dagger provider that creates a FidoDataSource through ServiceModule.fidoDataSource from a
 * FidoHttpService.
 */
package injection;

import api.FidoHttpService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import fido.http.FidoDataSource;
import javax.inject.Provider;

public final class FidoDataSourceFactory implements Factory<FidoDataSource> {
  private final ServiceModule module;

  /**
   * Read only inside get, so the service is resolved per call rather than when the factory is
   * built.
   */
  private final Provider<FidoHttpService> provider;

  public FidoDataSourceFactory(ServiceModule module, Provider<FidoHttpService> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static FidoDataSourceFactory create(ServiceModule module,
      Provider<FidoHttpService> provider) {
    return new FidoDataSourceFactory(module, provider);
  }

  /**
   * Static route used without a factory instance; the result passes through Preconditions.e.
   */
  public static FidoDataSource provide(ServiceModule instance, FidoHttpService fidoHttpService) {
    return Preconditions.e(instance.fidoDataSource(fidoHttpService));
  }

  @Override
  public FidoDataSource get() {
    // The FidoHttpService is fetched on every call, and nothing is cached here.
    return provide(module, provider.get());
  }
}
