/*
 * Translates sessions between ApiSession and TokenRecord by passing seventeen getter results
 * positionally into the other type's constructor, with no conversion of any value; a null input
 * gives a null result.
 */
package mapping;

import api.ApiSession;

import app.model.TokenRecord;

import mapper.BaseMapper;

public class SessionMapper extends BaseMapper<ApiSession, TokenRecord> {
    @Override
    public TokenRecord map(ApiSession item) {
        if (item == null) return null;
        // The seventeen arguments must stay in the TokenRecord constructor's order; a slip between
        // two fields of the same type would still compile and would silently swap their values.
        return new TokenRecord(
                item.getId(),
                item.getToken(),
                item.getStatus(),
                item.getStatusText(),
                item.getStatusColor(),
                item.getWorkspaceName(),
                item.getWorkspaceIcon(),
                item.getWorkspaceId(),
                item.getWorkspaceType(),
                item.getFirstName(),
                item.getLastName(),
                item.getTokenId(),
                item.getCryptoCounter(),
                item.getTokenType(),
                item.getTokenVerification(),
                item.getTokenPolicyId(),
                item.getTokenPolicyName()
        );
    }

    @Override
    public ApiSession reverseMap(TokenRecord dbItem) {
        if (dbItem == null) return null;
        // The reverse direction reads its own set of seventeen TokenRecord getters, in the
        // ApiSession constructor's order, rather than the names map reads from ApiSession.
        return new ApiSession(
                dbItem.getSerial(),
                dbItem.getLabel(),
                dbItem.getStatus(),
                dbItem.getIssuer(),
                dbItem.getAccount(),
                dbItem.getColor(),
                dbItem.getVersion(),
                dbItem.getRevision(),
                dbItem.getWorkspace(),
                dbItem.getSeed(),
                dbItem.getChallenge(),
                dbItem.getNonce(),
                dbItem.getExpiresAt(),
                dbItem.getType(),
                dbItem.getVerification(),
                dbItem.getPublicKey(),
                dbItem.getRegistration()
        );
    }
}
