/*
 * Lets HttpClient report how a send ended: a response, no connection before sending, or a failed
 * request.
 */
package fidohttp;

import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoResponseModel;

/**
 * The outcome of one HttpClient.send.
 */
public interface HttpCallback {
    void onSuccess(HttpFidoResponseModel response);

    void onNoNetwork();

    void onError();
}
