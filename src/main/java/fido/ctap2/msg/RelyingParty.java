package fido.ctap2.msg;

import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.MajorType;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.UnicodeString;

import fido.ctap2.errors.CtapErrorCode;

import com.melrario.authenticator.fido.ctap2.CtapException;

/**
 * The relying party of a MakeCredential request: CBOR map {"id", "name"?, "icon"?}. origin is not
 * part of the CBOR map; a remote signer passes it on.
 */
public class RelyingParty {
    public String id;
    public String name;
    public String icon;
    public String origin;

    public RelyingParty fromCbor(DataItem item) throws CtapException {
        if (item == null) {
            throw new CtapException("MakeCredential request with 'rp' parameter is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
        }
        if (!item.getMajorType().equals(MajorType.MAP)) {
            throw new CtapException("'rp' item is of type NOT a MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
        }
        Map map = (Map) item;
        this.id = text(map, "id");
        if (this.id == null) {
            throw new CtapException("RelyingParty with 'id' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
        }
        this.name = text(map, "name");
        this.icon = text(map, "icon");
        return this;
    }

    /** The display name, or the id when the request gave none. */
    public String getName() {
        return name != null ? name : id;
    }

    static String text(Map map, String key) throws CtapException {
        DataItem value = map.get(new UnicodeString(key));
        if (value == null) {
            return null;
        }
        if (!value.getMajorType().equals(MajorType.UNICODE_STRING)) {
            throw new CtapException(String.format("'%s' field is not from type UNICODE_STRING.", key), CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
        }
        return ((UnicodeString) value).getString();
    }
}
