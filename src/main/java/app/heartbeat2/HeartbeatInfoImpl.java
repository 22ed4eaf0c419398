/*
 * Answers heartbeat status queries from a HeartbeatStorage, registered as a component that needs a
 * Context and a set of CtapCommand. getComponent declares those dependencies, and its factory
 * builds the instance through the private constructor, which supplies a provider calling
 * HeartbeatStorage.getInstance. getStatus checks the SDK and global heartbeats at the current time
 * and folds the two answers into one Scope.
 */
package app.heartbeat2;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import provider.Provider;

import component.ComponentBuilder;
import component.ComponentContainer;
import component.Dependency;
import component.LazyProvider;

public class HeartbeatInfoImpl implements HeartbeatInfo {
    private static final ThreadFactory threadFactory;
    private Provider<HeartbeatStorage> store;

    private HeartbeatInfoImpl(Context context, Set<CtapCommand> set) {
        // The pool keeps no core threads and at most one thread, which ends after 30 idle seconds;
        // its threads come from threadFactory with a fixed name.
        this(new LazyProvider(() -> createStore(context)), set, new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory));
    }

    static {
        threadFactory = (runnable -> new Thread(runnable, "heartbeat-information-executor"));
    }

    public static ComponentBuilder<HeartbeatInfo> getComponent() {
        return ComponentBuilder.builder(HeartbeatInfo.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.setOf(CtapCommand.class))
                .factory(componentContainer->
                        createInstance(componentContainer)).build();
    }

    private static HeartbeatInfo createInstance(ComponentContainer componentContainer) {
        return new HeartbeatInfoImpl(componentContainer.get(Context.class), componentContainer.getSet(CtapCommand.class));
    }

    private static HeartbeatStorage createStore(Context context) {
        return HeartbeatStorage.getInstance(context);
    }

    @Override
    public Scope getStatus(String name) {
        // One timestamp serves both checks, so they judge the same moment. Example: SDK due but
        // global not due gives SDK, both due gives COMBINED, and neither gives NONE.
        long currentTimeMillis = System.currentTimeMillis();
        boolean sdkHeartbeatDue = this.store.get().isSdkHeartbeatDue(name, currentTimeMillis);
        boolean globalHeartbeatDue = this.store.get().isGlobalHeartbeatDue(currentTimeMillis);
        if (sdkHeartbeatDue && globalHeartbeatDue) {
            return Scope.COMBINED;
        }
        if (globalHeartbeatDue) {
            return Scope.GLOBAL;
        }
        if (sdkHeartbeatDue) {
            return Scope.SDK;
        }
        return Scope.NONE;
    }

    HeartbeatInfoImpl(Provider<HeartbeatStorage> storeProvider, Set<CtapCommand> set, Executor executor) {
        this.store = storeProvider;
    }
}
