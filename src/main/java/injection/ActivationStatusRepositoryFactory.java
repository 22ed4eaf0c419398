/*
 * Dagger provider that creates an ActivationStatusRepository from
 * ServiceModule.activationStatusRepository, using an ActivationApi taken from its Provider.
 */
package injection;

import activation.ActivationStatusRepository;
import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivationStatusRepositoryFactory implements Factory<ActivationStatusRepository> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  public ActivationStatusRepositoryFactory(ServiceModule module, Provider<ActivationApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * Equivalent to the constructor; nothing is resolved until get is called.
   */
  public static ActivationStatusRepositoryFactory create(ServiceModule module,
      Provider<ActivationApi> provider) {
    return new ActivationStatusRepositoryFactory(module, provider);
  }

  public static ActivationStatusRepository provide(ServiceModule instance,
      ActivationApi activationApi) {
    return Preconditions.e(instance.activationStatusRepository(activationApi));
  }

  @Override
  public ActivationStatusRepository get() {
    // Each call re-runs the module method with a newly fetched ActivationApi; this class holds no
    // instance.
    return provide(module, provider.get());
  }
}
