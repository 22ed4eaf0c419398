package fido.ctap2.parser;

import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.MajorType;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.SimpleValue;
import co.nstant.in.cbor.model.UnicodeString;

import fido.ctap2.errors.CtapErrorCode;

import com.melrario.authenticator.fido.ctap2.CtapException;

import java.util.HashMap;

/**
 * extensions (MakeCredential key 6): a map of extension identifiers to inputs. Boolean inputs
 * (such as "hmac-secret": true) are kept; extensions with other inputs are not supported and are
 * left out. Null when absent.
 */
public class ExtensionsParser {
    public static HashMap<String, Boolean> parse(DataItem item) throws CtapException {
        if (item == null) {
            return null;
        }
        if (!item.getMajorType().equals(MajorType.MAP)) {
            throw new CtapException("'extensions' is not from type MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
        }
        Map map = (Map) item;
        HashMap<String, Boolean> extensions = new HashMap<>();
        for (DataItem key : map.getKeys()) {
            if (!key.getMajorType().equals(MajorType.UNICODE_STRING)) {
                throw new CtapException("'extensions' has a key NOT of type UNICODE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
            }
            DataItem value = map.get(key);
            if (SimpleValue.TRUE.equals(value) || SimpleValue.FALSE.equals(value)) {
                extensions.put(((UnicodeString) key).getString(), SimpleValue.TRUE.equals(value));
            }
        }
        return extensions;
    }
}
