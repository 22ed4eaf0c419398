/*
 * Dagger provider that obtains a WalletPresenter from ServiceModule.walletPresenter, using an
 * ActivationApi from its Provider.
 */
package injection;

import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import wallet.WalletPresenter;

public final class WalletPresenterFactory implements Factory<WalletPresenter> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  public WalletPresenterFactory(ServiceModule module, Provider<ActivationApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static WalletPresenterFactory create(ServiceModule module,
      Provider<ActivationApi> provider) {
    return new WalletPresenterFactory(module, provider);
  }

  public static WalletPresenter provide(ServiceModule instance, ActivationApi activationApi) {
    // Static path for already-resolved arguments; the presenter passes through Preconditions.e.
    return Preconditions.e(instance.walletPresenter(activationApi));
  }

  @Override
  public WalletPresenter get() {
    // Fetches an ActivationApi and calls the module on every get; no presenter is cached here.
    return provide(module, provider.get());
  }
}
