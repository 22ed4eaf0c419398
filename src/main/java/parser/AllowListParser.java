/*
 * Turns the CBOR allowList of a GetAssertion request into a list of credential descriptors, and
 * rejects any other CBOR type with CTAP2_ERR_CBOR_UNEXPECTED_TYPE.
 */
package parser;

import co.nstant.in.cbor.model.Array;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.MajorType;

import fido.ctap2.errors.CtapErrorCode;
import fido.ctap2.msg.PublicKeyCredentialDescriptor;

import com.melrario.authenticator.fido.ctap2.CtapException;

import java.util.ArrayList;
import java.util.List;

/**
 * allowList (GetAssertion key 3): an array of credential descriptors; null when absent.
 */
public class AllowListParser {
    public static List<PublicKeyCredentialDescriptor> parse(DataItem item) throws CtapException {
        // An absent list gives null, while an empty array gives an empty list, so callers can tell
        // the two apart.
        if (item == null) {
            return null;
        }
        if (!item.getMajorType().equals(MajorType.ARRAY)) {
            throw new CtapException("'allowList' is not from type ARRAY.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
        }
        List<PublicKeyCredentialDescriptor> descriptors = new ArrayList<>();
        for (DataItem descriptor : ((Array) item).getDataItems()) {
            // Elements are decoded in array order, and an exception from decode stops the parsing.
            descriptors.add(new PublicKeyCredentialDescriptor().decode(descriptor));
        }
        return descriptors;
    }
}
