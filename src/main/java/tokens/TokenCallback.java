/*
 * Receives the result of a token fetch: a token list, an error code, or no network.
 */
package tokens;

import com.melrario.authenticator.domain.gate.newactivation.TokenModel;

import java.util.List;

public interface TokenCallback {
    void onSuccess(List<TokenModel> tokens);
    void onError(Integer errorCode);
    void onNetworkUnavailable();
}
