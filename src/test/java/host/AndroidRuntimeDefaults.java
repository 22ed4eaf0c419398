package host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part that a plain JVM lacks: Android's runtime installs a default uncaught-exception
 * handler in every app process before Application.onCreate, and App chains to it. Registered as a
 * surefire listener (app/pom.xml).
 */
public class AndroidRuntimeDefaults extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
    }
}
