/*
 * Wraps a value that may be absent, where null means absent and one shared instance stands for
 * empty.
 */
package lazy;

import java.util.NoSuchElementException;
import java.util.function.Consumer;

/**
 * A holder of a value that may be absent.
 */
public final class Lazy<T> {
    /**
     * One empty instance serves every type; empty() casts it, and the cast cannot fail since it
     * holds no value.
     */
    private static final Lazy<?> EMPTY = new Lazy<>(null);

    private final T value;

    private Lazy(T value) {
        this.value = value;
    }

    public static <T> Lazy<T> of(T value) {
        // Null gives the shared empty instance, so of(null) returns the same object as empty().
        return value == null ? empty() : new Lazy<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Lazy<T> empty() {
        return (Lazy<T>) EMPTY;
    }

    /**
     * Throws NoSuchElementException when absent; check isInitialized or use ifPresent first.
     */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isInitialized() {
        return value != null;
    }

    public void ifPresent(Consumer<? super T> action) {
        if (value != null) {
            action.accept(value);
        }
    }

    /**
     * Behaves exactly as ifPresent.
     */
    public void ifInitialized(Consumer<? super T> action) {
        ifPresent(action);
    }

    public void ifPresentOrElse(Consumer<? super T> action, Runnable emptyAction) {
        if (value != null) {
            action.accept(value);
        } else {
            emptyAction.run();
        }
    }
}
