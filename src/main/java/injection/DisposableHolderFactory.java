/*
 * Static helper returning ApplicationModule.disposableHolder through Preconditions.e, with no
 * Provider or Factory instance.
 */
package injection;

import app.injection.DisposableHolder;
import dagger.internal.Preconditions;

public final class DisposableHolderFactory {
  public static DisposableHolder provide(ApplicationModule instance) {
    return Preconditions.e(instance.disposableHolder());
  }
}
