package com.melrario.authenticator.fido;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import api.ApiRequest;
import api.ApiResponse;
import api.ApiSession;

import app.bluetooth.gatt.ServerCharacteristic;
import app.repository.TokenRepository;
import app.util.HexUtils;

import ble.peripheral.BleAdvertisingServer;
import ble.peripheral.PeripheralConnection;

import bluetooth.ConnectionState;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.model.Array;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.NegativeInteger;
import co.nstant.in.cbor.model.UnicodeString;
import co.nstant.in.cbor.model.UnsignedInteger;

import com.melrario.authenticator.bluetoothle.peripheral.BluetoothService;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;

import gatt.GattUuids;

import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.Credential2;
import model.FidoFlavor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import server.ServerAddressUtil;

import standin.StandInServer;

/**
 * CTAP1 and CTAP2 end to end: frames go in through FidoClient, or over the BLE GATT server, and
 * consent is answered by the broadcast ConsentPrompter listens for.
 */
@RunWith(RobolectricTestRunner.class)
public class FidoClientTest {

    private static final byte MSG = (byte) 0x83;
    private Application app;
    private ServiceController<BluetoothService> bluetooth;
    private BluetoothGattServerCallback gattCallback;
    private BluetoothGattService fidoService;
    private BluetoothDevice device;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        FidoTestSupport.prepareDevice(app);
    }

    @After
    public void tearDown() {
        if (bluetooth != null) {
            bluetooth.destroy();
        }
        RxJavaPlugins.reset();
    }

    /** Sends a frame and returns its first reply that is not a keep-alive, answering consent prompts with yes. */
    private ApiResponse send(byte cmd, byte[] payload) throws Exception {
        TestObserver<ApiResponse> reply = FidoClient.getInstance().handleRequest(new ApiRequest(cmd, payload), FidoFlavor.SYMPHONY)
                .filter(response -> response.getStat() != (byte) 0x82).take(1).test();
        long deadline = System.currentTimeMillis() + 20000;
        while (reply.values().isEmpty() && !reply.isDisposed() && System.currentTimeMillis() < deadline) {
            FidoTestSupport.answerConsent(app);
            Thread.sleep(10);
        }
        reply.awaitDone(1, TimeUnit.SECONDS);
        return reply.values().isEmpty() ? null : reply.values().get(0);
    }

    /**
     * The BLE transport: the frame goes to FIDO Control Point in 20-byte fragments, and the
     * FIDO Status packets of the first answer that is not a keep-alive are reassembled, with each
     * notification acknowledged as the client's stack does and consent prompts answered yes.
     */
    private byte[] overGatt(byte[] payload) throws Exception {
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
        if (bluetooth == null) {
            // The settings row that a connection reads is written when the database is first opened.
            for (int i = 0; i < 500 && repository.AuthenticatorFactory.getInstance(app).getAuthenticator() == null; i++) {
                Thread.sleep(10);
            }
            bluetooth = Robolectric.buildService(BluetoothService.class).create();
            BluetoothGattServer server = ReflectionHelpers.getField(BleAdvertisingServer.getInstance(), "gattServer");
            gattCallback = shadowOf(server).getGattServerCallback();
            gattCallback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, server.getService(GattUuids.BATTERY_SERVICE));
            fidoService = server.getService(GattUuids.FIDO_SERVICE_UUID);
            gattCallback.onServiceAdded(BluetoothGatt.GATT_SUCCESS, fidoService);
            device = adapter.getRemoteDevice("00:11:22:33:44:55");
            gattCallback.onConnectionStateChange(device, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            List<?> clients = BleAdvertisingServer.getInstance().getDevices();
            // On a device BluetoothGattServer.connect accepts the client; Robolectric has no Bluetooth service behind it.
            ((PeripheralConnection) clients.get(clients.size() - 1)).setState(ConnectionState.STATE_CONNECTED);
            ServerCharacteristic status = (ServerCharacteristic) fidoService.getCharacteristic(GattUuids.FIDO_STATUS);
            gattCallback.onDescriptorWriteRequest(device, 1, status.getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR_UUID),
                    false, true, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            status.setValue(new byte[0]);
            gattCallback.onNotificationSent(device, BluetoothGatt.GATT_SUCCESS);
        }
        ServerCharacteristic status = (ServerCharacteristic) fidoService.getCharacteristic(GattUuids.FIDO_STATUS);
        byte[] frame = ByteBuffer.allocate(3 + payload.length).put(MSG).putShort((short) payload.length).put(payload).array();
        for (int offset = 0, seq = 0; offset < frame.length; seq++) {
            int size = offset == 0 ? Math.min(20, frame.length) : Math.min(19, frame.length - offset);
            byte[] fragment = offset == 0 ? Arrays.copyOf(frame, size)
                    : ByteBuffer.allocate(size + 1).put((byte) (seq - 1)).put(frame, offset, size).array();
            gattCallback.onCharacteristicWriteRequest(device, 2, fidoService.getCharacteristic(GattUuids.FIDO_CONTROL_POINT), false, true, 0, fragment);
            offset += size;
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        int expected = -1;
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            FidoTestSupport.answerConsent(app);
            byte[] packet = status.getValue();
            if (packet != null && packet.length > 0) {
                status.setValue(new byte[0]);
                if (expected >= 0) {
                    answer.write(packet, 1, packet.length - 1);
                } else if (packet[0] == MSG) {
                    expected = ((packet[1] & 0xFF) << 8) | (packet[2] & 0xFF);
                    answer.write(packet, 3, packet.length - 3);
                }
                gattCallback.onNotificationSent(device, BluetoothGatt.GATT_SUCCESS);
                if (expected >= 0 && answer.size() >= expected) {
                    return answer.toByteArray();
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer on FIDO Status");
    }

    private static byte[] ctap2(int command, DataItem request) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(command);
        new CborEncoder(out).encode(new CborBuilder().add(request).build());
        return out.toByteArray();
    }

    private static Map decode(byte[] bytes, int from) throws Exception {
        return (Map) new CborDecoder(new ByteArrayInputStream(bytes, from, bytes.length - from)).decode().get(0);
    }

    private static Map entity(String... pairs) {
        Map map = new Map();
        for (int i = 0; i < pairs.length; i += 2) map.put(new UnicodeString(pairs[i]), new UnicodeString(pairs[i + 1]));
        return map;
    }

    @Test
    public void u2fVersionGetInfoCancelAndAMalformedFrameTakeTheirPaths() throws Exception {
        ApiResponse version = send(MSG, new byte[]{0, 0x03, 0, 0, 0, 0, 0});
        assertEquals(MSG, version.getStat());
        assertArrayEquals("U2F_V2\u0090\u0000".getBytes(StandardCharsets.ISO_8859_1), version.getData());

        ApiResponse info = send(MSG, new byte[]{0x04});
        assertEquals(0, info.getData()[0]);
        Map getInfo = decode(info.getData(), 1);
        assertTrue(getInfo.get(new UnsignedInteger(1)).toString().contains("FIDO_2_0"));
        assertEquals(16, ((ByteString) getInfo.get(new UnsignedInteger(3))).getBytes().length);

        // GetAssertion whose CBOR breaks off: CTAP2_ERR_INVALID_CBOR.
        assertArrayEquals(new byte[]{0x12}, send(MSG, new byte[]{0x02, (byte) 0xA1}).getData());
        // An unknown CTAP2 command: CTAP1_ERR_INVALID_COMMAND.
        assertArrayEquals(new byte[]{0x01}, send(MSG, new byte[]{0x55}).getData());

        // CANCEL ends a procedure waiting for the user: the prompt is withdrawn and nothing is answered.
        TestObserver<ApiResponse> pending = FidoClient.getInstance()
                .handleRequest(new ApiRequest(MSG, ctap2(0x01, makeCredential("cancel.example"))), FidoFlavor.SYMPHONY)
                .filter(response -> response.getStat() != (byte) 0x82).test();
        Intent prompt = null;
        for (int i = 0; i < 1000 && (prompt == null || !FidoTestSupport.CONSENT.contains(prompt.getAction())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            prompt = shadowOf(app).getNextStartedService();
        }
        assertTrue(FidoTestSupport.CONSENT.contains(prompt.getAction()));
        assertEquals(0, FidoClient.getInstance().handleRequest(new ApiRequest((byte) 0xBE, new byte[0]), FidoFlavor.SYMPHONY)
                .test().awaitDone(5, TimeUnit.SECONDS).values().size());
        assertEquals("SERVICE_ACTION_PROCEDURE_CANCELLATION", shadowOf(app).getNextStartedService().getAction());
        assertTrue(pending.values().isEmpty());
    }

    private static Map makeCredential(String rpId) {
        Map user = entity("name", "alice", "displayName", "Alice");
        user.put(new UnicodeString("id"), new ByteString(new byte[]{1, 2, 3}));
        Map param = new Map();
        param.put(new UnicodeString("alg"), new NegativeInteger(-7));
        param.put(new UnicodeString("type"), new UnicodeString("public-key"));
        Map make = new Map();
        make.put(new UnsignedInteger(1), new ByteString(new byte[32]));
        make.put(new UnsignedInteger(2), entity("id", rpId, "name", "Example"));
        make.put(new UnsignedInteger(3), user);
        make.put(new UnsignedInteger(4), new Array().add(param));
        return make;
    }

    @Test
    public void aSecondServerKeyedCredentialForTheSameUserReplacesTheFirstThoughTheExcludeListNamesTheHybridTransport() throws Exception {
        // On a remote account the server makes each key, so the second credential has an id of its own.
        StandInServer server = StandInServer.shared();
        new ServerAddressUtil(app).useLocalServer(server.baseUrl());
        String token = server.activeToken("again@example.org", "Acme");
        server.setCredentialType("again@example.org", 2);
        repository.TokenRepository.getInstance(app).saveSession(new ApiSession("1", token, TokenStatus.ACTIVE, null, null, null, null, null,
                WorkspaceType.BUSINESS, "Alice", null, "token-1", 0L, TokenType.REMOTE, TokenVerification.LOCAL_AUTHENTICATION, null, null));
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().forEach(callback -> callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), online));
        assertEquals(0, send(MSG, ctap2(0x01, makeCredential("again.example"))).getData()[0]);

        Map unrelated = new Map();
        unrelated.put(new UnicodeString("id"), new ByteString(new byte[]{9, 9, 9}));
        unrelated.put(new UnicodeString("type"), new UnicodeString("public-key"));
        unrelated.put(new UnicodeString("transports"), new Array().add(new UnicodeString("internal")).add(new UnicodeString("hybrid")));
        Map again = makeCredential("again.example");
        again.put(new UnsignedInteger(5), new Array().add(unrelated));
        byte[] made = send(MSG, ctap2(0x01, again)).getData();
        // A transport this authenticator does not know, as browsers send "hybrid", is skipped.
        assertEquals(0, made[0]);
        byte[] authData = ((ByteString) decode(made, 1).get(new UnsignedInteger(2))).getBytes();
        byte[] credentialId = Arrays.copyOfRange(authData, 55, 55 + (((authData[53] & 0xFF) << 8) | (authData[54] & 0xFF)));
        List<Credential2> stored = storedAfterDeletes("again.example");
        assertEquals(1, stored.size());
        assertEquals(HexUtils.bytesToHex(credentialId), stored.get(0).getCredentialId());
    }

    @Test
    public void aSecondCredentialOnThisPhonesAccountKeepsTheOneCredentialItsIdNames() throws Exception {
        // This phone's own keys give the same site and user the same credential id again.
        assertEquals(0, send(MSG, ctap2(0x01, makeCredential("twice.example"))).getData()[0]);
        assertEquals(0, send(MSG, ctap2(0x01, makeCredential("twice.example"))).getData()[0]);
        assertEquals(1, storedAfterDeletes("twice.example").size());
    }

    private List<Credential2> storedAfterDeletes(String rpId) throws InterruptedException {
        // An older credential is deleted by an AsyncTask; a task queued after it on the same serial executor waits for it.
        CountDownLatch deleted = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(deleted::countDown);
        assertTrue(deleted.await(5, TimeUnit.SECONDS));
        return TokenRepository.getInstance(app).findAllFor(rpId);
    }

    @Test
    public void withClientPinVerificationAnAssertionWithoutPinAuthWaitsForTheUsersConsent() throws Exception {
        assertEquals(0, send(MSG, ctap2(0x01, makeCredential("pin.example"))).getData()[0]);
        repository.TokenRepository.getInstance(app).saveSession(new ApiSession("1", "account-token", TokenStatus.ACTIVE, null, null, null, null, null,
                WorkspaceType.BUSINESS, "Alice", null, "token-1", 0L, TokenType.LOCAL, TokenVerification.CLIENT_PIN, null, null));
        Map get = new Map();
        get.put(new UnsignedInteger(1), new UnicodeString("pin.example"));
        get.put(new UnsignedInteger(2), new ByteString(new byte[32]));
        TestObserver<ApiResponse> reply = FidoClient.getInstance().handleRequest(new ApiRequest(MSG, ctap2(0x02, get)), FidoFlavor.SYMPHONY)
                .filter(response -> response.getStat() != (byte) 0x82).take(1).test();
        Intent prompt = null;
        for (int i = 0; i < 1000 && reply.values().isEmpty() && (prompt == null || !FidoTestSupport.CONSENT.contains(prompt.getAction())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            prompt = shadowOf(app).getNextStartedService();
        }
        assertTrue("answered without asking the user", reply.values().isEmpty());
        assertTrue(FidoTestSupport.CONSENT.contains(prompt.getAction()));

        app.sendBroadcast(new Intent(prompt.getStringExtra("EXTRA_SOURCE_ACTION")).putExtra("EXTRA_CONFIRMED", true).putExtra("EXTRA_VERIFIED", true));
        for (int i = 0; i < 2000 && reply.values().isEmpty(); i++) {
            FidoTestSupport.answerConsent(app);
            Thread.sleep(10);
        }
        assertEquals(0, reply.values().get(0).getData()[0]);
    }

    @Test
    public void overBleAnAssertionIsSignedWithTheKeyOfTheCredentialMadeForTheSameRelyingParty() throws Exception {
        byte[] made = overGatt(ctap2(0x01, makeCredential("rp.example")));
        assertEquals(0, made[0]);
        byte[] authData = ((ByteString) decode(made, 1).get(new UnsignedInteger(2))).getBytes();
        ByteBuffer attested = ByteBuffer.wrap(authData, 37 + 16, authData.length - 37 - 16);
        byte[] credentialId = new byte[attested.getShort()];
        attested.get(credentialId);
        Map coseKey = decode(authData, attested.position());
        PublicKey publicKey = ecPublicKey(((ByteString) coseKey.get(new NegativeInteger(-2))).getBytes(),
                ((ByteString) coseKey.get(new NegativeInteger(-3))).getBytes());

        byte[] clientDataHash = new byte[32];
        Arrays.fill(clientDataHash, (byte) 7);
        Map descriptor = new Map();
        descriptor.put(new UnicodeString("id"), new ByteString(credentialId));
        descriptor.put(new UnicodeString("type"), new UnicodeString("public-key"));
        Map get = new Map();
        get.put(new UnsignedInteger(1), new UnicodeString("rp.example"));
        get.put(new UnsignedInteger(2), new ByteString(clientDataHash));
        get.put(new UnsignedInteger(3), new Array().add(descriptor));

        byte[] asserted = overGatt(ctap2(0x02, get));
        assertEquals(0, asserted[0]);
        Map assertion = decode(asserted, 1);
        byte[] signedAuthData = ((ByteString) assertion.get(new UnsignedInteger(2))).getBytes();
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(publicKey);
        verifier.update(signedAuthData);
        verifier.update(clientDataHash);
        assertTrue(verifier.verify(((ByteString) assertion.get(new UnsignedInteger(3))).getBytes()));
        assertArrayEquals(Arrays.copyOf(authData, 32), Arrays.copyOf(signedAuthData, 32));
    }

    private static PublicKey ecPublicKey(byte[] x, byte[] y) throws Exception {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        ECPoint point = new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
        return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, parameters.getParameterSpec(ECParameterSpec.class)));
    }
}
