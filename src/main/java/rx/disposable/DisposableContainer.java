package rx.disposable;

/**
 * In CompositeDisposable, all three methods throw on a null argument and return false once the
 * container is disposed.
 */
public interface DisposableContainer {
    /**
     * Adds a disposable to this container or disposes it right away if the
     * container has been disposed.
     * @param d the disposable to add, not null
     * @return true if successful, false if this container has been disposed
     */
    boolean add(Disposable d);

    /**
     * Removes the disposable without calling dispose() on it.
     * @param d the disposable to remove, not null
     * @return true if successful, false if the set didn't contain d.
     */
    boolean remove(Disposable d);

    /**
     * Removes and disposes the given disposable if it is part of this
     * container.
     * @param d the disposable to delete, not null
     * @return true if the operation was successful
     */
    boolean delete(Disposable d);
}
