/*
 * Sets a PairingInteractor's public gateway and bus fields directly, acting as a field injector
 * for those two dependencies.
 */
package fido.pairing2;

import app.injection.DisposableHolder;
import app.pairing.usecase.PairingService;

public final class PairingInjector{

    public static void injectGateway(PairingInteractor target, DisposableHolder value) {
        target.gateway = value;
    }
    public static void injectBus(PairingInteractor target, PairingService value) {
        target.bus = value;
    }
}
