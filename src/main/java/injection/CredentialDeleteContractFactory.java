/*
 * Dagger provider for CredentialDeleteContract that combines an ActivationApi and a
 * DeleteCredentialMapper through ServiceModule.credentialDeleteContract.
 */
package injection;

import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import deletion.CredentialDeleteContract;
import javax.inject.Provider;
import network.mapper.DeleteCredentialMapper;

public final class CredentialDeleteContractFactory implements Factory<CredentialDeleteContract> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  private final Provider<DeleteCredentialMapper> secondProvider;

  public CredentialDeleteContractFactory(ServiceModule module, Provider<ActivationApi> provider,
      Provider<DeleteCredentialMapper> secondProvider) {
    this.module = module;
    this.provider = provider;
    this.secondProvider = secondProvider;
  }

  /**
   * Same as the constructor; neither Provider is touched until get runs.
   */
  public static CredentialDeleteContractFactory create(ServiceModule module,
      Provider<ActivationApi> provider, Provider<DeleteCredentialMapper> secondProvider) {
    return new CredentialDeleteContractFactory(module, provider, secondProvider);
  }

  public static CredentialDeleteContract provide(ServiceModule instance, ActivationApi api,
      DeleteCredentialMapper mapper) {
    // The module builds the contract from the API and mapper, and the result passes through
    // Preconditions.e.
    return Preconditions.e(instance.credentialDeleteContract(api, mapper));
  }

  @Override
  public CredentialDeleteContract get() {
    // Each call re-queries both Providers, API before mapper, so instance reuse depends on their
    // scoping.
    return provide(module, provider.get(), secondProvider.get());
  }
}
