/*
 * Contract for deleting one credential of a service, with the outcome reported through a
 * DeleteCredentialCallback.
 */
package account.request;

public interface CredentialDeleter {

    void deleteCredential(String credentialId, String serviceId, DeleteCredentialCallback callback);
}
