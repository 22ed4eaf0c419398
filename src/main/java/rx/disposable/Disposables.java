package rx.disposable;

import java.util.Objects;

import internal.EmptyDisposable;
import functions.Functions;

/**
 * Utilities for working with Disposables.
 */
public final class Disposables {

    /**
     * Get the singleton instance of a Disposable that is the disposed state.
     * @return the Disposable instance
     */
    public static Disposable disposed() {
        // Returns one shared instance, never a new object per call.
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Constructs a Disposable that does nothing when disposed.
     * @return the new Disposable instance
     */
    public static Disposable noOp() {
        // Unlike disposed(), this returns a fresh, not-yet-disposed instance on every call.
        return fromRunnable(Functions.EMPTY_RUNNABLE);
    }

    /**
     * Constructs a Disposable with the given Runnable that runs when disposed.
     * @param run the runnable instance, not null
     * @return the new Disposable instance
     */
    public static Disposable fromRunnable(Runnable run) {
        Objects.requireNonNull(run, "run is null");

        return new RunnableDisposable(run);
    }

}
