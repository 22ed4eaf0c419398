/*
 * Checks that LocalTokenSigner, asked again for the same relying party and user, gives back the
 * key handle and alias of the credential stored after its first answer. The first handleRequest
 * yields a handle and alias, and the test stores a Credential2 whose id is the hex of that handle.
 * The second request must match the first. saveKey then signs a challenge under that id, and the
 * signature is checked with the public key read from the key store under the alias.
 */
package app.signing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import app.crypto.KeyStoreHelper;
import app.errors.ErrorCode;
import app.repository.TokenRepository;

import callback.Event;
import callback.ResultCallback;

import com.melrario.authenticator.data.database.MyDatabase;
import com.melrario.authenticator.domain.TokenType;

import crypto.KeyPairFactory;

import fido.ctap2.msg.RelyingParty;
import fido.ctap2.msg.UserEntity;

import java.lang.reflect.Field;
import java.security.Signature;
import java.util.concurrent.atomic.AtomicReference;

import keys.KeyCallback;

import model.Credential2;
import model.CredentialType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.HexUtils;

@RunWith(RobolectricTestRunner.class)
public class LocalTokenSignerTest {

    /**
     * Returns the event only if handleRequest calls onResult before it returns; otherwise the
     * result is null. onFailure throws an AssertionError, so any error code fails the test.
     */
    private static Event make(LocalTokenSigner signer, RelyingParty rp, UserEntity user) {
        AtomicReference<Event> result = new AtomicReference<>();
        signer.handleRequest(rp, user, new ResultCallback() {
            @Override
            public void onResult(Event event) { result.set(event); }

            @Override
            public void onFailure(ErrorCode error) { throw new AssertionError(error); }
        });
        return result.get();
    }

    @Test
    public void aStoredCredentialIsFoundByRpAndUserAndItsKeySignsTheChallenge() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Forget instances other tests opened on an earlier application's database.
        for (Class<?> type : new Class<?>[]{MyDatabase.class, TokenRepository.class}) {
            // Clears the static fields named INSTANCE and instance so that getInstance builds new
            // objects for this test's application. If either field is renamed, getDeclaredField
            // throws.
            Field field = type.getDeclaredField(type == MyDatabase.class ? "INSTANCE" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        RelyingParty rp = new RelyingParty();
        rp.id = "rp.example";
        UserEntity user = new UserEntity();
        user.id = new byte[]{1, 2, 3};
        user.name = "alice";
        LocalTokenSigner signer = new LocalTokenSigner();

        Event first = make(signer, rp, user);
        String credentialId = HexUtils.bytesToHex(first.getKeyHandle());
        // The stored id is the key handle in hex, the same string passed to saveKey below, and the
        // key alias comes from the first event.
        TokenRepository.getInstance(app).insertAll(new Credential2(TokenType.LOCAL, CredentialType.RESIDENT_CREDENTIAL, credentialId,
                rp.id, HexUtils.bytesToHex(user.id), user.name, first.getKeyAlias(), null, 0L));
        Event again = make(signer, rp, user);
        assertArrayEquals(first.getKeyHandle(), again.getKeyHandle());
        assertEquals(first.getKeyAlias(), again.getKeyAlias());

        byte[] challenge = "clientDataHash".getBytes();
        AtomicReference<byte[]> signature = new AtomicReference<>();
        // Given the credential id and the challenge, saveKey hands a signature to onSuccess. The
        // check below reads it at once, so it relies on the callback running before saveKey
        // returns.
        signer.saveKey(credentialId, challenge, new KeyCallback() {
            @Override
            public void onSuccess(byte[] value) { signature.set(value); }

            @Override
            public void onFailure(ErrorCode error) { throw new AssertionError(error); }
        });
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        // The public key is read back from the key store under the alias the second request
        // returned, which ties the signature to that stored key.
        verifier.initVerify(KeyPairFactory.getKeyPair(new KeyStoreHelper().loadStore(), again.getKeyAlias()).getPublic());
        verifier.update(challenge);
        assertTrue(verifier.verify(signature.get()));
    }
}
