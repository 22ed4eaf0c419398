package keys;

import app.errors.ErrorCode;

/**
 * The signature a signer made, or why it made none.
 */
public interface KeyCallback {
    void onSuccess(byte[] signature);

    void onFailure(ErrorCode error);
}
