/*
 * Lets scheduler creation and scheduler lookup pass through optional replacement functions held in
 * two volatile static fields. initScheduler calls the supplier directly when no init handler is
 * set, and otherwise hands the supplier itself to the handler. onScheduler returns the scheduler
 * unchanged, or the handler's result when a handler is set. Both entry points reject a null
 * argument first, and exceptions thrown by handlers or suppliers are rethrown through
 * ExceptionHelper.wrapOrThrow.
 */
package rx.schedulers;

import java.util.Objects;
import java.util.concurrent.Callable;

import rx.core.Scheduler;

import rx.internal.ExceptionHelper;

import rx.functions.Function;

public final class RxSchedulerHooks {
    private static volatile Function<Callable<Scheduler>, Scheduler> initHandler;
    private static volatile Function<Scheduler, Scheduler> handler;

    static <T, R> R applyHandler(Function<T, R> handler, T param) {
        try {
            return handler.apply(param);
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    static Scheduler applyInitHandler(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> schedulerCallable) {
        Scheduler scheduler = applyHandler(handler, schedulerCallable);
        Objects.requireNonNull(scheduler, "Scheduler Callable returned null");
        return scheduler;
    }

    static Scheduler callInitScheduler(Callable<Scheduler> supplier) {
        try {
            Scheduler scheduler = supplier.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public static Scheduler initScheduler(Callable<Scheduler> supplier) {
        Objects.requireNonNull(supplier, "scheduler == null");
        // The volatile field is read once into a local, so the null check and the call use the
        // same handler even if the field changes in between.
        Function<Callable<Scheduler>, Scheduler> handler = initHandler;
        if (handler == null) {
            return callInitScheduler(supplier);
        }
        return applyInitHandler(handler, supplier);
    }

    public static Scheduler onScheduler(Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        Function<Scheduler, Scheduler> handler = RxSchedulerHooks.handler;
        if (handler == null) {
            return scheduler;
        }
        return applyHandler(handler, scheduler);
    }
}
