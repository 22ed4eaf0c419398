/*
 * Routes each incoming Request by its command byte to a cancel, CTAP1/CTAP2 message, ping-echo or
 * custom-procedure handler, and turns procedure results into response Frames. Before routing,
 * process refuses every request that arrives within a minute of the last block time recorded in
 * AppSettings. Message and custom results pass through buildResponseFrame. It turns keep-alive
 * status codes into keep-alive frames, empty payloads into a one-byte status frame, and anything
 * else into a frame carrying the payload. Procedure work is subscribed and observed on the RxJava
 * computation scheduler.
 */
package com.melrario.authenticator.fido;

import io.reactivex.rxjava3.schedulers.Schedulers;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.fido.ctap1.Ctap1Procedure;
import com.melrario.authenticator.fido.ctap2.Ctap2Procedure;
import com.melrario.authenticator.fido.custom.CustomProcedure;

import api.Frame;
import api.Request;
import api.ResponseStatus;

import apdu.message.ApduCommand;
import apdu.message.ApduResponse;

import model.FidoFlavor;

import fido.ctap2.errors.CtapErrorCode;

import app.injection.Logger;

import app.payload.PrefixedPayload;
import app.payload.TypedPayload;

import app.pairing.AppSettings;

import u2f.Ctap1Request;
import u2f.Ctap1Response;

import io.reactivex.rxjava3.core.Observable;

public class FidoDispatcher {

    public static final String TAG = "b";

    private FidoDispatcher() {
    }

    // Single-byte status frame (command 0xBF)
    private Frame buildStatusFrame(byte errorCode) {
        return newFrame((byte) -65, new byte[]{ errorCode });
    }

    private Frame buildResponseFrame(byte cmd, ResponseStatus responseStatus) {
        // Keep-alive codes are checked before the payload, so a keep-alive status yields a
        // keep-alive frame whether or not it carries a payload.
        if (responseStatus.getCode() == CtapErrorCode.VANCOKEY_ERR_KEEPALIVE_PROCESSING.getValue() ||
                responseStatus.getCode() == CtapErrorCode.VANCOKEY_ERR_KEEPALIVE_UP_NEEDED.getValue()) {
            return buildKeepAliveFrame((byte) responseStatus.getCode());
        }

        byte[] payload = responseStatus.getPayload();

        // A null or zero-length payload gets the same one-byte status frame (127) that process
        // returns while the block window is open, not an empty frame under cmd.
        if (payload == null || payload.length == 0) {
            return buildStatusFrame((byte) 127);
        }

        return newFrame(cmd, payload);
    }

    private Frame newFrame(byte commandValue, byte[] data) {
        return new Frame(commandValue, data);
    }

    // Keep-alive frame (command 0x82): 1 while processing, 2 otherwise
    private Frame buildKeepAliveFrame(byte status) {
        byte[] data = new byte[]{
                status == CtapErrorCode.VANCOKEY_ERR_KEEPALIVE_PROCESSING.getValue()
                        ? (byte) 1
                        : (byte) 2
        };

        return newFrame((byte) -126, data);
    }

    public static FidoDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Frame wrapCustomResponse(ApduCommand response) throws Throwable {
        // Custom results go out under command byte -64 (0xC0), the same value that process routes
        // to handleCustom.
        return buildResponseFrame((byte) -64, response);
    }

    private Frame wrapCtap1Response(Ctap1Response response) throws Throwable {
        // CTAP1 and CTAP2 results both go out under -125 (0x83), the command byte of the MSG
        // request that started them.
        return buildResponseFrame((byte) -125, response);
    }

    private Frame wrapCtap2Response(PrefixedPayload response) throws Throwable {
        return buildResponseFrame((byte) -125, response);
    }

    private Observable<Frame> handleCancel(Request request) {
        // Cancels all three procedures whatever the request holds, then completes without
        // emitting, so a cancel gets no frame back.
        Ctap1Procedure.getInstance().cancel();
        Ctap2Procedure.getInstance().cancel();
        CustomProcedure.getInstance().cancel();

        return Observable.empty();
    }

    private Observable<Frame> handleMessage(Request request, FidoFlavor flavor) {
        // The first data byte selects the protocol: 0 goes to CTAP1 with the whole data array, any
        // other value goes to CTAP2. The array must hold at least one byte, because index 0 is
        // read before any check.
        if (request.getData()[0] == 0) {
            Ctap1Request message = new Ctap1Request(request.getData());

            return Ctap1Procedure.getInstance().start(message, flavor)
                    .subscribeOn(Schedulers.computation())
                    .map(response -> wrapCtap1Response(response)).observeOn(Schedulers.computation());
        }

        // A running CTAP2 procedure is cancelled before a new one starts; the CTAP1 branch above
        // does no such cancel.
        Ctap2Procedure.getInstance().cancel();

        TypedPayload message = new TypedPayload(request.getData());

        return Ctap2Procedure.getInstance().start(message, flavor)
                .subscribeOn(Schedulers.computation())
                .map(response -> wrapCtap2Response(response)).observeOn(Schedulers.computation());
    }

    private Observable<Frame> handlePing(Request request) {
        // Ping echoes the request's command byte and data unchanged in a single frame.
        return Observable.just(new Frame(request.getCmd(), request.getData()));
    }

    public Observable<Frame> handleCustom(Request request, FidoFlavor flavor) {
        ApduResponse message = new ApduResponse(request.getData());

        return CustomProcedure.getInstance().start(message, flavor)
                .subscribeOn(Schedulers.computation())
                .map(response -> wrapCustomResponse(response)).observeOn(Schedulers.computation());
    }

    public Observable<Frame> process(Request request, FidoFlavor flavor) {
        // Requests within one minute of the last recorded block time are refused
        if (System.currentTimeMillis() - AppSettings.getLastBlockedTime(App.getAppContext()) <= (60 * 1000)) {
            Frame errorFrame = buildStatusFrame((byte) 127);
            return Observable.just(errorFrame);
        }

        // The case labels are signed bytes: -66 is 0xBE, -125 is 0x83, -127 is 0x81 and -64 is
        // 0xC0.
        switch (request.getCmd()) {
            case -66: // CANCEL
                Logger.warn(TAG, String.format("FIDO Request: '%s' channel", "CANCEL"));
                return handleCancel(request);
            case -125: // MSG
                Logger.warn(TAG, String.format("FIDO Request: '%s' channel", "MSG"));
                return handleMessage(request, flavor);
            case -127: // PING
                Logger.warn(TAG, String.format("FIDO Request: '%s' channel", "PING"));
                return handlePing(request);
            case -64: // CUSTOM
                Logger.warn(TAG, String.format("FIDO Request: '%s' channel", "CUSTOM"));
                return handleCustom(request, flavor);
        }

        // Unrecognised command bytes are logged as errors and answered with an empty stream, so
        // the caller receives no frame.
        Logger.error(TAG, String.format("FIDO Request: '%s' channel", "UNKNOWN"));
        return Observable.empty();
    }

    private static class InstanceHolder {
        private static final FidoDispatcher INSTANCE = new FidoDispatcher();
    }
}
