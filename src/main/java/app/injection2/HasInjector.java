/*
 * Implemented by an Application to hand ComponentInjector its AndroidInjector.
 */
package app.injection2;

import dagger.android.AndroidInjector;

public interface HasInjector {
    AndroidInjector<Object> androidInjector();
}
