/*
 * Contract for validating a token; the outcome is delivered to a ValidationCallback.
 */
package fido.validation;

public interface TokenValidationUseCase {

    void validateToken(String uri, ValidationCallback callback);

}
