package host;

import androidkeystore.AndroidKeyStoreProvider;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part that a plain JVM lacks: Android's runtime installs a default uncaught-exception
 * handler in every app process before Application.onCreate, and App chains to it; and the device
 * provides the "AndroidKeyStore" JCA provider (here the stand-in of stubs/java). Registered as a
 * surefire listener (app/pom.xml).
 */
public class AndroidRuntimeDefaults extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        AndroidKeyStoreProvider.install();
    }
}
