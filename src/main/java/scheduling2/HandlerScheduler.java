/*
 * Runs Runnables on an Android Handler's thread by posting them as delayed Messages.
 * HandlerScheduler posts them directly. Each HandlerWorker from c() tags its Messages with itself,
 * so its e() can remove all of them at once and then refuse new ones. Both wrap the task in a
 * ScheduledRunnable, which is also the returned handle: its e() withdraws that one callback, and
 * its run() passes any Throwable to mf.a_2.q instead of letting it escape on the Handler's thread.
 */
package scheduling2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ve.m_2;

final class HandlerScheduler extends m_2 {

    private final Handler handler;
    /**
     * When true, each Message is marked asynchronous, so synchronization barriers in the Handler's
     * Looper do not hold it back.
     */
    private final boolean async;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public m_2.c_2 c() {
        return new HandlerWorker(handler, async);
    }

    @Override
    @SuppressLint("NewApi")
    public we.c_2 e(Runnable run, long delay, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");

        run = mf.a_2.s(run);
        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        Message message = Message.obtain(handler, scheduled);
        if (async) {
            message.setAsynchronous(true);
        }
        // TimeUnit.toMillis truncates, so a delay of 1500 microseconds is posted as 1 ms and one
        // of 500 microseconds as 0 ms.
        handler.sendMessageDelayed(message, unit.toMillis(delay));

        return scheduled;
    }

    private static final class HandlerWorker extends m_2.c_2 {
        private final Handler handler;
        private final boolean async;

        /**
         * Volatile because e() may run on a different thread than c(), and its write must be seen
         * by c()'s checks.
         */
        private volatile boolean disposed;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @SuppressLint("NewApi")
        @Override
        public we.c_2 c(Runnable run, long delay, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");

            if (disposed) {
                return we.b_2.a();
            }

            run = mf.a_2.s(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
            Message message = Message.obtain(handler, scheduled);
            // The worker is the Message token that removeCallbacksAndMessages(this) in e()
            // matches.
            message.obj = this;
            if (async) {
                message.setAsynchronous(true);
            }

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Disposed while posting: withdraw the message again
            if (disposed) {
                // This second check catches e() running between the first check and the post,
                // since its removal could then have missed this Message.
                handler.removeCallbacks(scheduled);
                return we.b_2.a();
            }

            return scheduled;
        }

        @Override
        public void e() {
            disposed = true;
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override
        public boolean i() {
            return disposed;
        }
    }

    private static final class ScheduledRunnable implements Runnable, we.c_2 {
        private final Handler handler;
        private final Runnable runnable;

        private volatile boolean disposed;

        ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void e() {
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean i() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                mf.a_2.q(t);
            }
        }
    }
}
