/*
 * Serves Credential Manager requests. createPasskey and assertPasskey parse the WebAuthn options
 * with Gson, build the client data JSON and its SHA-256 hash, and encode a CTAP2 CBOR map. send
 * passes that map to the shared FIDO client, and on the main thread the callback gets either a
 * response JSON or an error text.
 */
package provider

import android.util.Base64
import androidx.credentials.provider.CallingAppInfo
import androidx.lifecycle.ViewModel
import api.ApiRequest
import app.util.HexUtils
import co.nstant.`in`.cbor.CborDecoder
import co.nstant.`in`.cbor.CborEncoder
import co.nstant.`in`.cbor.model.Array
import co.nstant.`in`.cbor.model.ByteString
import co.nstant.`in`.cbor.model.DataItem
import co.nstant.`in`.cbor.model.NegativeInteger
import co.nstant.`in`.cbor.model.SimpleValue
import co.nstant.`in`.cbor.model.UnicodeString
import co.nstant.`in`.cbor.model.UnsignedInteger
import com.google.gson.Gson
import com.melrario.authenticator.fido.FidoClient
import com.melrario.authenticator.fido.credentialProvider.fido.PublicKeyCredentialCreationOptions
import com.melrario.authenticator.fido.credentialProvider.fido.PublicKeyCredentialRequestOptions
import credential.PasskeyCredential
import crypto.DigestUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import model.FidoFlavor
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import co.nstant.`in`.cbor.model.Map as CborMap

/**
 * Makes and uses passkeys for Credential Manager requests by running them as CTAP2
 * authenticatorMakeCredential (0x01) and authenticatorGetAssertion (0x02) commands through the
 * same FIDO client as the BLE and HTTP transports, and turns the answers into WebAuthn JSON.
 */
class PasskeyViewModel @Inject constructor() : ViewModel() {

    private val gson = Gson()
    private val disposables = CompositeDisposable()

    fun createPasskey(
        securityKeyId: String,
        requestJson: String,
        callingAppInfo: CallingAppInfo,
        clientDataHash: ByteArray?,
        callback: CreatePasskeyCallback
    ) {
        // Gson gives null for empty input, so the fields are read through safe calls, and a
        // missing challenge, rp id or user id ends with onError.
        val options = gson.fromJson(requestJson, PublicKeyCredentialCreationOptions::class.java)
        val rpId = options?.rp?.id
        val userId = options?.user?.id
        if (options?.challenge == null || rpId == null || userId == null) {
            callback.onError("Invalid creation request for security key $securityKeyId")
            return
        }
        val clientData = clientDataJson("webauthn.create", options.challenge, callingAppInfo)
        val request = CborMap()
        // A hash supplied by the caller is used as it is; otherwise the SHA-256 of the JSON built
        // above is sent under key 1, the CTAP2 clientDataHash.
        request.put(UnsignedInteger(1), ByteString(clientDataHash ?: DigestUtils.hash("SHA-256", clientData)))
        // The relying party's name falls back to its id when absent.
        request.put(UnsignedInteger(2), textMap("id" to rpId, "name" to (options.rp.name ?: rpId)))
        val user = textMap("name" to (options.user.name ?: ""), "displayName" to (options.user.displayName ?: ""))
        // The user id arrives as base64url text and is sent as raw bytes; bad base64 makes
        // Base64.decode throw IllegalArgumentException out of this method instead of reaching the
        // callback.
        user.put(UnicodeString("id"), ByteString(fromBase64Url(userId)))
        request.put(UnsignedInteger(3), user)
        val params = Array()
        (options.pubKeyCredParams ?: emptyList()).forEach {
            val param = textMap("type" to it.type)
            // COSE algorithm ids are often negative, and CBOR keeps signs in separate types: -7
            // goes out as a NegativeInteger, 0 or more as an UnsignedInteger.
            param.put(UnicodeString("alg"), if (it.alg < 0) NegativeInteger(it.alg) else UnsignedInteger(it.alg))
            params.add(param)
        }
        request.put(UnsignedInteger(4), params)
        // Key 5, the exclude list, is left out entirely when it is null or empty.
        options.excludeCredentials?.takeIf { it.isNotEmpty() }?.let { excluded ->
            request.put(UnsignedInteger(5), descriptors(excluded.map { it.type to fromBase64Url(it.id) }))
        }
        val rk = CborMap()
        rk.put(UnicodeString("rk"), SimpleValue.TRUE)
        // Key 7 holds the options map, and rk true asks for a discoverable credential.
        request.put(UnsignedInteger(7), rk)

        send(0x01, request, callback::onError) { answer ->
            val authData = (answer[UnsignedInteger(2)] as ByteString).bytes
            // The answer is keyed 1 fmt, 2 authData and 3 attStmt; the attestation object rebuilds
            // it with text keys for the WebAuthn response.
            val attestation = CborMap()
            attestation.put(UnicodeString("fmt"), answer[UnsignedInteger(1)])
            attestation.put(UnicodeString("attStmt"), answer[UnsignedInteger(3)])
            attestation.put(UnicodeString("authData"), ByteString(authData))
            // authData: rpIdHash (32), flags (1), counter (4), AAGUID (16), id length (2), id.
            val idLength = ((authData[53].toInt() and 0xFF) shl 8) or (authData[54].toInt() and 0xFF)
            // The length follows 32 + 1 + 4 + 16 = 53 bytes and is read big-endian from bytes 53
            // and 54; bytes 0x00 0x40 give 64, so the id is authData[55, 119).
            val credentialId = authData.copyOfRange(55, 55 + idLength)
            val response = JSONObject()
                .put("clientDataJSON", base64Url(clientData))
                .put("attestationObject", base64Url(encode(attestation)))
            callback.onSuccess(PasskeyCredential(responseJson(credentialId, response)))
        }
    }

    fun assertPasskey(
        requestJson: String,
        credentialId: String,
        callingAppInfo: CallingAppInfo,
        clientDataHash: ByteArray?,
        callback: GetPasskeyCallback
    ) {
        val options = gson.fromJson(requestJson, PublicKeyCredentialRequestOptions::class.java)
        if (options?.challenge == null || options.rpId == null) {
            callback.onError("Invalid assertion request")
            return
        }
        val clientData = clientDataJson("webauthn.get", options.challenge, callingAppInfo)
        val request = CborMap()
        request.put(UnsignedInteger(1), UnicodeString(options.rpId))
        request.put(UnsignedInteger(2), ByteString(clientDataHash ?: DigestUtils.hash("SHA-256", clientData)))
        // The credential id comes in as hex and becomes the only public-key entry of the allow
        // list.
        request.put(UnsignedInteger(3), descriptors(listOf("public-key" to HexUtils.hexToBytes(credentialId))))

        send(0x02, request, callback::onError) { answer ->
            val credential = answer[UnsignedInteger(1)] as CborMap
            // The assertion answer is keyed 1 credential, 2 authenticator data, 3 signature and,
            // optionally, 4 user; a missing user map just leaves userHandle out.
            val response = JSONObject()
                .put("clientDataJSON", base64Url(clientData))
                .put("authenticatorData", base64Url((answer[UnsignedInteger(2)] as ByteString).bytes))
                .put("signature", base64Url((answer[UnsignedInteger(3)] as ByteString).bytes))
            (answer[UnsignedInteger(4)] as? CborMap)?.let {
                response.put("userHandle", base64Url((it[UnicodeString("id")] as ByteString).bytes))
            }
            val id = (credential[UnicodeString("id")] as ByteString).bytes
            callback.onSuccess(PasskeyCredential(responseJson(id, response)))
        }
    }

    /**
     * Sends one CTAP2 command as a MSG frame and hands on the decoded answer of the final frame;
     * keep-alive frames are skipped, and an error frame or a CTAP2 status other than OK fails.
     */
    private fun send(command: Int, request: CborMap, onError: (String) -> Unit, onAnswer: (CborMap) -> Unit) {
        // The command byte goes first, followed by the CBOR-encoded request map.
        val payload = byteArrayOf(command.toByte()) + encode(request)
        // firstOrError fails if the stream ends with only skipped frames, and that failure reaches
        // onError like any other stream error.
        disposables.add(
            FidoClient.getInstance().handleRequest(ApiRequest(0x83.toByte(), payload), FidoFlavor.SYMPHONY)
                .filter { it.stat != 0x82.toByte() }
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ frame ->
                    val data = frame.data
                    // A frame that is not MSG, is empty, or has a leading status byte other than 0
                    // is reported with its bytes in hex.
                    if (frame.stat != 0x83.toByte() || data.isEmpty() || data[0].toInt() != 0) {
                        onError("Authenticator answered " + HexUtils.bytesToHex(data))
                    } else {
                        // The status byte is stripped before decoding, and only the first CBOR
                        // item is read as the answer map.
                        onAnswer(CborDecoder.decode(data.copyOfRange(1, data.size))[0] as CborMap)
                    }
                }, { onError(it.message ?: it.toString()) })
        )
    }

    private fun clientDataJson(type: String, challenge: String, callingAppInfo: CallingAppInfo): ByteArray {
        val signers = callingAppInfo.signingInfo.apkContentsSigners
        // When the caller has signing certificates, the origin is android:apk-key-hash: plus the
        // base64url SHA-256 of the first signer; without them, the bare package name is used.
        val origin = if (signers.isNullOrEmpty()) callingAppInfo.packageName
        else "android:apk-key-hash:" + base64Url(DigestUtils.hash("SHA-256", signers[0].toByteArray()))
        // Only type, challenge and origin are written. These exact bytes are returned as
        // clientDataJSON and are the ones hashed when no hash is supplied.
        return JSONObject()
            .put("type", type)
            .put("challenge", challenge)
            .put("origin", origin)
            .toString().toByteArray()
    }

    /**
     * The response reports a platform attachment and no client extension results.
     */
    private fun responseJson(credentialId: ByteArray, response: JSONObject): String = JSONObject()
        .put("id", base64Url(credentialId))
        .put("rawId", base64Url(credentialId))
        .put("type", "public-key")
        .put("authenticatorAttachment", "platform")
        .put("response", response)
        .put("clientExtensionResults", JSONObject())
        .toString()

    private fun descriptors(list: List<Pair<String, ByteArray>>): Array {
        val array = Array()
        list.forEach { (type, id) ->
            val descriptor = textMap("type" to type)
            descriptor.put(UnicodeString("id"), ByteString(id))
            array.add(descriptor)
        }
        return array
    }

    private fun textMap(vararg entries: Pair<String, String>): CborMap {
        val map = CborMap()
        entries.forEach { (key, value) -> map.put(UnicodeString(key), UnicodeString(value)) }
        return map
    }

    private fun encode(item: DataItem): ByteArray {
        val out = ByteArrayOutputStream()
        CborEncoder(out).encode(item)
        return out.toByteArray()
    }

    /**
     * URL-safe, unpadded and unwrapped, so 32 bytes become 43 characters with no trailing = signs.
     */
    private fun base64Url(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    private fun fromBase64Url(text: String): ByteArray = Base64.decode(text, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    /**
     * Clearing disposes any command still awaited, so its callback is not called after the view
     * model is gone.
     */
    override fun onCleared() {
        disposables.clear()
    }
}
