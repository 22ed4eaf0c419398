/*
 * Dagger provider for GetAllCredentialsDataSource that hands an ActivationApi and a
 * GetAllCredentialsMapper to ServiceModule.getAllCredentialsDataSource.
 */
package injection;

import api.ActivationApi;
import app.credentials.GetAllCredentialsDataSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.mapper.GetAllCredentialsMapper;

public final class GetAllCredentialsDataSourceFactory implements Factory<GetAllCredentialsDataSource> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  /**
   * Supplies the mapper; it and provider are both consulted only inside get.
   */
  private final Provider<GetAllCredentialsMapper> secondProvider;

  public GetAllCredentialsDataSourceFactory(ServiceModule module, Provider<ActivationApi> provider,
      Provider<GetAllCredentialsMapper> secondProvider) {
    this.module = module;
    this.provider = provider;
    this.secondProvider = secondProvider;
  }

  public static GetAllCredentialsDataSourceFactory create(ServiceModule module,
      Provider<ActivationApi> provider, Provider<GetAllCredentialsMapper> secondProvider) {
    return new GetAllCredentialsDataSourceFactory(module, provider, secondProvider);
  }

  public static GetAllCredentialsDataSource provide(ServiceModule instance, ActivationApi api,
      GetAllCredentialsMapper mapper) {
    // The module builds the data source from the two arguments, and its result goes through
    // Preconditions.e.
    return Preconditions.e(instance.getAllCredentialsDataSource(api, mapper));
  }

  @Override
  public GetAllCredentialsDataSource get() {
    // The API is fetched before the mapper, and every call repeats both lookups and the module
    // call.
    return provide(module, provider.get(), secondProvider.get());
  }
}
