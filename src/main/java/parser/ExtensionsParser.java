package parser;

import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.MajorType;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.UnicodeString;

import fido.ctap2.errors.CtapErrorCode;
import fido.ctap2.msg.HmacSecretInput;

import com.melrario.authenticator.fido.ctap2.CtapException;

import java.util.HashMap;

/**
 * extensions (GetAssertion key 4): a map of extension identifiers to inputs. Map inputs (the
 * hmac-secret input {1 keyAgreement, 2 saltEnc, 3 saltAuth}) are decoded; extensions with other
 * inputs are not supported and are left out. Null when absent.
 */
public class ExtensionsParser {
    public static HashMap<String, HmacSecretInput> parse(DataItem item) throws CtapException {
        if (item == null) {
            return null;
        }
        if (!item.getMajorType().equals(MajorType.MAP)) {
            throw new CtapException("'extensions' is not from type MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
        }
        Map map = (Map) item;
        HashMap<String, HmacSecretInput> extensions = new HashMap<>();
        for (DataItem key : map.getKeys()) {
            if (!key.getMajorType().equals(MajorType.UNICODE_STRING)) {
                throw new CtapException("'extensions' has a key NOT of type UNICODE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
            }
            DataItem value = map.get(key);
            if (value.getMajorType().equals(MajorType.MAP)) {
                extensions.put(((UnicodeString) key).getString(), new HmacSecretInput().decode(value));
            }
        }
        return extensions;
    }
}
