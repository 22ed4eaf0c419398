/*
 * Checks CTAP2 message parts against CBOR that has really been encoded and decoded, so the parsers
 * see the data item types they would get from real bytes. The first test builds a
 * makeCredential-shaped map and parses each entry with its class or parser. It then re-encodes a
 * user and a credential descriptor and reads them back. The second test feeds malformed maps
 * through assertStatus and expects a CtapException carrying a given status.
 */
package fido.ctap2.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.UnsignedInteger;

import com.melrario.authenticator.fido.ctap2.CtapException;

import fido.ctap2.errors.CtapErrorCode;
import fido.ctap2.parser.ExcludeListParser;
import fido.ctap2.parser.OptionsParser;
import fido.ctap2.parser.PubKeyCredParamsParser;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webauthn.AuthenticatorFlag;
import webauthn.CoseAlgorithm;
import webauthn.Transport;

@RunWith(RobolectricTestRunner.class)
public class CtapMessagesTest {

    /**
     * Encodes the items to bytes, decodes them again and returns the first item. With one map in,
     * a freshly decoded Map comes out.
     */
    private static DataItem roundTrip(List<DataItem> items) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new CborEncoder(out).encode(items);
        return CborDecoder.decode(out.toByteArray()).get(0);
    }

    @Test
    public void makeCredentialRequestSurvivesEncodingAndItsPartsParse() throws Exception {
        byte[] userId = {1, 2, 3};
        byte[] credentialId = {9, 8, 7};
        // Keys follow CTAP2 authenticatorMakeCredential numbering: 2 is rp, 3 user, 4
        // pubKeyCredParams, 5 excludeList and 7 options.
        Map request = (Map) roundTrip(new CborBuilder().addMap()
                .putMap(2).put("id", "example.com").end()
                .putMap(3).put("id", userId).put("name", "alice").put("displayName", "Alice").end()
                .putArray(4).addMap().put("type", "public-key").put("alg", -7).end().end()
                .putArray(5).addMap().put("type", "public-key").put("id", credentialId)
                        .putArray("transports").add("ble").end().end().end()
                .putMap(7).put("rk", true).put("up", false).end()
                .end().build());

        RelyingParty rp = new RelyingParty().fromCbor(request.get(new UnsignedInteger(2)));
        assertEquals("example.com", rp.getName());
        UserEntity user = new UserEntity().fromCbor(request.get(new UnsignedInteger(3)));
        assertEquals("alice", user.getName());
        // alg -7 is the COSE identifier of ES256.
        assertEquals(CoseAlgorithm.ES256, PubKeyCredParamsParser.parse(request.get(new UnsignedInteger(4))).get(0).algorithm);
        PublicKeyCredentialDescriptor excluded = ExcludeListParser.parse(request.get(new UnsignedInteger(5))).get(0);
        assertEquals(Arrays.asList(Transport.BLE), excluded.transports);
        // With rk true and up false, the options parse to just [RK]; when the options map is
        // absent (null), the result is [UP] alone.
        assertEquals(Arrays.asList(AuthenticatorFlag.RK), OptionsParser.parse(request.get(new UnsignedInteger(7))));
        assertEquals(Arrays.asList(AuthenticatorFlag.UP), OptionsParser.parse(null));
        // A missing exclude list gives null rather than an empty list.
        assertNull(ExcludeListParser.parse(null));

        // Encoding, a round trip and fromCbor must keep the id bytes {1, 2, 3} and the display
        // name.
        UserEntity back = new UserEntity().fromCbor(roundTrip(Arrays.asList(user.encode())));
        assertArrayEquals(userId, back.id);
        assertEquals("Alice", back.displayName);
        assertArrayEquals(credentialId, new PublicKeyCredentialDescriptor().decode(roundTrip(Arrays.asList(excluded.encode()))).id);
    }

    @Test
    public void malformedMapsTakeTheErrorPath() throws Exception {
        // Each case breaks one rule. An integer stands where rp's id text belongs; a user map has
        // no id; uv is text instead of a boolean. The COSE key has only kty 2 (EC2) and alg -7,
        // with no curve or coordinates.
        assertStatus(CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE,
                new CborBuilder().addMap().put("id", 42).end().build(), "rp");
        assertStatus(CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER,
                new CborBuilder().addMap().put("name", "alice").end().build(), "user");
        assertStatus(CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE,
                new CborBuilder().addMap().put("uv", "yes").end().build(), "options");
        assertStatus(CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER,
                new CborBuilder().addMap().put(1, 2).put(3, -7).end().build(), "coseKey");
    }

    /**
     * The default branch covers "coseKey" and any other part name. fail throws an AssertionError,
     * not a CtapException, so acceptance escapes the catch and fails the test.
     */
    private static void assertStatus(CtapErrorCode expected, List<DataItem> items, String part) throws Exception {
        DataItem item = roundTrip(items);
        try {
            switch (part) {
                case "rp": new RelyingParty().fromCbor(item); break;
                case "user": new UserEntity().fromCbor(item); break;
                case "options": OptionsParser.parse(item); break;
                default: new CoseKey().decode(item);
            }
            fail(part + " was accepted");
        } catch (CtapException e) {
            assertEquals(expected, e.getStatus());
        }
    }
}
