/*
 * The two failure kinds of token validation, usable wherever an ErrorCode is expected.
 */
package fido.validation;

import app.errors.ErrorCode;

public enum ValidationError implements ErrorCode {
    INVALID_TOKEN, OTHER_EXCEPTION,

}
