package credential;

import app.errors.ErrorCode;

/**
 * Why a remote credential could not be deleted: the server does not know it, or anything else.
 */
public enum CredentialErrorCode implements ErrorCode {
    NOT_FOUND_THIS_CREDENTIAL,
    OTHER_ERROR
}
