/*
 * Handles a CTAP2 getAssertion request: it decodes the CBOR request map, finds the stored
 * credentials that match, checks the PIN or asks the user for presence or verification, picks one
 * credential and answers with a CBOR assertion signed by a local or remote signer. process clears
 * the per-request fields, then each step calls the next, often from a callback: parseRequest,
 * loadCredentials, validatePin, the user-verification steps, prepareCredentialSelection,
 * selectCredential, authenticateSelected and completeAssertion with generateResponse. All steps
 * share the instance fields filled during parsing and selection. A failing step calls fail with a
 * CTAP error and calls no further step.
 */
package app.fido.assertion;

import android.os.Handler;
import android.os.Looper;

import account.request.TokenStatusCallback;

import api.ApiSession;

import app.attestation.KeyMaterial;
import app.errors.KeyChainSignError;
import app.errors.LorraRenError;
import app.injection.Logger;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.pairing.AppSettings;
import app.pairing.ClientPinStore;
import app.repository.CredentialRepository;
import app.repository.Fido2UserRepository;
import app.repository.TokenRepository;
import app.result.ErrorCode;
import app.result.InfoCode;
import app.signing.LocalTokenSigner;
import app.signing.RemoteTokenSigner;
import app.signing.TokenOperations;
import app.update.AppUpdateType;
import app.update.UpdateHelper;
import app.update.UpdateState;
import app.util.HexUtils;
import app.util.ByteUtils;

import bytes.ByteUtil;

import keys.KeyCallback;

import client.ClientInfoProvider;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.CborException;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.MajorType;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.UnicodeString;
import co.nstant.in.cbor.model.UnsignedInteger;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.fido.consent.ConsentType;
import com.melrario.authenticator.fido.ctap2.CtapException;

import crypto.DigestUtils;

import fido.ctap2.errors.CtapErrorCode;

import model.Credential2;
import model.CredentialModel;
import model.Fido2UserModel;

import fido.consent.ConsentActionListener;
import fido.consent.ConsentCallback;
import fido.consent.RecentActionTracker;
import fido.ctap2.msg.HmacSecretInput;
import fido.ctap2.msg.PublicKeyCredentialDescriptor;
import fido.ctap2.msg.UserEntity;
import fido.pairing.PairingState;

import navigation.DefaultNavigator;
import navigation.NavigationTarget;
import navigation.Navigator;

import notification.NotificationDispatcher;
import notification.ProtocolVersion;

import parser.AllowListParser;
import parser.ExtensionsParser;
import fido.ctap2.parser.OptionsParser;

import webauthn.AuthenticatorFlag;
import webauthn.CredentialType;
import webauthn.Transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GetAssertionCommand extends CtapCommand {
    /**
     * Request parameters decoded from CBOR map keys 1 to 7 by parseRequest; allowList, extensions,
     * pinAuth and pinProtocol stay null when their key is absent.
     */
    private String rpId;
    private byte[] clientDataHash;
    private List<PublicKeyCredentialDescriptor> allowList;
    private HashMap<String, HmacSecretInput> extensions;
    private List<AuthenticatorFlag> userVerificationOptions;
    private byte[] pinAuth;
    private BigInteger pinProtocol;

    /**
     * Values built for the response map under keys 1, 4 and 5; credentialCount is first the number
     * of matching credentials and is set to 1 once a credential has been chosen.
     */
    private PublicKeyCredentialDescriptor credentialDescriptor;
    private UserEntity userEntityInfo;
    private BigInteger credentialCount;
    private String keyAlias = null;

    /**
     * Inputs to buildFlags, which turns each into one bit of the authenticator data flags byte.
     */
    private boolean extensionDataIncluded;
    private boolean attestedDataIncluded;
    private boolean userVerified;
    private boolean userPresent;
    private boolean authenticatedSilently;

    /**
     * Number of responses built for this request; while it is 0 the sign counter is advanced and
     * the credential count may be sent.
     */
    private int requestCount = 0;

    /**
     * Candidates found for rpId, the one chosen to sign, and the relying party and user records
     * looked up for it by loadCredentialDetails.
     */
    private List<Credential2> credentials;
    private Credential2 selectedCredential;
    private CredentialModel rpEntity;
    private Fido2UserModel userEntity;

    private byte[] authenticatorData;

    /**
     * Set on each generateResponse; the navigator decides whether the remote or the local signer
     * is used, and updateCredentialAfterUse reuses it to route the follow-up work.
     */
    Navigator assertionAuthorizer;
    TokenOperations hsmSigner;

    @Override
    public void process() {
        // Per-request fields must be reset first, because this instance keeps the previous
        // request's values and later steps read flags such as userVerified and requestCount.
        clearState();
        parseRequest();
    }

    /**
     * Repositories are fetched once per instance and survive clearState; only the per-request
     * fields are reset.
     */
    private TokenRepository credentialStore = TokenRepository.getInstance(App.getApplication());
    private CredentialRepository rpStore = CredentialRepository.getInstance(App.getApplication());
    private Fido2UserRepository userStore = Fido2UserRepository.getInstance(App.getApplication());
    private repository.TokenRepository accountStore = repository.TokenRepository.getInstance(App.getApplication());

    /**
     * Builds the candidate list from the allow list or, when it is missing or empty, from every
     * stored credential for rpId, then hands on to PIN validation. Allow-list ids that are not
     * stored, or whose stored rpId differs from the request, are dropped, so the list can end up
     * empty; prepareCredentialSelection rejects that case later.
     */
    private void loadCredentials() {
        credentials = new ArrayList<>();

        if (allowList != null && allowList.size() != 0) {
            for (PublicKeyCredentialDescriptor pkcd : allowList) {
                // Stored ids may be upper-case hex, so the upper-case form is tried first and the
                // unchanged hex form second.
                Credential2 c = credentialStore.findById(HexUtils.bytesToHex(pkcd.id).toUpperCase());
                if (c == null) {
                    c = credentialStore.findById(HexUtils.bytesToHex(pkcd.id));
                }

                if (c != null) {
                    if (c.getRpId() != null && c.getRpId().equals(rpId)) {
                        credentials.add(c);
                    }
                }
            }
        } else {
            credentials = credentialStore.findAllFor(rpId);
        }

        // Counted before selection so that a multi-credential result can report the total under
        // response key 5; a credential picked by the user or restored as the default resets this
        // to 1.
        credentialCount = BigInteger.valueOf(credentials.size());

        setState(State.PROCESSING);
        validatePin();
    }

    /**
     * Expects credentials sorted newest-first. One candidate is used directly; otherwise the
     * relying party's default credential is tried, and only when that fails is the user shown a
     * picker, whose answer arrives in onCredentialPicked.
     */
    private void selectCredential() {
        setState(State.PROCESSING);

        if (credentials.size() == 1) {
            selectedCredential = credentials.get(0);
            loadCredentialDetails();
            authenticateSelected();
        } else {
            if (restoreLastCredential()) {
                loadCredentialDetails();
                credentialCount = new BigInteger("1");
                authenticateSelected();
            } else {
                List<String> credIds = new ArrayList<>();
                for (Credential2 c : credentials) {
                    credIds.add(c.getCredentialId());
                }
                transport.requestCredentialSelection(rpId, this::onCredentialPicked, credIds);
                // The picker answers asynchronously, so the state switches to waiting for the user
                // rather than continuing here.
                setState(State.UP_NEEDED);
            }
        }
    }

    private void beginUserVerification() {
        setState(State.PROCESSING);
        checkUserVerification();
    }

    /**
     * Entry to credential selection once the user or PIN checks have passed; an empty candidate
     * list ends the request with CTAP2_ERR_NO_CREDENTIALS.
     */
    private void prepareCredentialSelection() {
        setState(State.PROCESSING);

        if (credentials.isEmpty()) {
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_NO_CREDENTIALS));
            return;
        }

        // Sorts by lastUsed descending, e.g. values 100, 300 and 200 become 300, 200, 100, so the
        // most recently used credential comes first.
        Collections.sort(credentials, (a, b) -> Long.compare(b.getLastUsed(), a.getLastUsed()));
        selectCredential();
    }

    private void runUserVerification() {
        setState(State.PROCESSING);
        beginUserVerification();

    }

    /**
     * Decides how user verification is satisfied, and the branch order matters. A pinAuth is
     * refused unless the session uses client PIN; an empty pinAuth reports PIN_NOT_SET when no new
     * PIN is stored and PIN_INVALID otherwise; protocol 1 compares pinAuth with the value derived
     * from the PIN token and clientDataHash; a pinAuth without a protocol is invalid. When the
     * session uses client PIN and no pinAuth is sent, verification is done by the user instead, as
     * in every other combination.
     */
    private void validatePin() {
        setState(State.PROCESSING);
        if (pinAuth != null && accountStore.getSession().getTokenVerification() != TokenVerification.CLIENT_PIN) {
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_OPERATION_DENIED));
        } else if (pinAuth != null && pinAuth.length == 0) {
            byte[] newPin = ClientPinStore.getNewPin(App.getAppContext());

            if (newPin == null) {
                fail(new CtapException(CtapErrorCode.CTAP2_ERR_PIN_NOT_SET));
            } else {
                fail(new CtapException(CtapErrorCode.CTAP2_ERR_PIN_INVALID));
            }
        } else if (pinAuth != null && pinProtocol != null && pinProtocol.intValue() == 1) {
            byte[] expected = HmacSecretHelper.getInstance()
                    .deriveSaltAuth(ClientPinStore.getPinToken(App.getAppContext()), clientDataHash);

            if (Arrays.equals(expected, pinAuth)) {
                // We can do the operation as the platform has performed user verification with
                // Client PIN.
                userVerified = true;
                // With a matching pinAuth, UV is set unconditionally while UP follows the request
                // options.
                userPresent = userVerificationOptions.contains(AuthenticatorFlag.UP);

                prepareCredentialSelection();
            } else {
                fail(new CtapException(CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
            }
        } else if (pinAuth == null && accountStore.getSession().getTokenVerification() == TokenVerification.CLIENT_PIN) {
            // No PIN proof was given, so UV stays false unless the user-verification steps later
            // set it from the options.
            userVerified = false;

            runUserVerification();
        } else if (pinAuth != null && pinProtocol == null) {
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_PIN_AUTH_INVALID));
        } else {
            runUserVerification();
        }
    }

    /**
     * Last check before signing that the chosen credential belongs to the requested relying party.
     * In one particular build flavor, a request asking for UV also has to pass the account status
     * check in verifyAppVersion before the assertion is built.
     */
    private void authenticateSelected() {
        if (selectedCredential.getRpId().equals(rpId)) {
            if(App.getAppContext().getString(R.string.flavor_name).equals("ExampleBrand")) {
                if ( userVerificationOptions.contains(AuthenticatorFlag.UV)) {
                    verifyAppVersion();
                }else{
                    completeAssertion();
                }
            }
            else {
                completeAssertion();
            }
        } else {
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_INVALID_CREDENTIAL));
        }
    }
    /**
     * Builds and signs the assertion. A non-null result posts an authenticated notice, silent or
     * normal depending on how consent was obtained, records the use time on the credential and
     * sends the response. A null result only moves the command to DONE.
     */
    private void completeAssertion() {
        setState(State.PROCESSING);
        try {
            generateResponse(new KeyCallback() {
                @Override
                public void onFailure(app.errors.ErrorCode e) {

                }

                @Override
                public void onSuccess(byte[] response) {

                    if (response != null) {

                        NotificationDispatcher.getInstance().notifyDetailed(
                                authenticatedSilently ?
                                        InfoCode.INFO_USER_AUTHENTICATED_SILENTLY :
                                        InfoCode.INFO_USER_AUTHENTICATED,
                                ProtocolVersion.FIDO_2_0,
                                rpEntity.getName(), userEntity.getName());

                        // The stored lastUsed time is what prepareCredentialSelection sorts on, so
                        // this credential is offered first next time.
                        selectedCredential.setLastUsed(System.currentTimeMillis());
                        credentialStore.updateAll(selectedCredential);

                        sendResponse(response);
                    } else {
                        if (!state.equals(State.DONE)) {
                            setState(State.DONE);
                        }
                    }
                }
            });
        } catch (NullPointerException e) {
            Logger.errorWithException(TAG, e.getMessage(), e);
        }
    }

    /**
     * Asks the account status service about this client before signing. Only onActive continues to
     * completeAssertion; the upgrade, missing-input and inactive outcomes all end with the
     * user-not-authorized error.
     */
    private void verifyAppVersion() {

        setState(State.PROCESSING);
        ClientInfoProvider clientInfoProvider = new ClientInfoProvider();
        context.loadStatus(clientInfoProvider.getClientInfo(), new TokenStatusCallback() {
            @Override
            public void onUpgradeRequired() {
                AppLogger.logDebug(TAG, "Get assertion request failed due to force update");
                // The request fails at once; the update prompt is posted to the main thread after
                // 800 ms, as an immediate in-app update when the app is in the foreground and as a
                // notification otherwise.
                fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (App.Companion.isForeground()) {
                            UpdateState.getInstance().update(true, AppUpdateType.IMMEDIATE);
                        } else UpdateHelper.showUpdateNotification();
                    }
                }, 800L);
            }

            @Override
            public void onMissingInput() {
                fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
            }

            @Override
            public void onInactive() {
                // The message shows the session's first name, or the workspace name when the first
                // name is null.
                NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.ERROR_USER_NOT_AUTHORIZED,
                        ProtocolVersion.FIDO_2_0,
                        nameOrDefault(accountStore.getSession().getFirstName(), accountStore.getSession().getWorkspaceName()));
                fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
            }

            @Override
            public void onActive() {
                completeAssertion();
            }
        });
    }

    /**
     * Picks how user presence or verification is obtained. A request with exactly one allow-list
     * entry is accepted silently when the tracker reports a recent action for this rpId.
     * Otherwise, on a device that can verify the user, UV or UP options lead to a consent prompt
     * while pairing is active and to an approval prompt when it is not. With neither option,
     * selection goes ahead and the flags stay as they are.
     */
    private void checkUserVerification() {
        setState(State.PROCESSING);

        List<AuthenticatorFlag> uvOptions = userVerificationOptions;

        if (allowList != null && allowList.size() == 1
                && RecentActionTracker.getInstance().consumeIfRecent(rpId)) {

            proceedSilently();
        } else if (transport.canVerifyUser()) {
            if (uvOptions.contains(AuthenticatorFlag.UV) || uvOptions.contains(AuthenticatorFlag.UP)) {
                if (PairingState.pairingActive) {
                    requestConsent();
                } else {
                    requestApproval();
                }
            } else {
                prepareCredentialSelection();
            }
        } else {
            // The request fails first; the notice then tells the user whether the device lacks a
            // screen lock or lacks enabled user verification.
            fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_VERIFICATION_NOT_APPLICABLE));
            if (!transport.isDeviceSecure()) {
                // The device is not secured
                NotificationDispatcher.getInstance().notifyBasicOnly(ErrorCode.ERROR_DEVICE_NOT_SECURE);
            } else {
                // Biometric is not enabled on the device
                NotificationDispatcher.getInstance().notifyBasicOnly(ErrorCode.ERROR_UV_NOT_ENABLED);
            }
        }
    }

    /**
     * Asks for user presence while pairing is active; a rejection ends the request, and a result
     * without consent falls back to the explicit approval prompt.
     */
    private void requestConsent() {
        setState(State.UP_NEEDED);

        String displayName = userEntity != null ? userEntity.getName() : null;

        // With a single allow-list entry that matched, that credential's user name is shown,
        // because userEntity is only filled after a credential has been selected.
        if (allowList != null && allowList.size() == 1 && credentials.size() != 0) {
            displayName = credentials.get(0).getUserName();
        }

        transport.requestUserPresence(ConsentType.FIDO2_AUTHENTICATION, rpId, displayName, new ConsentCallback() {
            @Override
            public void onReject() {
                fail(new CtapException(CtapErrorCode.CTAP2_ERR_OPERATION_DENIED));
            }

            @Override
            public void onResult(boolean hasConsent) {

                // Without consent, fall back to asking for explicit user approval
                if (!hasConsent) {
                    requestApproval();
                } else {
                    // Flags are taken from the request options only after the user has responded,
                    // so UP and UV are never reported before the prompt succeeds.
                    setFlagsFromOptions();
                    prepareCredentialSelection();
                }
            }
        });
    }

    /**
     * Asks the user to approve through the transport's verification prompt; approval sets the
     * flags from the options and continues to credential selection.
     */
    private void requestApproval() {
        setState(State.UP_NEEDED);

        String displayName = userEntity != null ? userEntity.getName() : null;

        transport.requestUserVerification(ConsentType.FIDO2_AUTHENTICATION, rpId, displayName, new ConsentActionListener() {
            @Override
            public void onReject() {
                fail(new CtapException(CtapErrorCode.CTAP2_ERR_OPERATION_DENIED));
            }

            @Override
            public void onApprove() {
                setFlagsFromOptions();
                prepareCredentialSelection();
            }
        });
    }

    /**
     * Authenticator data is the rpId hash, the flags byte, the 4-byte sign counter and the encoded
     * extensions. With no extensions that is 32 + 1 + 4 = 37 bytes.
     */
    private byte[] buildAuthData() {
        byte[] rpIdHash = rpIdHash();
        byte[] signCount = nextSignCount();

        byte[] encodedCoseKey = KeyMaterial.getKeyMaterial();

        byte[] credentialIdLength = encodeLength(credentialIdBytes());
        // Extensions must be built before the flags, because buildExtensions' result decides
        // whether the extension-data bit is set in buildFlags.
        byte[] extensions = buildExtensions();

        if (extensions != null && extensions.length != 0) {
            extensionDataIncluded = true;
        }

        byte flags = buildFlags();

        return ByteUtil.concat(rpIdHash, new byte[]{flags}, signCount, extensions);
    }

    // The counter is only advanced for the first response of a request
    private byte[] nextSignCount() {
        // Reads the stored counter; e.g. stored 41 with requestCount 0 becomes 42 and is written
        // back, then encoded as four bytes. Later responses for the same request reuse the stored
        // value unchanged.
        int counter = (int) (AppSettings.getCryptoCounter(App.getAppContext()) == 0 ? 0 : AppSettings.getCryptoCounter(App.getAppContext()));

        if (requestCount == 0) {
            counter++;
        }

        AppSettings.setCryptoCounter(App.getAppContext(), counter);
        return ByteUtils.intToBytes(counter, 4);
    }

    /**
     * Describes the chosen credential for response key 1 with type public-key, its id decoded from
     * hex and a single usb transport.
     */
    private PublicKeyCredentialDescriptor buildCredentialDescriptor() {
        CredentialType type = CredentialType.fromValue("public-key");
        byte[] id = credentialIdBytes();
        List<Transport> transports = new ArrayList<>();
        transports.add(Transport.fromValue("usb"));

        PublicKeyCredentialDescriptor result = new PublicKeyCredentialDescriptor();
        result.type = type;
        result.id = id;
        result.transports = transports;

        return result;
    }

    private byte[] credentialIdBytes() {
        byte[] credentialId = HexUtils.hexToBytes(selectedCredential.getCredentialId());
        return credentialId;
    }

    /**
     * Encodes the supported requested extensions as a CBOR map from extension name to output
     * bytes. It returns an empty array when no extensions were requested, the credential has no
     * credRandom from registration, or none of the requested names is supported, and null if CBOR
     * encoding fails.
     */
    private byte[] buildExtensions() {
        if (extensions == null || extensions.size() == 0) {
            return new byte[0];
        }

        if (selectedCredential.getCredRandom() == null) {
            Logger.debug(TAG, "Generating extension for extension-based authentication ignored because " +
                    "not specified while registering!");
            return new byte[0];
        } else {
            List<String> filteredExtensions = HmacSecretHelper.getInstance()
                    .filterSupportedExtensions(extensions.keySet());

            if (filteredExtensions == null || filteredExtensions.size() == 0) {
                return new byte[0];
            }

            Map extensionMap = new Map();

            for (String key : filteredExtensions) {
                byte[] credRandom;

                // The stored credRandom holds two 32-byte secrets as hex: bytes 32 to 63 serve
                // requests asking for UV, bytes 0 to 31 all others, so the output differs with the
                // UV option.
                if (userVerificationOptions.contains(AuthenticatorFlag.UV)) {
                    credRandom = Arrays.copyOfRange(HexUtils.hexToBytes(selectedCredential.getCredRandom()), 32, 64);
                    Logger.debug(TAG, "Using `credRandom` generated for UV required requests.");
                } else {
                    // Only uv=false
                    credRandom = Arrays.copyOfRange(HexUtils.hexToBytes(selectedCredential.getCredRandom()), 0, 32);
                    Logger.debug(TAG, "Using `credRandom` generated for UV non-required requests.");
                }

                // The key pair of the client PIN command is passed in, so the extension output is
                // computed with the same key pair the client PIN command holds.
                byte[] output = HmacSecretHelper.getInstance()
                        .processExtension(credRandom, key, ((ClientPinCommand) SingletonRegistry.getInstance(ClientPinCommand.class)).getKeyPair(), extensions.get(key));

                UnicodeString identifier = new UnicodeString(key);
                ByteString value = new ByteString(output);
                extensionMap.put(identifier, value);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            CborBuilder encodedCborExtensions = new CborBuilder().add(extensionMap);
            try {
                (new CborEncoder(baos)).encode(encodedCborExtensions.build());

                return baos.toByteArray();
            } catch (CborException exception) {
                exception.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Sets bit 0x80 for extension data, 0x40 for attested data, 0x04 for UV and 0x01 for UP; e.g.
     * extensions with UP and UV give 0x85.
     */
    private byte buildFlags() {
        byte flags = (byte) ((extensionDataIncluded ? (byte) 0x80 : (byte) 0x00));
        flags |= (byte) (attestedDataIncluded ? (byte) 0x40 : (byte) 0x00);
        flags |= (byte) (userVerified ? (byte) 0x04 : (byte) 0x00);
        flags |= (byte) (userPresent ? (byte) 0x01 : (byte) 0x00);
        return flags;
    }

    /**
     * Encodes a byte array's length in two bytes, so lengths above 65535 cannot be represented.
     */
    private byte[] encodeLength(byte[] data) {
        return ByteUtils.intToBytes(data.length, 2);
    }

    /**
     * The total count is only sent with the first response and only when more than one credential
     * matched; e.g. 3 matches give 3 on the first response and nothing afterwards.
     */
    private BigInteger credentialCountIfFirst() {
        if (credentialCount != null
                && credentialCount.intValue() > 1
                && requestCount == 0) {

            return credentialCount;
        }

        return null;
    }

    /**
     * SHA-256 of rpId, always 32 bytes, as the first field of the authenticator data.
     */
    private byte[] rpIdHash() {
        return DigestUtils.hash("SHA-256", rpId);
    }

    /**
     * Assembles the response map in key order: credential (1) and authenticator data (2) first,
     * then signature (3), user (4) and count (5) inside the signer callback. The signed data is
     * authenticator data followed by clientDataHash. The result, or null, is delivered through
     * responseCallback; in the no-signer and signer-failure cases the callback is not called.
     */
    public void generateResponse(KeyCallback responseCallback) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Map assertionMap = new Map();

        // A reset or cancelled command has no rpId or clientDataHash; reporting null lets
        // completeAssertion set DONE without sending a response.
        if (rpId == null || clientDataHash == null) {
            Logger.debug(TAG, String.format("Generating response aborted! `%s` command unit is currently in `%s` state.", TAG, state));
            responseCallback.onSuccess(null);
            return;
        }

        credentialDescriptor = buildCredentialDescriptor();
        if (credentialDescriptor != null) {
            Map value = (Map) credentialDescriptor.encode();
            UnsignedInteger key = new UnsignedInteger(1);

            assertionMap.put(key, value);
        }

        authenticatorData = buildAuthData();
        if (authenticatorData != null) {
            ByteString value = new ByteString(authenticatorData);
            UnsignedInteger key = new UnsignedInteger(2);

            assertionMap.put(key, value);
        }
        final byte[] dataToBeSigned = ByteUtil.concat(authenticatorData, clientDataHash);

        // Cleared first so that only a signer chosen during this navigate call is used; the
        // default route reports an authentication failure and ends the request instead.
        hsmSigner = null;
        assertionAuthorizer = new DefaultNavigator();
        assertionAuthorizer.navigate(selectedCredential, new NavigationTarget() {
            @Override
            public void openDefault() {
                Logger.debug("TestTag","public void onExceptedAccount() {");
                NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.AUTHENTICATION_FAILED,
                        ProtocolVersion.FIDO_2_0, null);

                fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
            }

            @Override
            public void openRemote() {

                hsmSigner = new RemoteTokenSigner();
            }

            @Override
            public void openLocal() {

                hsmSigner = new LocalTokenSigner();
            }
        });

        // No signer means the default route was taken or no route was chosen during navigate, and
        // the request is not answered here.
        if (hsmSigner == null) {
            return;
        }

        hsmSigner.saveKey(selectedCredential.getCredentialId(),
                dataToBeSigned, new KeyCallback() {
                    @Override
                    public void onSuccess(byte[] signature) {
                        if (signature != null) {
                            ByteString value = new ByteString(signature);
                            UnsignedInteger key = new UnsignedInteger(3);

                            assertionMap.put(key, value);
                        }

                        userEntityInfo = buildUserEntity();

                        if (userEntityInfo != null) {
                            Map value = (Map) userEntityInfo.encode();
                            UnsignedInteger key = new UnsignedInteger(4);

                            assertionMap.put(key, value);
                        }

                        // After this, credentialCount is null unless it is reported, so a later
                        // response built for the same request omits key 5.
                        credentialCount = credentialCountIfFirst();

                        if (credentialCount != null) {
                            UnsignedInteger value = new UnsignedInteger(credentialCount);
                            UnsignedInteger key = new UnsignedInteger(5);

                            assertionMap.put(key, value);
                        }

                        // Counted before encoding, so this response already counts as sent and the
                        // next one skips the counter increment and credential count.
                        requestCount++;

                        try {
                            (new CborEncoder(baos)).encode(new CborBuilder().add(assertionMap).build());
                            byte[] response = baos.toByteArray();

                            AppLogger.logDebugCborEvent(LogLevel.LOG, LogCategory.FIDO_COMMAND, LogSubCategory.GET_ASSERTION, response);

                            updateCredentialAfterUse();
                            responseCallback.onSuccess(response);
                        } catch (CborException exception) {
                            exception.printStackTrace();
                            responseCallback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(app.errors.ErrorCode e) {

                        // Signing failed, so the counter stored by nextSignCount is reduced by one
                        // to roll it back.
                        AppSettings.setCryptoCounter(App.getAppContext(), AppSettings.getCryptoCounter(App.getAppContext()) - 1);

                        // Each signer error shows its own notice (no network, connection failure
                        // or keychain signing failure) but all end with the same
                        // user-not-authorized CTAP error.
                        if (e.equals(LorraRenError.REMOTE_HSM_UNAVAILABLE_NETWORK)) {
                            NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.INTERNET_NOT_AVAILABLE,
                                    ProtocolVersion.FIDO_2_0, App.Companion.getContext().getString(R.string.network_unavailable));
                            fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                        } else if (e.equals(LorraRenError.REMOTE_HSM_HTTP_CONNECTION)) {
                            NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.AUTHENTICATION_FAILED,
                                    ProtocolVersion.FIDO_2_0, null);
                            fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                        } else if (e.equals(KeyChainSignError.KEY_CHAIN_SIGN_ERROR)) {
                            NotificationDispatcher.getInstance().notifyWithMessage(ErrorCode.AUTHENTICATION_FAILED,
                                    ProtocolVersion.FIDO_2_0, null);
                            fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                        } else {
                            fail(new CtapException(CtapErrorCode.VANCOKEY_ERR_USER_NOT_AUTHORIZED));
                        }
                    }
                });

    }

    /**
     * Returns name, or the second argument when name is null.
     */
    private String nameOrDefault(final String name, String two) {
        if (name == null) {
            return two;
        } else {
            return name;
        }
    }

    /**
     * The user handle is always sent as bytes decoded from the stored hex user id; user id, name
     * and display name are added only when the request asked for UV.
     */
    private UserEntity buildUserEntity() {

        String id = userEntity.getUserId();
        String displayName = userEntity.getDisplayName();
        byte[] contentByte = HexUtils.hexToBytes(userEntity.getUserId());
        String name = userEntity.getName();

        UserEntity result = new UserEntity();

        result.id = contentByte;

        if (userVerificationOptions.contains(AuthenticatorFlag.UV)) {
            result.userId = id;
            result.name = name;
            result.displayName = displayName;
        }
        return result;
    }

    /**
     * Skips the prompts for a recent action; the flag later picks the silently-authenticated
     * notice in completeAssertion.
     */
    private void proceedSilently() {
        authenticatedSilently = true;

        setFlagsFromOptions();
        prepareCredentialSelection();
    }

    /**
     * Handles the picker's answer. A null id means the user declined and the request is denied;
     * otherwise the matching credential is chosen, or the previous selection stays if no id
     * matches.
     */
    private void onCredentialPicked(String credentialId) {
        if (credentialId != null) {
            for (Credential2 c : credentials) {
                if (c.getCredentialId().equals(credentialId)) {
                    selectedCredential = c;
                    break;
                }
            }

            loadCredentialDetails();
            // Only the chosen credential is returned, so the count no longer describes several
            // matches and key 5 is left out.
            credentialCount = new BigInteger("1");

            authenticateSelected();
        } else {
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_OPERATION_DENIED));
        }
    }

    /**
     * Runs after a successful encoding and reuses the navigator from generateResponse. Only the
     * local route with UV requested marks a pending pairing check and records this credential as
     * the last action before saving the session.
     */
    private void updateCredentialAfterUse() {
        assertionAuthorizer.navigate(selectedCredential, new NavigationTarget() {
            @Override
            public void openDefault() {

            }

            @Override
            public void openRemote() {

            }

            @Override
            public void openLocal() {

                if (userVerificationOptions.contains(AuthenticatorFlag.UV)) {
                    PairingState.pendingCheck = true;

                    ApiSession session = accountStore.getSession();
                    AppSettings.setLastActionCredentialId(App.getApplication(), selectedCredential.getCredentialId());
                    accountStore.saveSession(session);
                }
            }
        });
    }

    /**
     * Chooses the relying party's stored default credential if it is among the candidates. It
     * returns false when rpId, the relying party record or its default id is missing, and it does
     * not load the details itself; the caller does that.
     */
    private boolean restoreLastCredential() {
        if (rpId == null) {
            return false;
        }

        CredentialModel rp = rpStore.findById(rpId);
        if (rp == null) {
            return false;
        }

        String lastCredentialId = rp.getDefaultCredentialId();
        if (lastCredentialId == null) {
            return false;
        }

        for (Credential2 c : credentials) {
            if (c.getCredentialId().equals(lastCredentialId)) {
                selectedCredential = c;

                return true;
            }
        }

        return false;
    }

    /**
     * Loads the relying party and user records and key alias for the chosen credential;
     * completeAssertion and buildUserEntity later read these fields.
     */
    private void loadCredentialDetails() {
        if (selectedCredential == null) {
            return;
        }

        rpEntity = rpStore.findById(selectedCredential.getRpId());
        userEntity = userStore.findByUserIdAndName(selectedCredential.getUserId(), selectedCredential.getUserName());
        keyAlias = selectedCredential.getKeyAlias();

        Logger.debug(TAG, "FIDO Credential ID:     " + selectedCredential.getCredentialId());
        Logger.debug(TAG, "FIDO RP Entity:         " + rpEntity.getId());
        Logger.debug(TAG, "FIDO User Entity:       " + userEntity.getName());
        Logger.debug(TAG, "Key Alias:              " + keyAlias);
    }

    /**
     * Copies the UP and UV options into the flag fields; used once the user has approved or
     * consented, or a silent accept has been granted.
     */
    private void setFlagsFromOptions() {
        userPresent = userVerificationOptions.contains(AuthenticatorFlag.UP);
        userVerified = userVerificationOptions.contains(AuthenticatorFlag.UV);
    }

    /**
     * Decodes every top-level CBOR item as a getAssertion map. rpId (key 1) must be a text string
     * and clientDataHash (key 2) a byte string; keys 3 to 5 go to their parsers, and pinAuth (6)
     * and pinProtocol (7) are type-checked only when present. Invalid CBOR or a failed check ends
     * the request with fail before any credential is loaded.
     */
    protected void parseRequest() {
        setState(State.PROCESSING);

        ByteArrayInputStream bais = new ByteArrayInputStream(requestData);
        CborDecoder decoder = new CborDecoder(bais);

        try {
            for (DataItem dataItem : decoder.decode()) {
                Logger.debug(TAG, dataItem.toString());

                if (!(dataItem instanceof Map)) {
                    throw new CtapException("GetAssertion request is not from type MAP.",
                            CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                }

                DataItem rpIdItem = ((Map) dataItem).get(new UnsignedInteger(1));
                if (rpIdItem == null) {
                    throw new CtapException("GetAssertion request with 'rpId' parameter is missing.",
                            CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
                }

                if (!rpIdItem.getMajorType().equals(MajorType.UNICODE_STRING)) {
                    throw new CtapException("GetAssertion request with 'rpId' is not from type UNICODE_STRING.",
                            CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                }

                rpId = ((UnicodeString) rpIdItem).getString();

                DataItem clientDataHashItem = ((Map) dataItem).get(new UnsignedInteger(2));
                if (clientDataHashItem == null) {
                    throw new CtapException("GetAssertion request with 'clientDataHash' parameter is missing.",
                            CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
                }

                if (!clientDataHashItem.getMajorType().equals(MajorType.BYTE_STRING)) {
                    throw new CtapException("GetAssertion request with 'clientDataHash' is not from type BYTE_STRING.",
                            CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                }

                clientDataHash = ((ByteString) clientDataHashItem).getBytes();

                DataItem allowListItem = ((Map) dataItem).get(new UnsignedInteger(3));
                allowList = AllowListParser.parse(allowListItem);

                DataItem extensionsListItem = ((Map) dataItem).get(new UnsignedInteger(4));
                extensions = ExtensionsParser.parse(extensionsListItem);

                DataItem optionsItem = ((Map) dataItem).get(new UnsignedInteger(5));
                userVerificationOptions = OptionsParser.parse(optionsItem);

                DataItem pinAuthItem = ((Map) dataItem).get(new UnsignedInteger(6));
                if (pinAuthItem != null) {
                    if (!pinAuthItem.getMajorType().equals(MajorType.BYTE_STRING)) {
                        throw new CtapException("GetAssertion request with 'pinAuth' parameter is not from type BYTE_STRING.",
                                CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                    }

                    pinAuth = ((ByteString) pinAuthItem).getBytes();
                }

                DataItem pinProtocolItem = ((Map) dataItem).get(new UnsignedInteger(7));
                if (pinProtocolItem != null) {
                    if (!pinProtocolItem.getMajorType().equals(MajorType.UNSIGNED_INTEGER)) {
                        throw new CtapException("GetAssertion request with 'pinProtocol' parameter is not from type UNSIGNED_INTEGER.",
                                CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                    }

                    pinProtocol = ((UnsignedInteger) pinProtocolItem).getValue();
                }
            }
        } catch (CborException e) {
            fail(new CtapException(CtapErrorCode.CTAP2_ERR_INVALID_CBOR));
            return;
        } catch (CtapException e) {
            fail(e);
            return;
        }

        loadCredentials();
    }

    @Override
    public void setState(State state) {
        // ANSWERING reports the start to the callback and DONE reports a cancel; other states are
        // only stored.
        this.state = state;

        if (state.equals(State.ANSWERING)) {
            callback.onStarted();
        } else if (state.equals(State.DONE)) {
            callback.onCancel();
        }
    }

    @Override
    public void cancel() {
        // The transport is cancelled first so no prompt is left waiting, then DONE reports the
        // cancel.
        transport.cancel();
        setState(State.DONE);
    }

    /**
     * Resets every per-request field so nothing from a previous request affects parsing,
     * selection, flags or the counter logic; the repositories are kept.
     */
    protected void clearState() {
        rpId = null;
        clientDataHash = null;
        allowList = null;
        extensions = null;
        userVerificationOptions = null;
        pinAuth = null;
        pinProtocol = null;

        credentialDescriptor = null;
        authenticatorData = null;
        userEntityInfo = null;
        credentialCount = null;
        keyAlias = null;

        userPresent = false;
        userVerified = false;
        attestedDataIncluded = false;
        extensionDataIncluded = false;

        credentials = null;
        selectedCredential = null;
        rpEntity = null;
        userEntity = null;

        requestCount = 0;
        authenticatedSilently = false;
    }
}
