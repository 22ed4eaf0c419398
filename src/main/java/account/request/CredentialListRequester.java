/*
 * Contract for loading one numbered page of a service's credentials into a callback.
 */
package account.request;

public interface CredentialListRequester {

    void loadCredentials(String serviceId, Integer pageNumber, CredentialListCallback callback);

}
