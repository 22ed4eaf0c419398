package fido.u2f;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.fido.consent.ConsentType;
import com.melrario.authenticator.fido.ctap1.CtapException;

import app.attestation.AttestationCertificates;
import app.injection.Logger;
import app.result.InfoCode;
import app.token.TokenRecord;
import app.util.HexUtils;
import bytes.ByteUtil;
import app.util.LongBytes;
import crypto.DigestUtils;
import crypto.KeyPairFactory;
import app.crypto.KeyStoreHelper;
import fido.apdu.StatusWord;
import fido.consent.ConsentActionListener;
import notification.NotificationDispatcher;
import notification.ProtocolVersion;
import repository.CredentialRepository;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Random;

public class U2fRegisterCommand extends CtapCommand {

    private byte reservedByte;
    private byte[] challenge;
    private byte[] applicationParam;
    private byte[] publicKeyBytes;
    private byte keyHandleLength;
    private byte[] keyHandle;
    private byte[] attestationCertificate;
    private byte[] signature;
    private byte[] credentialId = null;

    private KeyStoreHelper keyStoreHelper;
    private AttestationCertificates attestation;
    private KeyStore keyStore = null;
    private String keyAlias = null;
    private KeyPair keyPair = null;
    private CredentialRepository credentialStore = CredentialRepository.getInstance(App.getApplication());

    private void finishRegistration() {
        this.setState(CommandState.PROCESSING);

        byte[] response = this.buildRegistrationResponse();

        if (response != null) {
            NotificationDispatcher.getInstance().notify(InfoCode.INFO_USER_REGISTERED, ProtocolVersion.U2F_V2);
            this.sendResponse(response);
        } else {
            this.setState(CommandState.DONE);
        }
    }

    /** Generates the credential id and its key pair, then finishes the registration.
     *
     */
    private void generateKeyPair(){
        this.setState(CommandState.PROCESSING);
        this.credentialId = this.generateCredentialId();
        this.keyAlias = HexUtils.bytesToHex(DigestUtils.digest("SHA-256", this.credentialId));

        Logger.debug(TAG, "mCredentialId:      " + HexUtils.bytesToHex(this.credentialId));
        Logger.debug(TAG, "credentialKeyAlias: " + this.keyAlias);

        //generate new key material
        try {
            this.keyPair = KeyPairFactory.generateKeyPair(true, this.keyAlias, "EC");
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (this.keyPair == null) {
            this.sendError(new CtapException(StatusWord.SW_CONDITIONS_NOT_SATISFIED));
            return;
        }

        this.finishRegistration();
    }

    /** Asks the user for presence through the consent prompt
     *
     */
    private void requestUserPresence() {
        this.setState(CommandState.PROCESSING);

        this.consentPrompt.requestUserVerification(ConsentType.FIDO1_REGISTRATION, null, null, new ConsentActionListener() {
            @Override
            public void onReject() {
                sendError(new CtapException(StatusWord.SW_CONDITIONS_NOT_SATISFIED));
            }

            @Override
            public void onApprove() {
                continueAfterPresence(U2fRegisterCommand.this);
            }
        });

        this.setState(CommandState.UP_NEEDED);
    }

    /** Returns a new credentialId to be used
     *
     * @return created credentialId
     */
    private byte[] generateCredentialId(){
        byte[] result;
        byte[] shared1 = ByteUtil.concat(this.challenge, this.applicationParam);
        byte[] shared2 = LongBytes.toBytes(System.currentTimeMillis());
        byte[] shared3 = new byte[4];
        Random random = new Random();
        random.nextBytes(shared3);

        result = DigestUtils.digest("SHA-256", ByteUtil.concat(shared1, shared2, shared3));
        return result;
    }

    /** Returns the X.509 attestation certificate in DER encoding
     *
     * @return the attestation certificate as an X.509 encoded certificate in DER format
     */
    private byte[] buildAttestationCertificate(){
        byte[] result = new byte[0];

        try {
            attestation = new AttestationCertificates.Builder(keyStore)
                    .setRootFileName("root.p12")
                    .setAttestationFileName("attestation.p12")
                    .build();

        } catch(Exception e){
            e.printStackTrace();
            return null;
        }

        try {
            result = attestation.getAttestationCertificateBytes();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /** Returns the elliptic curve public key encoded bytes for the new credential
     *
     * @return the encoded public key bytes of this new pair
     */
    private byte[] encodePublicKey() {
        byte[] bytes = this.keyPair.getPublic().getEncoded();
        byte[] publicKeyEncoded;

        byte[] pubKeyBytesX = Arrays.copyOfRange(bytes, 26, 58);
        byte[] pubKeyBytesY = Arrays.copyOfRange(bytes, 58, 90);

        String xHex = HexUtils.bytesToHex(pubKeyBytesX);
        String yHex = HexUtils.bytesToHex(pubKeyBytesY);
        String lastByteHex = String.format("%02x", bytes[bytes.length - 1]);

        publicKeyEncoded = HexUtils.hexToBytes(xHex + yHex + lastByteHex);

        return publicKeyEncoded;
    }

    /** Returns the credentialId as a byte array
     *
     * @return the credentialId
     */
    private byte[] getCredentialId(){
        return this.credentialId;
    }

    /** Returns the length of the encoded key handle
     *
     * @return length of the keyHandle
     */
    private byte computeKeyHandleLength(){
        byte length;
        length = this.lengthOf(this.keyHandle);
        return length;
    }

    /** Returns the length of the byte array as a single byte
     *
     * @param value byte array
     * @return length as a single byte if array not null or zero otherwise
     */
    private byte lengthOf(byte[] value) {
        byte length;
        if (value == null) {
            length = 0;
        } else {
            length = (byte) value.length;
        }

        return length;
    }

    /** Signs the registration
     *
     * @return registration signature
     */
    private byte[] signRegistration(){
        byte[] result = null;
        byte[] protectedBytes = ByteUtil.concat(new byte[]{0}, this.applicationParam, this.challenge, this.keyHandle, this.publicKeyBytes);
        String protectedBytesStr = android.util.Base64.encodeToString(protectedBytes, android.util.Base64.DEFAULT);

        try {
            result = this.keyStoreHelper.sign(protectedBytesStr, this.keyStore, this.attestation.getAttestationKeyAlias());
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        return result;
    }

    /** Reset internal state
     *
     */
    protected void reset() {
        challenge = null;
        applicationParam = null;
        reservedByte = 0;
        publicKeyBytes = null;
        keyHandleLength = 0;
        keyHandle = null;
        attestationCertificate = null;
        signature = null;
        keyStoreHelper = null;
        keyStore = null;
        keyAlias = null;
        keyPair = null;
        credentialId = null;
    }

    /** Returns the public key bytes of the new indexed credential
     *
     * WARNING: does not use lazy initialization if relevant variable are not
     * set up the result will not be as expected.
     *
     * @return return the public key bytes
     */
    private byte[] getPublicKeyBytes(){
        return this.encodePublicKey();
    }


    @Override
    public void cancel() {
        consentPrompt.cancel();
        this.setState(CommandState.DONE);
    }

    @Override
    public void setState(CommandState commandState){
        this.state = commandState;

        if(commandState.equals(CommandState.ANSWERING)) {
            this.callback.onStart();
        }else if (commandState.equals(CommandState.DONE)) {
            this.reset();
            this.callback.onComplete();
        }
    }

    @Override
    public void start(){
        this.validateRequest();

    }

    /** Validates the request according to the specification
     *
     * The request must be strictly 64 bytes long.
     * The first 32 bytes refer to challenge parameter ; the second 32 bytes
     * refer to application parameter. An invalid request is answered with
     * an error.
     */
    protected void validateRequest(){
        this.setState(CommandState.PROCESSING);

        //validate request
        try {
            if(this.request == null || this.request.length != 64) {
                throw new CtapException("The length of the request was invalid.",
                        StatusWord.SW_WRONG_LENGTH);
            }

            //Copy the challenge to a new buffer
            this.challenge = Arrays.copyOfRange(this.request, 0, 32);

            //Copy the application parameter to a new buffer
            this.applicationParam = Arrays.copyOfRange(this.request, 32, 64);

            Logger.debug(TAG, "Challenge Parameter:   " + HexUtils.bytesToHex(this.challenge));
            Logger.debug(TAG, "Application Parameter: " + HexUtils.bytesToHex(this.applicationParam));
        } catch (CtapException exception) {
            //send exception to client
            this.sendError(exception);
            return;
        }

        //parse key store
        this.initKeyStore();
    }

    /** Returns the registration response bytes as specified by FIDO U2F
     *
     * This method assumes that the entire local state is available and holds the relevant information
     *
     * <ul>
     *     <li>publicKeyBytes</li>
     *     <li>keyHandleLength</li>
     *     <li>keyHandle</li>
     *     <li>attestationCertificate</li>
     *     <li>signature </li>
     * </ul>
     *
     * @return the registration reponse as byte array
     */
    protected byte[] buildRegistrationResponse(){
        byte[] registrationResponse;
        this.reservedByte = this.getReservedByte();
        this.publicKeyBytes = this.getPublicKeyBytes();
        this.keyHandle = this.getCredentialId();
        this.keyHandleLength = this.computeKeyHandleLength();
        this.attestationCertificate = this.buildAttestationCertificate();
        if (this.attestationCertificate == null) {
            return null;
        }
        this.signature = this.signRegistration();
        if (this.signature == null) {
            return null;
        }

        //create token record and apply to database
        TokenRecord tokenRecord = new TokenRecord(
                HexUtils.bytesToHex(this.applicationParam),
                HexUtils.bytesToHex(this.keyHandle),
                this.keyAlias,
                0,
                String.format("U2F Credential R%03d", new Random().nextInt(1000)),
                System.currentTimeMillis());
        credentialStore.saveCredential(tokenRecord);

        registrationResponse = ByteUtil.concat(new byte[]{reservedByte}, publicKeyBytes,
                new byte[]{keyHandleLength}, keyHandle, attestationCertificate, signature);
        return registrationResponse;
    }

    /** Initialize the key store for use by the registration process
     *
     */
    protected void initKeyStore(){
        this.setState(CommandState.PROCESSING);

        //load the key store used to sign the registration
        this.keyStoreHelper = new KeyStoreHelper();
        try {
            this.keyStore = this.keyStoreHelper.loadKeyStore();

        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            this.sendError(new CtapException(e.getMessage(), StatusWord.SW_CONDITIONS_NOT_SATISFIED));
            return;
        }

        //continue to request user presence
        this.requestUserPresence();
    }

    private byte getReservedByte(){
        return (byte) 0x05;
    }

    static void continueAfterPresence(U2fRegisterCommand registration) {
        registration.generateKeyPair();
    }

}
