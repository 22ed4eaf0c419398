/*
 * Contract for requesting a server signature over data with a service credential and a signing
 * mode.
 */
package account.request;

public interface SignDataRequester {

    void loadSignData(String serviceId, String credentialId, String dataToSign, Integer signingMode, SignDataCallback callback);

}
