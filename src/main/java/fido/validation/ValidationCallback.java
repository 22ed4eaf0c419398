/*
 * Receives a token validation outcome: offline, the server's response model, or a ValidationError
 * classifying the failure.
 */
package fido.validation;

import com.melrario.authenticator.domain.gate.validation.ValidationResponseModel;

public interface ValidationCallback {
    void onNoNetwork();

    void onSuccess(ValidationResponseModel validationResponseModel);

    void onError(ValidationError error);
}
