package callback;

/**
 * The key a signer made for a new credential. The local signer fills it with setDeviceKey,
 * setChallenge, setCborKey and setKeyAlias; the remote one with setCredRandom, setCredentialId,
 * setPublicKey and setCredentialIdHex, the same four values under the server's names.
 */
public class Event {
    /** The random secret kept with the credential (the remote service calls it credRandom). */
    public byte[] blobKey;
    private byte[] keyHandle;
    private byte[] encodedPublicKey;
    private String keyAlias;

    public void setDeviceKey(byte[] deviceKey) {
        this.blobKey = deviceKey;
    }

    public void setCredRandom(byte[] credRandom) {
        this.blobKey = credRandom;
    }

    public void setChallenge(byte[] challenge) {
        this.keyHandle = challenge;
    }

    public void setCredentialId(byte[] credentialId) {
        this.keyHandle = credentialId;
    }

    public byte[] getKeyHandle() {
        return keyHandle;
    }

    public void setCborKey(byte[] cborKey) {
        this.encodedPublicKey = cborKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.encodedPublicKey = publicKey;
    }

    /** The COSE public key, CBOR-encoded. */
    public byte[] getEncodedPublicKey() {
        return encodedPublicKey;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public void setCredentialIdHex(String credentialIdHex) {
        this.keyAlias = credentialIdHex;
    }

    /** The name the signing key goes by: a keystore alias, or the remote credential id. */
    public String getKeyAlias() {
        return keyAlias;
    }
}
