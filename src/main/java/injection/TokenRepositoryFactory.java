/*
 * Static helper returning ApplicationModule.tokenRepository through Preconditions.e, with no
 * Provider or Factory instance.
 */
package injection;

import dagger.internal.Preconditions;
import repository.TokenRepository;

public final class TokenRepositoryFactory {
  public static TokenRepository provide(ApplicationModule instance) {
    return Preconditions.e(instance.tokenRepository());
  }
}
