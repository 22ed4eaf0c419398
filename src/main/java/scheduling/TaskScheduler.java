package scheduling;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import ve.b_2;

import rx.disposable.c_2;

public class TaskScheduler {

    /**
     * Volatile so that the double-checked creation in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TaskScheduler instance;

    private HashMap<Runnable, c_2> tasks = new HashMap<>();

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
        b_2.e(command)
                .h(nf.a_2.d())
                .f();
        return true;
    }

    public final boolean executeDelayed(java.lang.Runnable command, long delay) {
        // Keyed by the Runnable, so scheduling the same command again replaces the stored entry.
        tasks.put(command, b_2.e(command)
                .h(nf.a_2.d())
                .c(delay, TimeUnit.MILLISECONDS)
                .f());
        return true;
    }

    public final boolean cancel(Runnable command) {
        c_2 disposable = tasks.get(command);
        if (disposable != null && !disposable.i()) {
            disposable.e();
            tasks.remove(command);
        }
        return true;
    }
}
