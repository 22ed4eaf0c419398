package fido.u2f;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.fido.consent.ConsentType;
import com.melrario.authenticator.fido.ctap1.CtapException;

import app.result.InfoCode;
import app.token.TokenRecord;
import app.util.ByteUtils;
import app.util.HexUtils;
import bytes.ByteUtil;
import app.crypto.KeyStoreHelper;
import fido.apdu.ControlMode;
import fido.apdu.StatusWord;
import fido.consent.ConsentActionListener;
import notification.NotificationDispatcher;
import notification.ProtocolVersion;
import repository.CredentialRepository;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;

public class U2fAuthenticateCommand extends CtapCommand {

    private byte controlByte2;
    private byte[] challenge;
    private byte[] applicationParam;
    private byte keyHandleLength;
    private byte[] keyHandle;
    private byte userPresenceFlag;
    private byte[] counter;
    private byte[] signature;

    private KeyStoreHelper keyStoreHelper;

    private KeyStore keyStore = null;
    private String keyAlias = null;
    private boolean userPresenceConfirmed;
    private TokenRecord storedCredential;
    private CredentialRepository credentialStore = CredentialRepository.getInstance(App.getApplication());


    /** Step 2: Check if credential is "known" by this authenticator
     *
     */
    private void checkOnly() {
        this.setState(CommandState.PROCESSING);

        ControlMode controlMode = ControlMode.fromCode(this.controlByte2);

        if (ControlMode.CONTROL_CHECK_ONLY == controlMode) {
            if (this.storedCredential != null && this.storedCredential.getSerialNumber()
                    .equals(HexUtils.bytesToHex(this.applicationParam))) {
                // Valid key handle
                this.sendError(new CtapException(StatusWord.SW_CONDITIONS_NOT_SATISFIED));
            } else {
                // Invalid key handle
                this.sendError(new CtapException(StatusWord.SW_WRONG_DATA));
            }

        } else {
            this.requestUserPresence();
        }
    }

    /** Step 1: Retrieve the credential from storage
     *
     */
    private void loadCredential(){
        this.setState(CommandState.PROCESSING);

        this.storedCredential = this.credentialStore.findCredential(HexUtils.bytesToHex(this.keyHandle));

        // Proceed to verifying KeyHandle
        this.checkOnly();
    }

    /** Step 3: Verify key handle
     *
     */
    private void verifyKeyHandle() {
        this.setState(CommandState.PROCESSING);

        if (this.storedCredential != null && this.storedCredential.getSerialNumber()
                .equals(HexUtils.bytesToHex(this.applicationParam))) {
            this.keyAlias = this.storedCredential.getLabel();
            this.finishAuthentication();
        } else {
            this.sendError(new CtapException(StatusWord.SW_WRONG_DATA));
        }

    }

    /** Step 4: Finish the authentication process by generating the signature
     *
     */
    private void finishAuthentication(){
        this.setState(CommandState.PROCESSING);

        byte[] signature = this.signResponse();

        if (signature != null) {
            //report the authentication
            NotificationDispatcher.getInstance().notify(InfoCode.INFO_USER_AUTHENTICATED, ProtocolVersion.U2F_V2);

            //update timestamp
            storedCredential.setTimestamp(System.currentTimeMillis());
            credentialStore.saveCredentials(storedCredential);

            //send it over the wire
            this.sendResponse(signature);
        } else {
            this.setState(CommandState.DONE);
        }
    }

    /** Enforce user presence
     *
     */
    private void requestUserPresence(){
        this.setState(CommandState.PROCESSING);

        ControlMode controlMode = ControlMode.fromCode(this.controlByte2);

        //check if user presence is to be enforced
        if (ControlMode.CONTROL_ENFORCE_USER_PRESENCE_AND_SIGN == controlMode) {

            this.consentPrompt.requestUserVerification(ConsentType.FIDO1_AUTHENTICATION,
                    null, null, new ConsentActionListener() {
                @Override
                public void onReject() {
                    sendError(new CtapException(StatusWord.SW_CONDITIONS_NOT_SATISFIED));
                }

                @Override
                public void onApprove() {
                    // set userPresenceConfirmed flag to true
                    userPresenceConfirmed = true;
                    continueAfterPresence(U2fAuthenticateCommand.this);
                }
            });

            this.setState(CommandState.UP_NEEDED);

        } else {
            this.verifyKeyHandle();
        }

    }


    /** Returns the next counter value for the selected credential and stores it
     *
     * @return the new counter as four bytes
     */
    private byte[] nextCounter(){
        byte[] result;
        int counter = this.storedCredential.getCryptoCounter() + 1;
        this.storedCredential.setCryptoCounter(counter);
        this.credentialStore.saveCredentials(this.storedCredential);

        result = ByteUtils.intToBytes(counter, 4);
        return result;
    }

    /** Signs the authentication data with the credential's key
     *
     * @return signature as a byte array
     */
    private byte[] sign(){
        byte[] result = null;
        byte[] protectedBytes = ByteUtil.concat(this.applicationParam, new byte[]{this.userPresenceFlag}, this.counter, this.challenge);
        String protectedBytesStr = android.util.Base64.encodeToString(protectedBytes, android.util.Base64.DEFAULT);

        try {
            result = this.keyStoreHelper.sign(protectedBytesStr, this.keyStore, this.keyAlias);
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


    /** Returns the value of the user presence byte
     *
     * @return the value of the user presence byte
     */
    private byte getUserPresenceByte(){
        byte result = (byte) (this.userPresenceConfirmed ? 1 : 0);
        return result;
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

        this.controlByte2 = this.controlByte;
        this.parseRequest();

    }

    /** Parse the request according to the specification
     *
     */
    protected void parseRequest(){
        this.setState(CommandState.PROCESSING);

        //parsing the request
        try {
            this.challenge = Arrays.copyOfRange(this.request, 0, 32);
            this.applicationParam = Arrays.copyOfRange(this.request, 32, 64);
            this.keyHandleLength = this.request[64];
            this.keyHandle = Arrays.copyOfRange(this.request, 65, 65 + (this.keyHandleLength & 0xFF));
        } catch (ArrayIndexOutOfBoundsException ex){

            //defensive handling of invalid length request
            try {
                throw new CtapException("The length of the request was invalid.",
                        StatusWord.SW_WRONG_LENGTH);
            } catch (CtapException e) {
                this.sendError(e);
                return;
            }
        }

        //parse key store
        this.initKeyStore();
    }

    /** Builds the authentication response
     *
     * This method assumes that the entire local state is available and holds the relevant information
     *
     * <ul>
     *     <li>User presence flag</li>
     *     <li>New cryptographic counter</li>
     *     <li>Signature</li>
     * </ul>
     *
     * @return the response to be sent back to the relying party
     */
    protected byte[] signResponse(){
        this.userPresenceFlag = this.getUserPresenceByte();
        this.counter = this.nextCounter();
        this.signature = this.sign();

        if (this.signature == null) {
            this.storedCredential.setCryptoCounter(this.storedCredential.getCryptoCounter() - 1);
            this.credentialStore.saveCredentials(this.storedCredential);
            return null;
        }

        byte[] result = ByteUtil.concat(new byte[]{userPresenceFlag}, counter, signature);
        return result;
    }

    /** Loads the key store holding the credential keys
     *
     */
    protected void initKeyStore(){
        this.setState(CommandState.PROCESSING);

        //load the key store used to sign the authentication
        this.keyStoreHelper = new KeyStoreHelper();
        try {
            this.keyStore = this.keyStoreHelper.loadKeyStore();

        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            this.sendError(new CtapException(e.getMessage(), StatusWord.SW_CONDITIONS_NOT_SATISFIED));
            return;
        }

        //continue and load credential
        this.loadCredential();
    }

    /** Reset temporary state
     *
     */
    protected void reset(){
        controlByte2 = 0;
        challenge = null;
        applicationParam = null;
        keyHandleLength = 0;
        keyHandle = null;
        userPresenceFlag = (byte) 0;
        counter = null;
        signature = null;

        keyStoreHelper = null;
        keyStore = null;
        keyAlias = null;
        userPresenceConfirmed = false;
        storedCredential = null;
    }

    static void continueAfterPresence(U2fAuthenticateCommand auth) {
        auth.verifyKeyHandle();
    }

}
