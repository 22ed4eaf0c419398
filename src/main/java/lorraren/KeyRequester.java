package lorraren;

import account.request.CreateKeyCallback;

/**
 * Asks the remote service for a new key.
 */
public interface KeyRequester {
    void createKey(String orgId, String userEmail, String userFirstName, String userMiddleName, String userLastName, String userCode, String userId, String otp, String publicKey, CreateKeyCallback createKeyCallback);
}
