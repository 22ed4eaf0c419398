package com.melrario.authenticator.fido.credentialProvider.fido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;

/**
 * The WebAuthn creation options as Credential Manager hands them to a provider (the requestJson of
 * a CreatePublicKeyCredentialRequest) map onto the models field by field.
 */
public class PublicKeyCredentialCreationOptionsTest {

    @Test
    public void requestJsonParsesIntoTheModelsAndAnAbsentOptionalPartStaysNull() {
        String json = "{\"challenge\":\"dGVzdC1jaGFsbGVuZ2U\","
                + "\"rp\":{\"id\":\"example.org\",\"name\":\"Example\"},"
                + "\"user\":{\"id\":\"dXNlcg\",\"name\":\"alice@example.org\",\"displayName\":\"Alice\"},"
                + "\"pubKeyCredParams\":[{\"type\":\"public-key\",\"alg\":-7},{\"type\":\"public-key\",\"alg\":-257}],"
                + "\"timeout\":1800000,\"attestation\":\"none\","
                + "\"excludeCredentials\":[{\"id\":\"Y3JlZA\",\"type\":\"public-key\",\"transports\":[\"internal\",\"hybrid\"]}],"
                + "\"authenticatorSelection\":{\"authenticatorAttachment\":\"platform\",\"residentKey\":\"required\","
                + "\"requireResidentKey\":true,\"userVerification\":\"required\"}}";

        PublicKeyCredentialCreationOptions options = new Gson().fromJson(json, PublicKeyCredentialCreationOptions.class);

        assertEquals("dGVzdC1jaGFsbGVuZ2U", options.getChallenge());
        assertEquals(new PublicKeyCredentialRpEntity("example.org", "Example"), options.getRp());
        assertEquals(new PublicKeyCredentialUserEntity("dXNlcg", "alice@example.org", "Alice"), options.getUser());
        assertEquals(Arrays.asList(new PublicKeyCredentialParameter("public-key", -7L), new PublicKeyCredentialParameter("public-key", -257L)),
                options.getPubKeyCredParams());
        assertEquals(Long.valueOf(1800000L), options.getTimeout());
        assertEquals(new PublicKeyCredentialDescriptor("Y3JlZA", "public-key", Arrays.asList("internal", "hybrid")),
                options.getExcludeCredentials().get(0));
        assertEquals(new AuthenticatorSelectionCriteria("platform", "required", true, "required"), options.getAuthenticatorSelection());

        PublicKeyCredentialCreationOptions minimal = new Gson().fromJson(
                "{\"challenge\":\"Yw\",\"rp\":{\"id\":\"example.org\"},\"user\":{\"id\":\"dQ\"},\"pubKeyCredParams\":[]}",
                PublicKeyCredentialCreationOptions.class);
        assertNull(minimal.getExcludeCredentials());
        assertNull(minimal.getAuthenticatorSelection());
        assertNull(minimal.getRp().getName());
    }
}
