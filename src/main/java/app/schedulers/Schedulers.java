/*
 * Static pass-through getters that hand back RxJava's shared main-thread, I/O and computation
 * schedulers, plus a factory that wraps any Executor as a Scheduler; the class keeps no state of
 * its own.
 */
package app.schedulers;

import java.util.concurrent.Executor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;

/**
 * The app's scheduler getters over RxJava's Schedulers; each returns what its name says.
 */
public final class Schedulers {

    public final static Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }

    public final static Scheduler getIoScheduler() {
        return io.reactivex.rxjava3.schedulers.Schedulers.io();
    }

    public final static Scheduler getComputationScheduler() {
        return io.reactivex.rxjava3.schedulers.Schedulers.computation();
    }

    /**
     * Both flags go straight to Schedulers.from: interruptibleWorker lets disposal interrupt a
     * running task's thread, and fair submits each task to the executor separately.
     */
    public final static Scheduler createScheduler(Executor executor, boolean interruptibleWorker, boolean fair) {
        return io.reactivex.rxjava3.schedulers.Schedulers.from(executor, interruptibleWorker, fair);
    }
}
