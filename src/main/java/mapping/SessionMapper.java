package mapping;

import api.ApiSession;

import app.model.TokenRecord;

import mapper.BaseMapper;

/**
 * Both directions pass the same 17 fields in the same order; a new field must be added to both
 * constructors.
 */
public class SessionMapper extends BaseMapper<ApiSession, TokenRecord> {
    @Override
    public TokenRecord map(ApiSession item) {
        // Null maps to null in both directions.
        if (item == null) return null;
        return new TokenRecord(
                item.getSerial(),
                item.getLabel(),
                item.getStatus(),
                item.getIssuer(),
                item.getAccount(),
                item.getColor(),
                item.getVersion(),
                item.getRevision(),
                item.getWorkspace(),
                item.getSeed(),
                item.getChallenge(),
                item.getNonce(),
                item.getExpiresAt(),
                item.getType(),
                item.getVerification(),
                item.getPublicKey(),
                item.getRegistration()
        );
    }

    @Override
    public ApiSession reverseMap(TokenRecord dbItem) {
        if (dbItem == null) return null;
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
