/*
 * Answers the CTAP2 information request by building one CBOR map from fixed values and current
 * device state, then sending its encoded bytes. process moves to PROCESSING, fills the map under
 * integer keys 1 to 6 in ascending order and hands the bytes to sendResponse. setState records
 * every state but tells the callback only on ANSWERING and DONE; cancel ends the command through
 * DONE.
 */
package app.fido.assertion;

import app.attestation.KeyMaterial;
import app.pairing.ClientPinStore;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.CborException;
import co.nstant.in.cbor.model.Array;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.SimpleValue;
import co.nstant.in.cbor.model.UnicodeString;
import co.nstant.in.cbor.model.UnsignedInteger;

import com.melrario.authenticator.app.App;
import java.io.ByteArrayOutputStream;

/**
 * authenticatorGetInfo (0x04): the versions, extensions, AAGUID, options, maximum message size and
 * PIN protocols of this authenticator, as the CTAP2 specification lays them out.
 */
public class GetInfoCommand extends CtapCommand {

    private static final int MAX_MSG_SIZE = 1200;

    @Override
    public void process() {
        setState(State.PROCESSING);

        Array versions = new Array();
        versions.add(new UnicodeString("U2F_V2"));
        versions.add(new UnicodeString("FIDO_2_0"));

        Array extensions = new Array();
        extensions.add(new UnicodeString("hmac-secret"));

        Map options = new Map();
        options.put(new UnicodeString("rk"), SimpleValue.TRUE);
        options.put(new UnicodeString("up"), SimpleValue.TRUE);
        // uv follows whether the transport can verify the user; clientPin is reported true only
        // when a new PIN is stored.
        options.put(new UnicodeString("uv"), transport.canVerifyUser() ? SimpleValue.TRUE : SimpleValue.FALSE);
        options.put(new UnicodeString("clientPin"),
                ClientPinStore.getNewPin(App.getAppContext()) != null ? SimpleValue.TRUE : SimpleValue.FALSE);

        Array pinProtocols = new Array();
        pinProtocols.add(new UnsignedInteger(1));

        Map info = new Map();
        info.put(new UnsignedInteger(1), versions);
        info.put(new UnsignedInteger(2), extensions);
        // Key 3 carries the bytes from KeyMaterial.getKeyMaterial as a CBOR byte string.
        info.put(new UnsignedInteger(3), new ByteString(KeyMaterial.getKeyMaterial()));
        info.put(new UnsignedInteger(4), options);
        // Key 5 reports MAX_MSG_SIZE, 1200, as the maximum message size.
        info.put(new UnsignedInteger(5), new UnsignedInteger(MAX_MSG_SIZE));
        info.put(new UnsignedInteger(6), pinProtocols);

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // CborBuilder.build returns a list holding the single map, which the encoder writes as
            // one data item.
            new CborEncoder(baos).encode(new CborBuilder().add(info).build());
            sendResponse(baos.toByteArray());
        } catch (CborException e) {
            e.printStackTrace();
            // An encoding failure still sends a response, with null data, after printing the
            // trace.
            sendResponse(null);
        }
    }

    @Override
    public void setState(State state) {
        this.state = state;
        if (state.equals(State.ANSWERING)) {
            callback.onStarted();
        } else if (state.equals(State.DONE)) {
            callback.onCancel();
        }
    }

    @Override
    public void cancel() {
        setState(State.DONE);
    }
}
