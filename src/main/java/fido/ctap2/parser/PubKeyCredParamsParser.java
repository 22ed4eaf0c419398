/*
 * Turns the pubKeyCredParams array into a list of parameters, one per element in array order, each
 * decoded by PublicKeyCredentialParameter.decode. An absent item gives null, and an empty array
 * gives an empty list.
 */
package fido.ctap2.parser;

import co.nstant.in.cbor.model.Array;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.MajorType;

import fido.ctap2.errors.CtapErrorCode;
import fido.ctap2.msg.PublicKeyCredentialParameter;

import com.melrario.authenticator.fido.ctap2.CtapException;

import java.util.ArrayList;
import java.util.List;

/**
 * pubKeyCredParams (MakeCredential key 4): an array of parameter maps; null when absent.
 */
public class PubKeyCredParamsParser {
    public static List<PublicKeyCredentialParameter> parse(DataItem item) throws CtapException {
        if (item == null) {
            return null;
        }
        // A present value that is not an array is a type error, not an absence. An exception from
        // any element's decode ends the parse.
        if (!item.getMajorType().equals(MajorType.ARRAY)) {
            throw new CtapException("'pubKeyCredParams' is not from type ARRAY.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
        }
        List<PublicKeyCredentialParameter> params = new ArrayList<>();
        for (DataItem param : ((Array) item).getDataItems()) {
            params.add(new PublicKeyCredentialParameter().decode(param));
        }
        return params;
    }
}
