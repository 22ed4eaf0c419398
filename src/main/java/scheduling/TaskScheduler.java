package scheduling;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TaskScheduler {

    /**
     * Volatile so that the double-checked creation in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TaskScheduler instance;

    private HashMap<Runnable, Disposable> tasks = new HashMap<>();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) instance = new TaskScheduler();
            }
        }
        return instance;
    }

    /**
     * Nothing is stored for these tasks, so cancel cannot reach them.
     */
    public final boolean execute(java.lang.Runnable command) {
        Completable.fromRunnable(command)
                .subscribeOn(Schedulers.single())
                .subscribe();
        return true;
    }

    public final boolean executeDelayed(java.lang.Runnable command, long delay) {
        // Keyed by the Runnable, so scheduling the same command again replaces the stored entry.
        tasks.put(command, Completable.fromRunnable(command)
                .subscribeOn(Schedulers.single())
                .delay(delay, TimeUnit.MILLISECONDS)
                .subscribe());
        return true;
    }

    public final boolean cancel(Runnable command) {
        Disposable disposable = tasks.get(command);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            tasks.remove(command);
        }
        return true;
    }
}
