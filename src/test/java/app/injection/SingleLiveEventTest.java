/*
 * Checks that SingleLiveEvent hands a value to an observer once. A second observer added after
 * setValue, writing to the same list, receives nothing, so the list holds "once" exactly one time.
 */
package app.injection;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleLiveEventTest {

    @Test
    public void aValueReachesTheObserverOnceAndNotAgainOnResubscribe() {
        // The registry is set to RESUMED in the initializer so that observers count as active as
        // soon as they register; LiveData does not call observers of an owner that is not yet
        // started.
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);
            { registry.setCurrentState(Lifecycle.State.RESUMED); }
            @Override public Lifecycle getLifecycle() { return registry; }
        };
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> seen = new ArrayList<>();
        event.observe(owner, seen::add);
        event.setValue("once");
        event.observe(owner, seen::add);
        assertEquals(List.of("once"), seen);
    }
}
