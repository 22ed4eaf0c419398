/*
 * Folds the options map into the list of flags that end up true. It starts from the defaults and
 * lets each recognized key override its own default. Keys must be text and are looked up with
 * AuthenticatorFlag.fromValue. An entry whose key gets null from that lookup is skipped before its
 * value is inspected, so only recognized options must hold booleans. The result always lists RK,
 * UP, UV in that order, whatever order the keys had in the map.
 */
package fido.ctap2.parser;

import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.MajorType;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.SimpleValue;
import co.nstant.in.cbor.model.UnicodeString;

import fido.ctap2.errors.CtapErrorCode;

import com.melrario.authenticator.fido.ctap2.CtapException;

import webauthn.AuthenticatorFlag;

import java.util.ArrayList;
import java.util.List;

/**
 * options (MakeCredential key 7, GetAssertion key 5): a map of "rk", "up", "uv" to booleans. The
 * result lists the options that are true, with the CTAP2 defaults for those not given (up true, rk
 * and uv false); so an absent map gives [UP]. Unknown options are ignored.
 */
public class OptionsParser {
    public static List<AuthenticatorFlag> parse(DataItem item) throws CtapException {
        // These are the defaults. Because up starts true, {"rk": true} gives [RK, UP], while
        // {"up": false} gives an empty list.
        boolean rk = false;
        boolean up = true;
        boolean uv = false;
        if (item != null) {
            if (!item.getMajorType().equals(MajorType.MAP)) {
                throw new CtapException("'options' is not from type MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
            }
            Map map = (Map) item;
            for (DataItem key : map.getKeys()) {
                if (!key.getMajorType().equals(MajorType.UNICODE_STRING)) {
                    throw new CtapException("'options' has a key NOT of type UNICODE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                }
                AuthenticatorFlag flag = AuthenticatorFlag.fromValue(((UnicodeString) key).getString());
                // A null lookup means an option this parser ignores. Its value is never checked,
                // so an unrecognized key holding a number still passes.
                if (flag == null) {
                    continue;
                }
                DataItem value = map.get(key);
                // A recognized key with a non-boolean value, such as {"uv": 1}, throws instead of
                // being ignored.
                if (!SimpleValue.TRUE.equals(value) && !SimpleValue.FALSE.equals(value)) {
                    throw new CtapException("'options' has a value NOT of type BOOLEAN.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                }
                boolean on = SimpleValue.TRUE.equals(value);
                if (flag == AuthenticatorFlag.RK) {
                    rk = on;
                } else if (flag == AuthenticatorFlag.UP) {
                    up = on;
                } else {
                    // Any recognized flag other than RK and UP is treated as uv.
                    uv = on;
                }
            }
        }
        List<AuthenticatorFlag> flags = new ArrayList<>();
        if (rk) {
            flags.add(AuthenticatorFlag.RK);
        }
        if (up) {
            flags.add(AuthenticatorFlag.UP);
        }
        if (uv) {
            flags.add(AuthenticatorFlag.UV);
        }
        return flags;
    }
}
