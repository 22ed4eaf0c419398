/*
 * Dagger provider that builds a Fido2UserRepository from ApplicationModule.fido2UserRepository,
 * supplying the Application from its Provider.
 */
package injection;

import android.app.Application;

import app.repository.Fido2UserRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class Fido2UserRepositoryFactory implements Factory<Fido2UserRepository> {
  private final ApplicationModule module;

  /**
   * Supplies the Application; it is read on each get, not at construction.
   */
  private final Provider<Application> provider;

  public Fido2UserRepositoryFactory(ApplicationModule module, Provider<Application> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static Fido2UserRepositoryFactory create(ApplicationModule module,
      Provider<Application> provider) {
    return new Fido2UserRepositoryFactory(module, provider);
  }

  public static Fido2UserRepository provide(ApplicationModule instance, Application application) {
    return Preconditions.e(instance.fido2UserRepository(application));
  }

  @Override
  public Fido2UserRepository get() {
    // Each call asks the module again; whether the same repository comes back depends on
    // ApplicationModule.
    return provide(module, provider.get());
  }
}
