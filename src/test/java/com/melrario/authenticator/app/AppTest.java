/*
 * Checks that the application built from the manifest is the App that App.getApp returns and that
 * its component and injector exist. It also checks that App.Companion.isForeground follows the
 * process lifecycle: true after ON_START and false after ON_STOP.
 */
package com.melrario.authenticator.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void applicationFromManifestBuildsComponentInjectsItselfAndFollowsTheProcess() {
        // The assignment throws a ClassCastException unless the manifest's application class is
        // App.
        App app = ApplicationProvider.getApplicationContext();
        assertSame(app, App.getApp());
        assertNotNull(App.getComponent());
        assertNotNull(app.androidInjector());

        // ProcessLifecycleOwner's lifecycle is a LifecycleRegistry, so the test can send events to
        // it directly without starting an activity.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(App.Companion.isForeground());
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertFalse(App.Companion.isForeground());
    }
}
