package injection;

import dagger.internal.Preconditions;
import token.TokenRepository;

/**
 * Static-only: the caller passes the ApplicationModule directly; nothing is resolved here.
 */
public final class TokenRepositoryFactory {
  public static TokenRepository provide(ApplicationModule instance) {
    return Preconditions.e(instance.tokenRepository());
  }
}
