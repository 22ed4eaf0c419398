/*
 * Handles a CTAP2 make-credential request by decoding its CBOR map into fields, then running a
 * chain of private steps in which each step either calls the next or ends the request through
 * fail. process starts parseRequest, which leads through createKeyStore, checkExcludeList,
 * checkAlgorithms and checkPin. From there a valid PIN token goes straight to registration;
 * otherwise a consent path runs (verifyUser, askConsentWithAuth, askConsent,
 * handleAuthorizationStatus), resumed asynchronously by transport and account-status callbacks.
 * initiateRegistration either gets a key from a local or remote signer or goes directly to
 * completeRegistration, which builds the authenticator data and packed attestation, stores the
 * credential records and sends the CBOR reply. Request, response and flag fields are shared state
 * written by early steps and read by later ones, and setState(DONE) wipes them.
 */
package app.fido.assertion;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.CborException;
import co.nstant.in.cbor.model.Array;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.MajorType;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.NegativeInteger;
import co.nstant.in.cbor.model.SimpleValue;
import co.nstant.in.cbor.model.SimpleValueType;
import co.nstant.in.cbor.model.UnicodeString;
import co.nstant.in.cbor.model.UnsignedInteger;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.domain.AuthorizationStatus;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.gate.account.status.UpgradeResponseModel;
import com.melrario.authenticator.fido.consent.ConsentType;
import com.melrario.authenticator.fido.ctap2.CtapException;

import app.repository.CredentialRepository;
import app.repository.Fido2UserRepository;
import repository.TokenRepository;

import app.attestation.AttestationCertificates;
import app.attestation.KeyMaterial;
import bytes.ByteUtil;
import client.ClientInfoProvider;
import model.CredentialType;
import crypto.DigestUtils;
import app.crypto.KeyStoreHelper;
import model.Credential2;
import model.Fido2UserModel;
import model.CredentialModel;
import api.ApiSession;
import app.signing.LocalTokenSigner;
import app.signing.RemoteTokenSigner;
import app.signing.TokenOperations;
import app.errors.LorraRenError;
import app.result.ErrorCode;
import app.result.InfoCode;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.injection.FidoFlavorChecks;
import app.injection.Logger;
import app.pairing.AppSettings;
import app.pairing.ClientPinStore;
import app.update.AppUpdateType;
import app.update.UpdateHelper;
import app.update.UpdateState;
import app.util.ByteUtils;
import app.util.HexUtils;
import notification.NotificationDispatcher;
import notification.ProtocolVersion;
import callback.Event;
import callback.ResultCallback;
import navigation.NavigationTarget;
import navigation.RegistrationFlow;
import navigation.SettingsNavigator;
import account.request.AccountStatusFetcher;
import account.request.TokenStatusCallback;
import account.request.UpgradeCallback;
import fido.consent.ConsentActionListener;
import fido.consent.ConsentCallback;
import fido.ctap2.errors.CtapErrorCode;
import fido.ctap2.msg.PublicKeyCredentialDescriptor;
import fido.ctap2.msg.PublicKeyCredentialParameter;
import fido.ctap2.msg.RelyingParty;
import fido.ctap2.msg.UserEntity;
import fido.ctap2.parser.ExcludeListParser;
import fido.ctap2.parser.ExtensionsParser;
import fido.ctap2.parser.OptionsParser;
import fido.ctap2.parser.PubKeyCredParamsParser;
import fido.pairing.PairingState;
import webauthn.AuthenticatorFlag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MakeCredentialCommand extends CtapCommand {
    // In-line request params
    private byte[] clientDataHash;
    /**
     * Its id is hashed into rpIdHash, matched against excluded credentials and used as the key of
     * the stored relying-party record; its name appears in consent prompts and notifications.
     */
    private RelyingParty relyingParty;
    /**
     * The id bytes are hex-encoded to find or create the stored user, and the name is part of the
     * lookup key for both the user and the credential.
     */
    private UserEntity user;
    /**
     * Only checked for being non-empty in checkAlgorithms; buildResponse also refuses to build
     * while it is null.
     */
    private List<PublicKeyCredentialParameter> pubKeyCredParams;
    /**
     * Descriptor ids are hex-encoded and looked up among stored credentials; null when the request
     * has no key 5.
     */
    private List<PublicKeyCredentialDescriptor> excludeList;
    /**
     * Extension names requested by the client; when non-empty, the signer's blob key is kept and
     * supported names are echoed in the authenticator data.
     */
    private HashMap<String, Boolean> extensions;
    /**
     * Parsed option flags: updateFlags and the PIN path read UP and UV from it, and buildResponse
     * reads RK to choose resident or transient storage.
     */
    private List<AuthenticatorFlag> options;
    /**
     * Null when key 8 is absent. A zero-length value never reaches verification: checkPin answers
     * PIN_NOT_SET or PIN_INVALID depending on whether a PIN is saved.
     */
    private byte[] pinAuth;
    /**
     * Only the value 1 is verified against the stored PIN token in checkPin.
     */
    private BigInteger pinProtocol;

    // In-line response params
    private String attestationFormat;
    /**
     * Kept in a field because buildAttestationStatement signs it together with clientDataHash, so
     * it must be built first.
     */
    private byte[] authenticatorData;
    /**
     * Becomes the value under response key 3; null makes buildResponse return null.
     */
    private Map attestationStatement;

    // Internal params
    private KeyStoreHelper keyStoreManager;
    /**
     * Loaded in createKeyStore before any other step; buildAttestationStatement reads the
     * attestation keys and certificates from it.
     */
    private KeyStore keyStore = null;
    /**
     * Alias returned by the signer and saved with the credential so later signing can find its
     * key.
     */
    private String signingKeyAlias = null;
    /**
     * Credential id from the signer: written raw with its length into authenticator data, and
     * hex-encoded as the stored credential id.
     */
    private byte[] keyHandle = null;
    private AttestationCertificates attestationKeys;

    /**
     * Set true by a matching PIN token or by updateFlags when options holds UV; becomes the 0x04
     * flag bit.
     */
    private boolean userVerified;
    /**
     * Copied from the UP option; becomes the 0x01 flag bit.
     */
    private boolean userPresent;
    /**
     * Set in buildAuthData when the signer supplied a non-empty public key; becomes the 0x40 bit.
     */
    private boolean attestedDataIncluded;
    /**
     * Set in buildAuthData when extension bytes are non-empty; becomes the 0x80 bit.
     */
    private boolean extensionsIncluded;
    /**
     * Signer-supplied key, taken only when extensions were requested; stored hex-encoded on the
     * credential.
     */
    private byte[] blobKey;

    /**
     * Holds Credential2 records, looked up by hex credential id or by rp id, user id and user
     * name.
     */
    private app.repository.TokenRepository credentialRepository = app.repository.TokenRepository.getInstance(App.getApplication());
    private CredentialRepository rpRepository = CredentialRepository.getInstance(App.getApplication());
    private Fido2UserRepository userRepository = Fido2UserRepository.getInstance(App.getApplication());
    /**
     * Supplies the session: its token verification mode drives checkPin, and its names fill
     * authorization notifications.
     */
    private TokenRepository settingsStore = TokenRepository.getInstance(App.getApplication());
    /**
     * Filled by the status check in askConsentWithAuth; null means no answer has arrived yet for
     * this request.
     */
    private MutableLiveData<AuthorizationStatus> authorizationStatus = new MutableLiveData<>();
    // FIDO 2.0 Request
    // MakeCredential = 0x01
    // {
    //  &1, // clientDataHash
    //  &2, // rp
    //  &3, // user
    //  &4, // pubKeyCredParams
    //  &5, // excludeList OPTIONAL
    //  &6, // extensions OPTIONAL
    //  &7, // options OPTIONAL
    //  &8, // pinAuth OPTIONAL
    //  &9, // pinProtocol OPTIONAL
    // }

    // Response - fully serialized to byte array
    // {
    //  &1, // fmt
    //  &2, // authData
    //  &3, // attStmt
    // }

    // AuthenticatorData layout when building the response:
    // rpIdHash | flags | counter | aaguid | keyHandleLength | keyHandle | encodedPublicKey | extensions

    public void parseRequest() {
        // Each top-level CBOR item must be a map, and keys 1 to 9 are copied into the request
        // fields. If several maps arrive, later ones overwrite earlier values. The rp, user and
        // list keys go to their parsers even when absent, in which case the parser gets null. Only
        // a fully parsed request moves on to createKeyStore; a CBOR decode error becomes
        // INVALID_CBOR and a CtapException is failed as thrown.
        setState(State.PROCESSING);
        ByteArrayInputStream is = new ByteArrayInputStream(requestData);

        try {
            List<DataItem> listDataItem = new CborDecoder(is).decode();

            for (DataItem item : listDataItem) {

                Logger.debug(TAG, item.toString());

                if (!(item instanceof Map)) {
                    throw new CtapException("MakeCredential request is not from type MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                }

                /* clientDataHash */
                DataItem cborDataItem = ((Map)item).get(new UnsignedInteger(1));

                // clientDataHash is the one key checked here for presence, since it is signed into
                // the attestation and used to derive the PIN auth.
                if(cborDataItem == null){
                    throw new CtapException("MakeCredential request with 'clientDataHash' parameter is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
                }
                else if(!cborDataItem.getMajorType().equals(MajorType.BYTE_STRING)){
                    throw new CtapException("MakeCredential request with 'clientDataHash' is not from type BYTE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                }
                clientDataHash = ((ByteString)cborDataItem).getBytes();

                /* relyingParty */
                cborDataItem = ((Map)item).get(new UnsignedInteger(2));

                relyingParty = new RelyingParty().fromCbor(cborDataItem);

                /* user */
                cborDataItem = ((Map)item).get(new UnsignedInteger(3));

                user = new UserEntity().fromCbor(cborDataItem);

                /* pubKeyCredParams */
                cborDataItem = ((Map)item).get(new UnsignedInteger(4));

                pubKeyCredParams = PubKeyCredParamsParser.parse(cborDataItem);

                /* excludeList */
                cborDataItem = ((Map)item).get(new UnsignedInteger(5));

                excludeList = ExcludeListParser.parse(cborDataItem);

                /* extensions */
                cborDataItem = ((Map)item).get(new UnsignedInteger(6));

                extensions = ExtensionsParser.parse(cborDataItem);

                /* options */
                cborDataItem = ((Map)item).get(new UnsignedInteger(7));

                options = OptionsParser.parse(cborDataItem);

                /* pinAuth */
                cborDataItem = ((Map)item).get(new UnsignedInteger(8));

                // pinAuth is optional: absent leaves the field null, present but not a byte string
                // fails the whole request.
                if(cborDataItem != null){
                    if(!cborDataItem.getMajorType().equals(MajorType.BYTE_STRING)){
                        throw new CtapException("MakeCredential request with 'pinAuth' parameter is not from type BYTE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                    }

                    pinAuth = ((ByteString)cborDataItem).getBytes();
                }

                /* pinProtocol */
                cborDataItem = ((Map)item).get(new UnsignedInteger(9));

                if(cborDataItem != null){
                    if(!cborDataItem.getMajorType().equals(MajorType.UNSIGNED_INTEGER)){
                        throw new CtapException("MakeCredential request with 'pinProtocol' parameter is not from type UNSIGNED_INTEGER.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                    }

                    pinProtocol = ((UnsignedInteger)cborDataItem).getValue();
                }
            }
        } catch (CborException e) {
            fail(new CtapException(e.getMessage(), CtapErrorCode.CTAP2_ERR_INVALID_CBOR));
            return;
        } catch (CtapException e) {
            fail(e);
            return;
        }

        // Reached only when no exception was thrown; both catch blocks return after failing.
        createKeyStore();
    }

    private void verifyUser() {
        setState(State.PROCESSING);
        // Without user verification on this device the request fails. The notification says
        // whether verification is merely not enabled on a secured device or the device has no
        // screen lock at all.
        if (!transport.canVerifyUser()) {
            fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_VERIFICATION_NOT_APPLICABLE));
            NotificationDispatcher.getInstance().notifyBasicOnly(transport.isDeviceSecure() ? ErrorCode.ERROR_UV_NOT_ENABLED : ErrorCode.ERROR_DEVICE_NOT_SECURE);
            return;
        }

        // While pairing is active, consent goes through the presence prompt that also checks
        // account status; otherwise it goes through the plain verification prompt.
        if (PairingState.pairingActive) {
            askConsentWithAuth();
        } else {
            askConsent();
        }
    }

    private void checkExcludeList() {
        // Runs before the algorithm and PIN checks. A stored credential matching an excluded id
        // for the same rp still prompts the user, and every outcome of that prompt fails with
        // CREDENTIAL_EXCLUDED.
        setState(State.PROCESSING);
        if (excludeList != null) {
            for (PublicKeyCredentialDescriptor pKCredDesc : excludeList) {
                // Tries the upper-cased hex id and then the hex exactly as produced, so a
                // credential stored under either spelling is found.
                Credential2 credential = credentialRepository.findById(HexUtils.bytesToHex(pKCredDesc.id).toUpperCase());
                if (credential == null) {
                    credential = credentialRepository.findById(HexUtils.bytesToHex(pKCredDesc.id));
                }

                // A credential registered for another rp with the same id does not block the
                // request.
                if (credential != null && credential.getRpId() != null && credential.getRpId().equals(relyingParty.id)) {
                    // Acts the same as if a credential was created:
                    // first ask the user, then reject the request
                    if (!transport.canVerifyUser()) {
                        fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_VERIFICATION_NOT_APPLICABLE));
                        NotificationDispatcher.getInstance().notifyBasicOnly(transport.isDeviceSecure() ? ErrorCode.ERROR_UV_NOT_ENABLED : ErrorCode.ERROR_DEVICE_NOT_SECURE);
                        return;
                    }

                    if (PairingState.pairingActive) {
                        transport.requestUserPresence(ConsentType.FIDO2_REGISTRATION, relyingParty.getName(), user.getName(), new ConsentCallback() {
                            @Override
                            public void onReject() {
                                fail(new CtapException(CtapErrorCode.CTAP2_ERR_CREDENTIAL_EXCLUDED));
                            }

                            @Override
                            public void onResult(boolean isUserConfirmed) {
                                fail(new CtapException(CtapErrorCode.CTAP2_ERR_CREDENTIAL_EXCLUDED));
                            }
                        });
                    } else {
                        transport.requestUserVerification(ConsentType.FIDO2_REGISTRATION, relyingParty.getName(), user.getName(), new ConsentActionListener() {
                            @Override
                            public void onReject() {
                                fail(new CtapException(CtapErrorCode.CTAP2_ERR_CREDENTIAL_EXCLUDED));
                            }

                            @Override
                            public void onApprove() {
                                fail(new CtapException(CtapErrorCode.CTAP2_ERR_CREDENTIAL_EXCLUDED));
                            }
                        });
                    }
                    // The state is left at UP_NEEDED while the prompt is open; the callbacks above
                    // end the request.
                    setState(State.UP_NEEDED);
                    return;
                }
            }
        }

        // Reached only when no excluded descriptor matched, including when excludeList is null.
        checkAlgorithms();
    }

    private void proceedAfterExclusion() {
        setState(State.PROCESSING);
        // Only called from checkAlgorithms, so the PIN is checked after the exclusion and
        // algorithm checks.
        checkPin();
    }

    private void checkPin() {
        setState(State.PROCESSING);

        // A PIN auth is accepted only when the session's verification mode is CLIENT_PIN.
        if (pinAuth != null && settingsStore.getSession().getTokenVerification() != TokenVerification.CLIENT_PIN) {
            // PIN authentication is not supported
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_OPERATION_DENIED));
            return;
        }

        if (pinAuth != null && pinAuth.length == 0) {
            // The saved PIN only decides which error the empty pinAuth gets.
            byte[] savedPin = ClientPinStore.getNewPin(App.getAppContext());
            if (savedPin == null) {
                fail(new CtapException(CtapErrorCode.CTAP2_ERR_PIN_NOT_SET));
            } else {
                fail(new CtapException(CtapErrorCode.CTAP2_ERR_PIN_INVALID));
            }
            return;
        }

        // For protocol 1 the expected value is derived from the stored PIN token and
        // clientDataHash, then compared with MessageDigest.isEqual. On a match, UV is set, UP
        // follows the request options, and no consent prompt is shown before registration.
        if (pinAuth != null && pinProtocol != null && pinProtocol.intValue() == 1) {
            HmacSecretHelper hmacSecretHelper = HmacSecretHelper.getInstance();
            byte[] derivedAuth = hmacSecretHelper.deriveSaltAuth(ClientPinStore.getPinToken(App.getAppContext()), clientDataHash);
            if (derivedAuth != null && MessageDigest.isEqual(derivedAuth, pinAuth)) {
                userVerified = true;
                userPresent = options.contains(AuthenticatorFlag.UP);
                initiateRegistration();
                return;
            } else {
                fail(new CtapException(CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
            }
        } else if (pinAuth == null && settingsStore.getSession().getTokenVerification() == TokenVerification.CLIENT_PIN) {
            // Client PIN is required but no PIN authentication was sent
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_PIN_REQUIRED));
            return;
        } else if (pinAuth != null && pinProtocol == null) {
            // Missing protocol parameter
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
            return;
        } else {
            // Otherwise verify the user on the device
            verifyUser();
        }
    }

    private void checkAlgorithms() {
        setState(State.PROCESSING);
        boolean algorithmSupported = false;

        // An absent or empty list fails with UNSUPPORTED_ALGORITHM; any list with at least one
        // entry sets the flag on the loop's first pass.
        if (pubKeyCredParams != null) {
            for (PublicKeyCredentialParameter pubKeyCredParam : pubKeyCredParams) {
                algorithmSupported = true;
                break;
            }
        }

        if (algorithmSupported) {
            proceedAfterExclusion();
        } else {
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_UNSUPPORTED_ALGORITHM));
        }
    }

    private void startCredentialCreation() {
        // Shared by the direct path in initiateRegistration and the signer result in
        // initRegistrationHsm.
        setState(State.PROCESSING);
        completeRegistration();
    }

    private void askConsentWithAuth() {
        setState(State.UP_NEEDED);
        // Posting null marks this request's account status as unknown, so askConsent waits for the
        // result of the check started below.
        authorizationStatus.postValue(null);
        // This status check only records its answer in authorizationStatus; it runs while the
        // presence prompt below is open and is acted on later by askConsent.
        context.loadStatus(new ClientInfoProvider().getClientInfo(), new TokenStatusCallback() {
            @Override
            public void onUpgradeRequired() {
                authorizationStatus.postValue(AuthorizationStatus.FORCE_UPDATE);
            }

            @Override
            public void onInactive() {
                authorizationStatus.postValue(AuthorizationStatus.ILLEGAL);
            }

            @Override
            public void onMissingInput() {
                authorizationStatus.postValue(AuthorizationStatus.NOT_EXIST);
            }

            @Override
            public void onActive() {
                authorizationStatus.postValue(AuthorizationStatus.LEGAL);
            }
        });
        transport.requestUserPresence(ConsentType.FIDO2_REGISTRATION, relyingParty.getName(), user.getName(), new ConsentCallback() {
            @Override
            public void onReject() {
                fail(new CtapException(CtapErrorCode.CTAP2_ERR_OPERATION_DENIED));
            }

            @Override
            public void onResult(boolean withPinAuth) {
                // Confirmation without PIN auth continues through askConsent, which uses the
                // status recorded above and then asks for verification.
                if (!withPinAuth) {
                    askConsent();
                    return;
                }
                // With PIN auth, a fresh status check decides; when active, flags come from the
                // request options and registration starts without another prompt.
                context.loadStatus(new ClientInfoProvider().getClientInfo(), new TokenStatusCallback() {
                    @Override
                    public void onUpgradeRequired() {
                        AppLogger.logDebug(TAG, "Make Credential request failed due to force update.");
                        fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                        // The request is failed first, and the update flow starts 800 ms later on
                        // the main thread.
                        new Handler(Looper.getMainLooper()).postDelayed(MakeCredentialCommand::scheduleUpdate, 800);
                    }

                    @Override
                    public void onInactive() {
                        // The notification carries the session's first name, or the workspace name
                        // when the first name is null.
                        NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.ERROR_USER_NOT_AUTHORIZED, ProtocolVersion.FIDO_2_0, firstNonNull(settingsStore.getSession().getFirstName(), settingsStore.getSession().getWorkspaceName()));
                        fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                    }

                    @Override
                    public void onMissingInput() {
                        fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                    }

                    @Override
                    public void onActive() {
                        updateFlags();
                        initiateRegistration();
                    }
                });
            }
        });
    }

    private void askConsent() {
        setState(State.UP_NEEDED);
        if (PairingState.pairingActive) {
            // A status that has already arrived is handled at once.
            if (authorizationStatus.getValue() != null) {
                handleAuthorizationStatus(authorizationStatus.getValue());
            } else {
                // No status has arrived yet, so this waits for the first non-null value. The
                // observer removes itself so it handles exactly one status.
                // LiveData observers may only be added on the main thread; the command runs on a
                // background one.
                new Handler(Looper.getMainLooper()).post(() -> authorizationStatus.observeForever(new Observer<AuthorizationStatus>() {
                    @Override
                    public void onChanged(AuthorizationStatus authorizationStatus) {
                        if (authorizationStatus == null) return;
                        MakeCredentialCommand.this.authorizationStatus.removeObserver(this);
                        handleAuthorizationStatus(authorizationStatus);
                    }
                }));
            }
        } else {
            // Outside pairing, the account status is checked first and the verification prompt
            // opens only for an active account.
            context.loadStatus(new ClientInfoProvider().getClientInfo(), new TokenStatusCallback() {
                @Override
                public void onUpgradeRequired() {
                    AppLogger.logDebug(TAG, "Make Credential request failed due to force update.");
                    fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                    // Same update choice as scheduleUpdate, delayed 800 ms after the failure.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (App.installInfo.isFromPlayStore()) {
                                UpdateState.getInstance().update(true, AppUpdateType.IMMEDIATE);
                            } else {
                                UpdateHelper.showUpdateNotification();
                            }
                        }
                    }, 800);
                }

                @Override
                public void onInactive() {
                    NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.ERROR_USER_NOT_AUTHORIZED, ProtocolVersion.FIDO_2_0, firstNonNull(settingsStore.getSession().getFirstName(), settingsStore.getSession().getWorkspaceName()));
                    fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                }

                @Override
                public void onMissingInput() {
                    fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                }

                @Override
                public void onActive() {
                    transport.requestUserVerification(ConsentType.FIDO2_REGISTRATION, relyingParty.getName(), user.getName(), new ConsentActionListener() {
                        @Override
                        public void onReject() {
                            fail(new CtapException(CtapErrorCode.CTAP2_ERR_OPERATION_DENIED));
                        }

                        @Override
                        public void onApprove() {
                            // Accept user normal input and continue operating (UV + UP)
                            updateFlags();
                            initiateRegistration();
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the first argument unless it is null; for example firstNonNull(null, "Team") gives
     * "Team", and two nulls give null.
     */
    private String firstNonNull(String str1, String str2) {
        return str1 == null ? str2 : str1;
    }

    /**
     * Set by initRegistrationHsm: hsmResult gives buildAuthData the encoded public key, hsmClient
     * gives storeCredential the token type, and registrationFlow is reused by
     * markRegistrationDone.
     */
    Event hsmResult;
    RegistrationFlow registrationFlow;
    TokenOperations hsmClient;

    private void initRegistrationHsm() {
        hsmResult = new Event();
        hsmClient = null;
        registrationFlow = new SettingsNavigator();

        // The navigator picks a local or remote signer; openDefault reports a failed registration
        // and ends the request instead.
        registrationFlow.navigate(new NavigationTarget() {
            @Override
            public void openLocal() {
                hsmClient = new LocalTokenSigner();
            }

            @Override
            public void openRemote() {
                hsmClient = new RemoteTokenSigner();
            }

            @Override
            public void openDefault() {
                NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.REGISTRATION_FAILED, ProtocolVersion.FIDO_2_0, null);
                fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
            }
        });

        // If no signer was set by the time navigate returns, as after openDefault, there is
        // nothing to call.
        if (hsmClient == null) return;

        // The signer gets the rp and user; on success its key handle, alias and, for requests with
        // extensions, its blob key feed the response and the stored credential.
        hsmClient.handleRequest(relyingParty, user, new ResultCallback() {
            @Override
            public void onResult(Event result) {
                hsmResult = result;

                if (extensions != null && extensions.size() != 0) {
                    blobKey = result.blobKey;
                }
                keyHandle = hsmResult.getKeyHandle();
                signingKeyAlias = hsmResult.getKeyAlias();

                startCredentialCreation();
            }

            @Override
            public void onFailure(app.errors.ErrorCode error) {
                // Network-unavailable and HTTP-connection errors are mapped here, each to its
                // own notification and CTAP error; any other error also fails the request.
                if (error.equals(LorraRenError.REMOTE_HSM_UNAVAILABLE_NETWORK)) {
                    NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.INTERNET_NOT_AVAILABLE, ProtocolVersion.FIDO_2_0, null);
                    fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_VERIFICATION_NOT_APPLICABLE));
                } else if (error.equals(LorraRenError.REMOTE_HSM_HTTP_CONNECTION)) {
                    NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.REGISTRATION_FAILED, ProtocolVersion.FIDO_2_0, null);
                    fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                } else {
                    NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.REGISTRATION_FAILED, ProtocolVersion.FIDO_2_0, null);
                    fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                }
            }
        });
    }

    private Map buildAttestationStatement() {

        // Load attestation Keys
        try {
            // Root and attestation certificates are read from two PKCS#12 files into the loaded
            // key store; any failure here ends the request with NOT_ALLOWED.
            attestationKeys = new AttestationCertificates.Builder(keyStore)
                    .setRootFileName("root.p12")
                    .setAttestationFileName("attestation.p12")
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            fail(new CtapException(e.getMessage(), CtapErrorCode.CTAP2_ERR_NOT_ALLOWED));
            return null;
        }

        // Packed attestation signs authData followed by clientDataHash; the joined bytes are
        // Base64-encoded into the string form that KeyStoreHelper.sign takes.
        String signData = Base64.encodeToString(ByteUtil.concat(authenticatorData, clientDataHash), Base64.DEFAULT);
        byte[] signature = null;

        try {
            // Any of the five caught exceptions leaves signature null, and the check below then
            // fails the request.
            signature = keyStoreManager.sign(signData, keyStore, attestationKeys.getAttestationKeyAlias());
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

        if (signature == null) {
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_NOT_ALLOWED));
            return null;
        }

        // Empty arrays are the defaults, so a certificate encoding error still yields an x5c
        // array, holding empty byte strings.
        byte[] attestationCert = new byte[0];
        byte[] rootCert = new byte[0];
        try {
            attestationCert = attestationKeys.getAttestationCertificateBytes();
            rootCert = attestationKeys.getRootCertificateBytes();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        Map attMap = new Map();
        // -7 is the COSE identifier for ES256, ECDSA with SHA-256.
        attMap.put(new UnicodeString("alg"), new NegativeInteger(-7));
        attMap.put(new UnicodeString("sig"), new ByteString(signature));
        Array x5cArray = new Array();

        // Attestation certificate always, root certificate only when the flavor check passes
        x5cArray.add(new ByteString(attestationCert));

        if (FidoFlavorChecks.hasSoloFlavor(null)) {
            x5cArray.add(new ByteString(rootCert));
        }
        attMap.put(new UnicodeString("x5c"), x5cArray);

        return attMap;
    }

    private byte[] buildAuthData() {
        // Fields follow the class's layout comment. For example, a 16-byte aaguid and a 32-byte
        // key handle give 32 + 1 + 4 + 16 + 2 + 32 = 87 bytes before the public key and
        // extensions.
        byte[] rpIdHash = buildRpIdHash();
        byte[] counter = buildCounter();

        byte[] aaguid = KeyMaterial.getKeyMaterial();
        byte[] keyHandleLength = encodeLength(keyHandle);

        // The public key comes from the signer result; an empty key leaves the attested-data bit
        // clear.
        byte[] encodedCredential = hsmResult.getEncodedPublicKey();

        if (encodedCredential != null && encodedCredential.length != 0)
            attestedDataIncluded = true;

        byte[] extension = buildExtensions();

        if (extension != null && extension.length != 0)
            extensionsIncluded = true;

        // buildFlags is evaluated here, after both inclusion flags have been set above; calling it
        // any earlier would drop the 0x40 and 0x80 bits.
        return ByteUtil.concat(rpIdHash, new byte[]{buildFlags()}, counter, aaguid, keyHandleLength, keyHandle, encodedCredential, extension);
    }

    private byte[] buildCounter() {
        // The stored crypto counter becomes the 4-byte signature counter field.
        int counter = (int) (AppSettings.getCryptoCounter(App.getAppContext()) == 0 ? 0 : AppSettings.getCryptoCounter(App.getAppContext()));
        return ByteUtils.intToBytes(counter, 4);
    }

    private byte[] buildExtensions() {
        // No requested extensions, or none supported, give an empty array, which leaves the 0x80
        // flag clear and appends nothing.
        if (extensions == null || extensions.size() == 0) {
            return new byte[0];
        }
        // Only names the helper reports as supported are echoed, each mapped to true whatever
        // value the client sent; for example, keeping one name yields a one-entry CBOR map of that
        // name to true.
        List<String> supportedExtensions = HmacSecretHelper.getInstance().filterSupportedExtensions(extensions.keySet());

        if (supportedExtensions == null || supportedExtensions.size() == 0) {
            return new byte[0];
        }

        Map extensionMap = new Map();

        for (String extension : supportedExtensions)
            extensionMap.put(new UnicodeString(extension), new SimpleValue(SimpleValueType.TRUE));

        try {
            ByteArrayOutputStream is = new ByteArrayOutputStream();
            new CborEncoder(is).encode(new CborBuilder().add(extensionMap).build());

            return is.toByteArray();

        } catch (CborException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    private byte buildFlags() {
        // Bits follow the authenticator-data flag byte: 0x80 extensions, 0x40 attested data, 0x04
        // UV, 0x01 UP. UP, UV and a public key without extensions give 0x45.
        byte flags = 0x00;
        if (extensionsIncluded) flags |= (byte) 0x80; //1000_0000
        if (attestedDataIncluded) flags |= (byte) 0x40; //0100_0000
        if (userVerified) flags |= (byte) 0x04; //0000_0100
        if (userPresent) flags |= (byte) 0x01; //0000_0001
        return flags;
    }

    private String buildAttestationFormat() {
        // Matches the statement from buildAttestationStatement, which carries alg, sig and x5c.
        return new String("packed");
    }


    private byte[] encodeLength(byte[] data) {
        // Produces the 2-byte credential-id length; a 32-byte key handle gives a two-byte field
        // holding 32.
        return ByteUtils.intToBytes(data.length, 2);
    }

    private byte[] buildRpIdHash() {
        // SHA-256 of the rp id string, 32 bytes, which opens the authenticator data.
        return DigestUtils.hash("SHA-256", this.relyingParty.id);
    }

    private void storeCredential(CredentialType credentialType) {
        // Content displayed on view (relyingParty, credential, user)
        CredentialModel rpEntity = rpRepository.findById(relyingParty.id);
        if (rpEntity == null) {
            rpEntity = new CredentialModel(relyingParty.id, relyingParty.name, relyingParty.icon, null);
            rpRepository.insert(rpEntity);
        } else {
            rpEntity.setName(relyingParty.name);
            rpEntity.setIcon(relyingParty.icon);
            rpRepository.insertAll(rpEntity);
        }

        // Looked up by upper-case hex id and then by hex as produced; a new user is stored with
        // the plain hex id, INACTIVE status and a zero timestamp.
        Fido2UserModel userModel = userRepository.findByUserIdAndName(HexUtils.bytesToHex(user.id).toUpperCase(), user.name);
        if (userModel == null) {
            userModel = userRepository.findByUserIdAndName(HexUtils.bytesToHex(user.id), user.name);
        }

        if (userModel == null) {
            userModel = new Fido2UserModel(HexUtils.bytesToHex(user.id), user.name, user.displayName, user.icon, TokenStatus.INACTIVE, new Date(0));
            userRepository.insertAsync(userModel);
        } else {
            userModel.setDisplayName(user.displayName);
            userModel.setIcon(user.icon);
            userRepository.updateAll(userModel);
        }

        // At most one credential is kept per rpId, user id and user name. Any earlier one is
        // deleted before the new one is inserted, trying upper-case and then raw hex ids. One
        // with the new one's id is left for the insert to replace: the delete runs later.
        Credential2 oldCredential = credentialRepository.findByKeys(relyingParty.id, HexUtils.bytesToHex(user.id).toUpperCase(), user.name);
        if (oldCredential == null)
            oldCredential = credentialRepository.findByKeys(relyingParty.id, HexUtils.bytesToHex(user.id), user.name);

        if (oldCredential != null && !oldCredential.getCredentialId().equals(HexUtils.bytesToHex(keyHandle))) {
            credentialRepository.deleteAsync(oldCredential);
        }
        // The credential id is the hex key handle; the rp id, user id and name come from the
        // stored models so the records link up.
        Credential2 credential = new Credential2(hsmClient.getTokenType(), credentialType, HexUtils.bytesToHex(keyHandle), rpEntity.getId(), userModel.getUserId(), userModel.getName(), signingKeyAlias, null,
                System.currentTimeMillis());
        if (blobKey != null) credential.setBlobKey(HexUtils.bytesToHex(blobKey));
        // The count is taken before this insert, so the first credential of a BASIC session sends
        // no upgrade request and the second one does.
        if (settingsStore.getSession().getTokenType() == TokenType.BASIC && credentialRepository.count().intValue() > 0) {
            upgradeAccountIfNeeded();
        }
        credentialRepository.insertAll(credential);
    }

    private void markRegistrationDone() {
        // Only the local-signer branch records anything: it flags a pending check, saves the last
        // credential id and writes back the session.
        registrationFlow.navigate(new NavigationTarget() {
            @Override
            public void openLocal() {
                PairingState.pendingCheck = true;
                ApiSession apiSession = settingsStore.getSession();
                AppSettings.setLastActionCredentialId(App.getApplication(), HexUtils.bytesToHex(keyHandle));
                settingsStore.save(apiSession);
            }

            @Override
            public void openRemote() {

            }

            @Override
            public void openDefault() {
            }
        });
    }

    private void updateFlags() {
        // Both flags are taken from the request options rather than from what the prompt did.
        userPresent = options.contains(AuthenticatorFlag.UP);
        userVerified = options.contains(AuthenticatorFlag.UV);
    }

    private void upgradeAccountIfNeeded() {
        // Sends an account upgrade request with the current client info; storeCredential goes on
        // to insert without waiting for it.
        AccountStatusFetcher accountStatusFetcher = new AccountStatusFetcher();
        accountStatusFetcher.requestUpgrade(new ClientInfoProvider().getClientInfo(), new UpgradeCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(UpgradeResponseModel response) {
            }
        });
    }

    private void completeRegistration() {
        // Runs once a key is available, from startCredentialCreation.
        setState(State.PROCESSING);
        byte[] attestationBlob = null;

        // A NullPointerException while building is logged, and the request fails.
        try {
            // buildResponse also returns null after it has already failed the request or found the
            // fields wiped by cancellation.
            attestationBlob = buildResponse();
        } catch (NullPointerException e) {
            Logger.errorWithException(TAG, e.getMessage(), e);
            fail(new CtapException(e.getMessage(), CtapErrorCode.CTAP2_ERR_NOT_ALLOWED));
            return;
        }

        if (attestationBlob != null) {
            // The user sees the registration notice just before the encoded reply is sent.
            NotificationDispatcher.getInstance().notifyDetailed(InfoCode.INFO_USER_REGISTERED, ProtocolVersion.FIDO_2_0, relyingParty.getName(), user.getName());
            sendResponse(attestationBlob);
        } else {
            // A null result moves to DONE unless already there, which wipes the fields and fires
            // onCancel.
            if (!state.equals(State.DONE))
                setState(State.DONE);
        }
    }

    private void initiateRegistration() {
        setState(State.PROCESSING);
        // Only one flavor name goes through the signer navigator; the others go directly to
        // credential creation.
        String flavor = App.getAppContext().getString(R.string.flavor_name);
        if (flavor.equals("Examplekey")) {
            initRegistrationHsm();
        } else {
            startCredentialCreation();
        }
    }

    protected byte[] buildResponse() {
        ByteArrayOutputStream is = new ByteArrayOutputStream();
        Map map = new Map();

        if (clientDataHash == null || relyingParty == null || user == null || pubKeyCredParams == null) {
            Logger.debug(TAG, String.format("Generating response aborted! `%s` command unit is currently in `%s` state.", TAG, state));
            return null;
        }

        /* **************** AttestationStatementFormat ******************/
        attestationFormat = buildAttestationFormat();

        // Key 1 holds the format string.
        if (attestationFormat != null) {
            DataItem key = new UnsignedInteger(1);
            DataItem value = new UnicodeString(attestationFormat);

            map.put(key, value);
        }


        /* **************** AuthenticatorData ******************/
        authenticatorData = buildAuthData();

        // Key 2 holds the raw authenticator data as a byte string.
        if (authenticatorData != null) {
            DataItem key = new UnsignedInteger(2);
            DataItem value = new ByteString(authenticatorData);

            map.put(key, value);
        }


        /* **************** Attestation Statement ******************/
        attestationStatement = buildAttestationStatement();
        // buildAttestationStatement has already failed the request when it returns null, so this
        // returns without storing anything.
        if (attestationStatement == null) return null;

        if (attestationStatement != null) {
            DataItem key = new UnsignedInteger(3);
            DataItem value = attestationStatement;

            map.put(key, value);
        }

        // An RK option stores a resident credential; otherwise the credential is transient.
        storeCredential(options.contains(AuthenticatorFlag.RK) ? CredentialType.RESIDENT_CREDENTIAL : CredentialType.TRANSIENT_CREDENTIAL);

        try {
            // The three keyed entries are encoded as one CBOR map, and registration is marked done
            // only after encoding succeeds.
            new CborEncoder(is).encode(new CborBuilder()
                    .add(map)
                    .build());
            AppLogger.logDebugCborEvent(LogLevel.LOG, LogCategory.FIDO_COMMAND, LogSubCategory.MAKE_CREDENTIAL, is.toByteArray());
            markRegistrationDone();
        } catch (CborException e) {
            e.printStackTrace();
            return null;
        }

        return is.toByteArray();
    }

    private static void scheduleUpdate() {
        // An install from Google Play starts an immediate in-app update; any other install shows
        // an update notification.
        if (App.installInfo.isFromPlayStore()) {
            UpdateState.getInstance().update(true, AppUpdateType.IMMEDIATE);
        } else {
            UpdateHelper.showUpdateNotification();
        }
    }

    /**
     * Used by askConsent during pairing. LEGAL opens the verification prompt, ILLEGAL,
     * FORCE_UPDATE and NOT_EXIST each fail the request, and null is ignored.
     */
    public void handleAuthorizationStatus(AuthorizationStatus authorizationStatus) {
        if (authorizationStatus != null) {
            switch (authorizationStatus) {
                case LEGAL:
                    Log.d(TAG, "performUserVerification: applicable");
                    transport.requestUserVerification(ConsentType.FIDO2_REGISTRATION, relyingParty.getName(), user.getName(), new ConsentActionListener() {
                        @Override
                        public void onReject() {
                            fail(new CtapException(CtapErrorCode.CTAP2_ERR_OPERATION_DENIED));
                        }

                        @Override
                        public void onApprove() {
                            // Accept user normal input and continue operating (UV + UP)
                            updateFlags();
                            initiateRegistration();
                        }
                    });
                    break;
                case ILLEGAL:
                    NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.ERROR_USER_NOT_AUTHORIZED, ProtocolVersion.FIDO_2_0, firstNonNull(settingsStore.getSession().getFirstName(), settingsStore.getSession().getWorkspaceName()));
                    fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                    break;
                case FORCE_UPDATE:
                    AppLogger.logDebug(TAG, "Make Credential request failed due to force update.");
                    fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));

                    // Unlike the other force-update paths, the update starts at once rather than
                    // after 800 ms.
                    if (App.installInfo.isFromPlayStore()) {
                        UpdateState.getInstance().update(true, AppUpdateType.IMMEDIATE);
                    } else {
                        UpdateHelper.showUpdateNotification();
                    }
                    break;
                case NOT_EXIST:
                    fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                    break;
                default:
                    break;
            }
        }
    }

    protected void createKeyStore() {
        // The key store is loaded before any user interaction; each of the four load exceptions
        // fails with NOT_ALLOWED and its message.
        setState(State.PROCESSING);

        keyStoreManager = new KeyStoreHelper();

        try {
            keyStore = keyStoreManager.loadKeyStore();
        } catch (KeyStoreException ex) {
            fail(new CtapException(ex.getMessage(), CtapErrorCode.CTAP2_ERR_NOT_ALLOWED));
            return;
        } catch (CertificateException ex) {
            fail(new CtapException(ex.getMessage(), CtapErrorCode.CTAP2_ERR_NOT_ALLOWED));
            return;
        } catch (NoSuchAlgorithmException ex) {
            fail(new CtapException(ex.getMessage(), CtapErrorCode.CTAP2_ERR_NOT_ALLOWED));
            return;
        } catch (IOException ex) {
            fail(new CtapException(ex.getMessage(), CtapErrorCode.CTAP2_ERR_NOT_ALLOWED));
            return;
        }

        // Loading succeeded, so the exclusion check comes next.
        checkExcludeList();
    }

    /**
     * Returns the request, response, key and flag fields to null or false; hsmResult, hsmClient,
     * registrationFlow and authorizationStatus are not touched.
     */
    protected void reset() {
        clientDataHash = null;
        relyingParty = null;
        user = null;
        pubKeyCredParams = null;
        excludeList = null;
        extensions = null;
        options = null;
        pinAuth = null;
        pinProtocol = null;
        attestationFormat = null;
        authenticatorData = null;
        attestationStatement = null;
        keyStoreManager = null;
        keyStore = null;
        signingKeyAlias = null;
        keyHandle = null;
        userPresent = false;
        userVerified = false;
        attestedDataIncluded = false;
        extensionsIncluded = false;
        blobKey = null;
    }

    @Override
    public void cancel() {
        // The open prompt is cancelled on the transport first; DONE then wipes the fields and
        // fires onCancel.
        transport.cancel();
        setState(State.DONE);
    }

    /**
     * Moving to DONE clears every request and response field before onCancel fires. Any step still
     * pending then sees nulls and stops in buildResponse.
     */
    @Override
    public void setState(State state) {
        // The state is stored before the callbacks run, so listeners observe the new value.
        this.state = state;
        if (state.equals(State.ANSWERING)) {
            // ANSWERING notifies the callback that a reply is starting; other states besides DONE
            // notify nothing.
            callback.onStarted();
        } else if (state.equals(State.DONE)) {
            reset();
            callback.onCancel();
        }
    }

    @Override
    public void process() {
        // The sole entry point; every later step is reached through the chain started in
        // parseRequest.
        parseRequest();
    }
}
