package vallatec;

import com.melrario.authenticator.domain.gate.locallog.FetchLocalVallaTecResponseModel;

public interface FetchLogCallback {

    void onSuccess(FetchLocalVallaTecResponseModel response);

    /**
     * Called only from the connectivity check made before any request is sent.
     */
    void onNoNetwork();

    void onError();

}
