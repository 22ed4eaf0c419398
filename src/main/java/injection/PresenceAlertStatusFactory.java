/*
 * Dagger provider that builds a PresenceAlertStatus from ServiceModule.presenceAlertStatus using a
 * PresenceApi.
 */
package injection;

import api.PresenceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import presence.PresenceAlertStatus;

public final class PresenceAlertStatusFactory implements Factory<PresenceAlertStatus> {
  private final ServiceModule module;

  /**
   * Read lazily inside get rather than when the factory is built.
   */
  private final Provider<PresenceApi> provider;

  public PresenceAlertStatusFactory(ServiceModule module, Provider<PresenceApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static PresenceAlertStatusFactory create(ServiceModule module,
      Provider<PresenceApi> provider) {
    return new PresenceAlertStatusFactory(module, provider);
  }

  public static PresenceAlertStatus provide(ServiceModule instance, PresenceApi presenceApi) {
    // The module result passes through Preconditions.e before return.
    return Preconditions.e(instance.presenceAlertStatus(presenceApi));
  }

  @Override
  public PresenceAlertStatus get() {
    // Fetches the PresenceApi and runs the module method again on every call.
    return provide(module, provider.get());
  }
}
