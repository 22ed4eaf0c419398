package scheduling2;

import android.os.Handler;
import android.os.Looper;

import ve.m_2;

public final class MainThreadScheduler {
    private static final m_2 SCHEDULER =
            te.a_2.d(MainThreadScheduler::createScheduler);

    private static m_2 createScheduler() throws Exception {
        return Holder.INSTANCE;
    }

    /**
     * Returns the shared scheduler that posts work to the main Looper.
     */
    public static m_2 mainThread() {
        return te.a_2.e(SCHEDULER);
    }

    private static final class Holder {
        /**
         * Created on first use; true makes every posted message asynchronous.
         */
        static final m_2 INSTANCE =
                new HandlerScheduler(new Handler(Looper.getMainLooper()), true);
    }
}
