/*
 * Reads a user map from a CTAP2 request into public fields and writes the same map back out for a
 * reply. fromCbor requires id to be present as a byte string. It reads name, displayName and icon
 * through RelyingParty.text, which returns null for an absent key and throws CtapException when
 * the key holds a non-text value. fromCbor fills this object and returns it, so a new instance can
 * be parsed and used in one expression. userId is never read or written by this class's methods.
 */
package fido.ctap2.msg;

import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.MajorType;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.UnicodeString;

import fido.ctap2.errors.CtapErrorCode;

import com.melrario.authenticator.fido.ctap2.CtapException;

/**
 * The user of a MakeCredential request or GetAssertion reply: CBOR map {"id", "name"?,
 * "displayName"?, "icon"?}. userId is the stored account's own id and is not encoded.
 */
public class UserEntity {
    public byte[] id;
    public String userId;
    public String name;
    public String displayName;
    public String icon;

    public UserEntity fromCbor(DataItem item) throws CtapException {
        if (item == null) {
            throw new CtapException("MakeCredential request with 'user' parameter is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
        }
        if (!item.getMajorType().equals(MajorType.MAP)) {
            throw new CtapException("'user' item is of type NOT a MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
        }
        Map map = (Map) item;
        // Unlike the text fields, an absent id is an error, and it is reported as a missing
        // parameter rather than a type fault.
        DataItem idItem = map.get(new UnicodeString("id"));
        if (idItem == null) {
            throw new CtapException("UserEntity with 'id' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
        }
        if (!idItem.getMajorType().equals(MajorType.BYTE_STRING)) {
            throw new CtapException("UserEntity with 'id' field is not from type BYTE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
        }
        // The bytes are taken as given, with no length check, so an empty byte string is accepted
        // as an id.
        this.id = ((ByteString) idItem).getBytes();
        this.name = RelyingParty.text(map, "name");
        this.displayName = RelyingParty.text(map, "displayName");
        this.icon = RelyingParty.text(map, "icon");
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * Only non-null fields are written, and userId is never written. A user parsed from {"id":
     * h'01'} therefore encodes back to a one-entry map.
     */
    public DataItem encode() {
        Map map = new Map();
        if (this.id != null) {
            map.put(new UnicodeString("id"), new ByteString(this.id));
        }
        if (this.name != null) {
            map.put(new UnicodeString("name"), new UnicodeString(this.name));
        }
        if (this.displayName != null) {
            map.put(new UnicodeString("displayName"), new UnicodeString(this.displayName));
        }
        if (this.icon != null) {
            map.put(new UnicodeString("icon"), new UnicodeString(this.icon));
        }
        return map;
    }
}
