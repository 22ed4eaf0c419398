/*
 * The list methods keep order and length and turn null elements into null entries; a null list
 * throws NullPointerException in the loop.
 */
package model.convert;

import app.token.TokenRecord;

import java.util.ArrayList;
import java.util.List;

import k9.DeviceRecord;

/**
 * Maps U2F credentials between the app's TokenRecord and the fido1_credential row, field by field
 * in the same order. A null row maps to null.
 */
public class WelriMexConverter {

    /**
     * Passes application id, key handle, key alias, counter, display name and timestamp, in that
     * order, as TokenRecord's six constructor values.
     */
    public TokenRecord toTokenRecord(DeviceRecord record) {
        if (record == null) return null;
        return new TokenRecord(record.getApplicationId(), record.getKeyHandle(), record.getKeyAlias(),
                record.getCounter(), record.getDisplayName(), record.getTimestamp());
    }

    public List<TokenRecord> toTokenRecords(List<DeviceRecord> records) {
        List<TokenRecord> result = new ArrayList<>();
        for (DeviceRecord record : records) result.add(toTokenRecord(record));
        return result;
    }

    /**
     * Passes serial number, issuer, label, crypto counter, seed and timestamp, in that order, as
     * DeviceRecord's six constructor values.
     */
    public DeviceRecord toDeviceRecord(TokenRecord token) {
        if (token == null) return null;
        return new DeviceRecord(token.getSerialNumber(), token.getIssuer(), token.getLabel(),
                token.getCryptoCounter(), token.getSeed(), token.getTimestamp());
    }

    public List<DeviceRecord> toDeviceRecords(List<TokenRecord> tokens) {
        List<DeviceRecord> result = new ArrayList<>();
        for (TokenRecord token : tokens) result.add(toDeviceRecord(token));
        return result;
    }
}
