/*
 * Dagger provider that creates an UpgradeDataSource through ServiceModule.upgradeDataSource from
 * an ActivationApi.
 */
package injection;

import account.status.UpgradeDataSource;
import api.ActivationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UpgradeDataSourceFactory implements Factory<UpgradeDataSource> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  public UpgradeDataSourceFactory(ServiceModule module, Provider<ActivationApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * Equivalent to the constructor; no Provider lookup happens until get.
   */
  public static UpgradeDataSourceFactory create(ServiceModule module,
      Provider<ActivationApi> provider) {
    return new UpgradeDataSourceFactory(module, provider);
  }

  public static UpgradeDataSource provide(ServiceModule instance, ActivationApi api) {
    // Static route without a factory instance; the result passes through Preconditions.e.
    return Preconditions.e(instance.upgradeDataSource(api));
  }

  @Override
  public UpgradeDataSource get() {
    // A fresh ActivationApi is requested on each call, and nothing is kept between calls.
    return provide(module, provider.get());
  }
}
