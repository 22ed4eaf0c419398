package app.schedulers;

import if_.n_2;
import if_.o_2;

import java.util.concurrent.Executor;

import ve.m_2;
import ye.e_2;

public final class Schedulers {

    static final class SchedulerInitializer implements e_2<m_2> {
        @Override public m_2 get() {
            return TrampolineHolder.scheduler;
        }
    }

    /**
     * Holder classes are initialised on first access, so each scheduler is created only when its
     * supplier's get() first runs.
     */
    static final class TrampolineHolder {
        static final m_2 scheduler = new if_.g_2();
    }

    final static class MainSupplier implements e_2<m_2> {
        @Override
        public m_2 get() {
            return ImmediateHolder.scheduler;
        }
    }

    final static class ImmediateHolder {
        final static m_2 scheduler = new if_.f_2();
    }

    final static class IoSupplier implements e_2<m_2> {
        @Override
        public m_2 get() {
            return IoHolder.scheduler;
        }
    }

    final static class IoHolder {
        final static m_2 scheduler = new if_.b_2();
    }

    final static class ComputationSupplier implements e_2<m_2> {
        @Override
        public m_2 get() {
            return SerialHolder.scheduler;
        }
    }

    final static class SerialHolder {
        final static m_2 scheduler = new n_2();
    }

    static final m_2 mainScheduler = mf.a_2.i(new ComputationSupplier());

    public final static m_2 getMainScheduler() {
        return mf.a_2.t(mainScheduler);
    }

    static final m_2 ioScheduler = mf.a_2.f(new IoSupplier());

    public final static m_2 getIoScheduler() {
        return mf.a_2.p(ioScheduler);
    }

    static final m_2 computationScheduler = mf.a_2.g(new MainSupplier());

    // Runs after the scheduler fields above have been initialized
    static {
        o_2.g();
        mf.a_2.h(new SchedulerInitializer());
    }

    public final static m_2 getComputationScheduler() {
        return mf.a_2.r(computationScheduler);
    }

    /**
     * The executor and both flags are passed through unchanged.
     */
    public final static m_2 createScheduler(Executor executor, boolean interruptibleWorker, boolean fair) {
        return mf.a_2.e(executor, interruptibleWorker, fair);
    }
}
