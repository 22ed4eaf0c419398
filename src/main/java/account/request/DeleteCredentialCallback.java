/*
 * Receives a delete outcome: offline, deleted, or failure with an ErrorCode.
 */
package account.request;

import app.errors.ErrorCode;

public interface DeleteCredentialCallback {
    void onOffline();

    void onDeleted();


    void onFailure(ErrorCode errorCode);


}
