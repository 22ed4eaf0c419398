/*
 * Receives a token info fetch outcome: an error status, no network, or the token list.
 */
package token.info;

import com.melrario.authenticator.domain.gate.newactivation.AllTokenInfoModel;

import java.util.List;

public interface TokenInfoCallback {
    void onError(Integer status);
    void onNetworkUnavailable();
    void onSuccess(List<AllTokenInfoModel> tokenList);
}
