/*
 * Holds a set of Disposables and disposes them all at once. Afterwards it stays disposed, and
 * anything added later is disposed immediately instead of stored. The volatile disposed flag gives
 * a lock-free early exit, and each mutation rechecks it inside synchronized(this), so add, remove
 * and dispose never touch the set concurrently. dispose detaches the set under the lock and
 * disposes the members outside it, so their dispose calls run without holding the monitor.
 */
package rx.disposable;

import io.reactivex.rxjava3.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import util.DisposableSet;
import exceptions.ErrorUtils;
import util.ExceptionHelper;

/**
 * A Disposable container that can hold onto multiple other Disposables.
 * <p>
 * Thread-safe.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {

    /** Set holding the disposables. */
    DisposableSet<Disposable> disposables;

    /** Indicates whether the object has been disposed or not. */
    volatile boolean disposed;

    @Override
    public boolean delete(Disposable disposable) {
        // remove returns false once this composite is disposed or when the item is absent, so only
        // a member actually removed here gets disposed.
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");

        // Double-checked: the unlocked read skips the lock once disposed, and the locked read
        // catches a dispose that happened in between.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    DisposableSet<Disposable> set = disposables;
                    if (set != null && set.remove(disposable)) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    @Override
    public boolean add(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");

        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    DisposableSet<Disposable> o = disposables;
                    // The set is created lazily on the first add, so a composite that never
                    // receives anything allocates no set.
                    if (o == null) {
                        o = new DisposableSet<>();
                        disposables = o;
                    }
                    o.add(disposable);
                    return true;
                }
            }
        }
        // Reached only when already disposed; the incoming item is disposed at once rather than
        // stored, and false tells the caller it was not kept.
        disposable.dispose();
        return false;
    }

    void disposeAll(DisposableSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // Works on a toArray snapshot and skips entries that are not Disposable. Each failure is
        // reported and collected so that every remaining member is still disposed before anything
        // is thrown. For example, one failure is rethrown through wrapOrThrow, while two failures
        // are thrown together as a CompositeException.
        for (Object o : set.toArray()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable ex) {
                    ErrorUtils.report(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    /**
     * Dispose all contained disposables and remove them from this composite
     * Disposable.
     */
    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        DisposableSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // Setting the flag and clearing the field together under the lock lets exactly one
            // caller obtain the set, so each member is disposed by a single dispose call.
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
