/*
 * Dagger provider that obtains a PresenceAlertPresenter from ServiceModule.presenceAlertPresenter,
 * passing a PresenceApi from its Provider.
 */
package injection;

import api.PresenceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import presence.PresenceAlertPresenter;

public final class PresenceAlertPresenterFactory implements Factory<PresenceAlertPresenter> {
  private final ServiceModule module;

  private final Provider<PresenceApi> provider;

  public PresenceAlertPresenterFactory(ServiceModule module, Provider<PresenceApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static PresenceAlertPresenterFactory create(ServiceModule module,
      Provider<PresenceApi> provider) {
    return new PresenceAlertPresenterFactory(module, provider);
  }

  /**
   * Static form for callers that hold the module and PresenceApi; the result goes through
   * Preconditions.e.
   */
  public static PresenceAlertPresenter provide(ServiceModule instance, PresenceApi presenceApi) {
    return Preconditions.e(instance.presenceAlertPresenter(presenceApi));
  }

  @Override
  public PresenceAlertPresenter get() {
    // Each call requests a PresenceApi and re-runs the module method; nothing is cached.
    return provide(module, provider.get());
  }
}
