package app.constraints;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import m1.i_2;

import app.constraints.c_2;

import s1.e_2;
import s1.f_2;
import s1.g_2;
import s1.h_2;

import database.p_2;

/**
 * Checks every work item against a fixed set of constraints. Tells the controller which items may
 * run and which may not.
 */
public class ConstraintsTracker implements s1.c_2.a_2 {

    private static final String TAG = i_2.f("WorkConstraintsTracker");

    private final c_2 controller;
    private final s1.c_2[] constraints;
    private final Object lock;

    public ConstraintsTracker(
            Context context,
            x1.a_2 taskExecutor,
            c_2 controller) {
        // The constraints get the application context, so they never hold on to a shorter-lived
        // one.
        Context appContext = context.getApplicationContext();
        this.controller = controller;
        constraints =
                new s1.c_2[]{
                        new s1.a_2(appContext, taskExecutor),
                        new s1.b_2(appContext, taskExecutor),
                        new h_2(appContext, taskExecutor),
                        new s1.d_2(appContext, taskExecutor),
                        new g_2(appContext, taskExecutor),
                        new f_2(appContext, taskExecutor),
                        new e_2(appContext, taskExecutor)
                };
        // Every public method and callback holds this lock, so a callback never sees a
        // half-replaced work list.
        lock = new Object();
    }

    /**
     * Hands the given work list to every constraint.
     *
     * @param workSpecs The current work items.
     */
    public void replace(Iterable<p_2> workSpecs) {
        synchronized (lock) {
            // Detach this callback before the work list is replaced.
            for (s1.c_2 constraint : constraints) {
                constraint.g(null);
            }
            // Replace the work list of each constraint.
            for (s1.c_2 constraint : constraints) {
                constraint.e(workSpecs);
            }
            // Attach this callback again.
            for (s1.c_2 constraint : constraints) {
                constraint.g(this);
            }
        }
    }

    /**
     * Clears the state of every constraint under the lock.
     */
    public void reset() {
        synchronized (lock) {
            for (s1.c_2 constraint : constraints) {
                constraint.f();
            }
        }
    }

    /**
     * Called when constraints report work as met. Only ids that pass every constraint are
     * forwarded, and the list may be empty. With no controller, nothing is reported.
     */
    @Override
    public void a(List<String> workSpecIds) {
        synchronized (lock) {
            List<String> constrainedWorkSpecIds = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                // isConstrained takes the same lock again; Java monitors are reentrant, so this
                // does not block.
                if (isConstrained(workSpecId)) {
                    i_2.c().a(TAG, String.format("Constraints met for %s", workSpecId));
                    constrainedWorkSpecIds.add(workSpecId);
                }
            }
            if (controller != null) {
                controller.d(constrainedWorkSpecIds);
            }
        }
    }

    /**
     * Ids here go to the controller unfiltered.
     */
    @Override
    public void b(List<String> workSpecIds) {
        synchronized (lock) {
            if (controller != null) {
                controller.c(workSpecIds);
            }
        }
    }

    /**
     * Returns {@code true} if no constraint currently holds back the given work.
     *
     * @param workSpecId The work id to test.
     * @return {@code false} as soon as one constraint holds the work back.
     */
    public boolean isConstrained(String workSpecId) {
        // Despite its name, this returns true when nothing holds the work back. The loop stops at
        // the first constraint that does.
        synchronized (lock) {
            for (s1.c_2 constraint : constraints) {
                if (constraint.d(workSpecId)) {
                    i_2.c().a(TAG, String.format("Work %s constrained by %s", workSpecId, constraint.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }
}
