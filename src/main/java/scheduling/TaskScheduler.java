/*
 * Process-wide runner that hands Runnables to RxJava's shared single-thread scheduler, either at
 * once or after a delay in milliseconds. Delayed tasks are kept by their Runnable in a map guarded
 * by its own lock, so cancel can dispose one before it runs. Every public method returns true.
 */
package scheduling;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TaskScheduler {

    private static volatile TaskScheduler instance;

    private HashMap<Runnable, Disposable> tasks = new HashMap<>();

    private TaskScheduler() {
    }

    /**
     * Double-checked locking: the volatile field makes the built instance visible to threads that
     * skip the lock.
     */
    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) instance = new TaskScheduler();
            }
        }
        return instance;
    }

    /**
     * The subscription is not kept, so work started here cannot be cancelled.
     */
    public final boolean execute(java.lang.Runnable command) {
        Completable.fromRunnable(command)
                .subscribeOn(Schedulers.single())
                .subscribe();
        return true;
    }

    public final boolean executeDelayed(java.lang.Runnable command, long delay) {
        // A one-element array lets the doFinally lambda read the Disposable that is only assigned
        // once subscribe returns.
        final Disposable[] holder = new Disposable[1];
        synchronized (tasks) {
            holder[0] = Completable.fromRunnable(command)
                    .subscribeOn(Schedulers.single())
                    .delaySubscription(delay, TimeUnit.MILLISECONDS)
                    .doFinally(() -> {
                        synchronized (tasks) {
                            // Two-argument remove drops the entry only if it still maps to this
                            // Disposable, so a newer schedule of the same Runnable is kept.
                            tasks.remove(command, holder[0]);
                        }
                    })
                    .subscribe();
            // Scheduling the same Runnable again replaces its entry, so cancel then reaches only
            // the latest one.
            tasks.put(command, holder[0]);
        }
        return true;
    }

    public final boolean cancel(Runnable command) {
        synchronized (tasks) {
            Disposable disposable = tasks.get(command);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                tasks.remove(command);
            }
        }
        return true;
    }
}
