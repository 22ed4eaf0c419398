/*
 * Writes the DisposableHolder and ValidationService straight into a TokenValidator's public
 * fields, acting as a field injector.
 */
package fido.validation;

import app.injection.DisposableHolder;
import validationapi.ValidationService;

public final class TokenValidatorInjector{

    public static void injectGateway(TokenValidator target, DisposableHolder value) {
        target.gateway = value;
    }
    public static void injectBus(TokenValidator target, ValidationService value) {
        target.bus = value;
    }
}
