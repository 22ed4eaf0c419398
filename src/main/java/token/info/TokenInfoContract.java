/*
 * Requests info for the given tokens of an account and reports the result through a callback.
 */
package token.info;

import com.melrario.authenticator.domain.gate.newactivation.TokenModel;

import java.util.List;

public interface TokenInfoContract {
    void fetchAllTokens(String accountId, List<TokenModel> tokens, TokenInfoCallback callback);
}
