/*
 * Dagger provider that creates a PresenceAlertRepository through
 * ServiceModule.presenceAlertRepository from an ActivationApi.
 */
package injection;

import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import presence.PresenceAlertRepository;

public final class PresenceAlertRepositoryFactory implements Factory<PresenceAlertRepository> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  public PresenceAlertRepositoryFactory(ServiceModule module, Provider<ActivationApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * Equivalent to the constructor; the ActivationApi Provider is untouched until get.
   */
  public static PresenceAlertRepositoryFactory create(ServiceModule module,
      Provider<ActivationApi> provider) {
    return new PresenceAlertRepositoryFactory(module, provider);
  }

  public static PresenceAlertRepository provide(ServiceModule instance,
      ActivationApi activationApi) {
    // The module's repository is returned after Preconditions.e.
    return Preconditions.e(instance.presenceAlertRepository(activationApi));
  }

  @Override
  public PresenceAlertRepository get() {
    // An ActivationApi is fetched on each call, so reuse depends on that Provider's scoping.
    return provide(module, provider.get());
  }
}
