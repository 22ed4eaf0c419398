/*
 * Dagger provider that builds a ValidationSource via ServiceModule.validationSource from an
 * ActivationApi.
 */
package injection;

import api.ActivationApi;
import app.validation.ValidationSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ValidationSourceFactory implements Factory<ValidationSource> {
  private final ServiceModule module;

  private final Provider<ActivationApi> provider;

  public ValidationSourceFactory(ServiceModule module, Provider<ActivationApi> provider) {
    this.module = module;
    this.provider = provider;
  }

  /**
   * Same as the constructor; no Provider lookup happens until get.
   */
  public static ValidationSourceFactory create(ServiceModule module,
      Provider<ActivationApi> provider) {
    return new ValidationSourceFactory(module, provider);
  }

  public static ValidationSource provide(ServiceModule instance, ActivationApi api) {
    // The module result passes through Preconditions.e before being returned.
    return Preconditions.e(instance.validationSource(api));
  }

  @Override
  public ValidationSource get() {
    // Each call re-queries the ActivationApi Provider and the module; this class stores no
    // ValidationSource.
    return provide(module, provider.get());
  }
}
