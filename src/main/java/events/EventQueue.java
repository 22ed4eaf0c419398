/*
 * Keeps one event in flight: enqueue dispatches the head at once when idle, dispatch arms a timer,
 * and the owner calls drain when the event ends to start the next. The lock guards deque, current
 * and timer; onSuccess and onFailure run outside it, so they may enqueue or drain.
 */
package events;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Runs queued events one at a time: onSuccess dispatches the head, drain() ends it and dispatches
 * the next; an event not drained within its timeout goes to onFailure.
 */
public abstract class EventQueue<E> {
    private final ArrayDeque<E> queue = new ArrayDeque<>();
    private E current;
    private Disposable timer;
    private boolean released;

    protected abstract int getTimeout(E event);

    protected abstract void onSuccess(E event);

    protected abstract void onFailure(E event);

    public void enqueue(E event) {
        synchronized (this) {
            if (released) {
                return;
            }
            queue.add(event);
            if (current != null) {
                return;
            }
        }
        next();
    }

    public void drain() {
        synchronized (this) {
            stopTimer();
            current = null;
        }
        next();
    }

    public synchronized void release() {
        released = true;
        stopTimer();
        queue.clear();
        current = null;
    }

    private void next() {
        E event;
        synchronized (this) {
            if (released || current != null || queue.isEmpty()) {
                return;
            }
            event = queue.poll();
            current = event;
            // Completable.timer fires on RxJava's computation scheduler, so onFailure runs on that
            // thread.
            timer = Completable.timer(getTimeout(event), TimeUnit.MILLISECONDS)
                    .subscribe(() -> onTimeout(event));
        }
        onSuccess(event);
    }

    private void onTimeout(E event) {
        synchronized (this) {
            // A timer firing after drain or release finds another or no current event and is
            // ignored.
            if (current != event) {
                return;
            }
        }
        // A timeout only reports; current stays set, so nothing more is dispatched until drain.
        onFailure(event);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }
}
