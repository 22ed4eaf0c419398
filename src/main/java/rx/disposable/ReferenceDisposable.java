package rx.disposable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An abstract Disposable that manages a single resource referenced via an AtomicReference.
 * @param <T> the resource type
 */
abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    /**
     * Construct a ReferenceDisposable by wrapping the given value.
     * @param value the value to wrap, not null
     */
    ReferenceDisposable(T value) {
        // Null is rejected because a null reference is what marks the disposed state.
        super(Objects.requireNonNull(value, "value is null"));
    }

    /**
     * Called with the wrapped value when the Disposable is disposed.
     * @param value the wrapped value
     */
    protected abstract void onDisposed(T value);

    @Override
    public final void dispose() {
        // The plain get() avoids the atomic swap once disposed. getAndSet(null) makes onDisposed
        // run at most once, even under concurrent dispose() calls.
        if (get() != null) {
            T value = getAndSet(null);
            if (value != null) {
                onDisposed(value);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
