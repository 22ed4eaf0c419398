/*
 * Runs one CTAP2 request at a time through a single shared instance, reporting one-byte
 * CtapErrorCode values wrapped in PrefixedPayload. start builds a command from the request type,
 * gives it the payload, this callback, a ConsentPrompter through setTransport and a
 * WorkspaceStatusLoader through setContext, then runs it on a new CtapAsyncTask and returns a
 * ReplaySubject session. The command answers through LorneZo: onStarted stops the timers,
 * onSuccess and onError push items, and onCancel ends the procedure. Keep-alive ticks are skipped
 * while pairing is active.
 */
package com.melrario.authenticator.fido.ctap2;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.fido.consent.ConsentPrompter;

import app.injection.Logger;

import app.payload.PrefixedPayload;
import app.payload.TypedPayload;

import app.util.HexUtils;

import account.request.WorkspaceStatusLoader;

import fido.ctap2.errors.CtapErrorCode;

import fido.ctap.task.CtapAsyncTask;
import fido.ctap.task.LorneZo;

import fido.pairing.PairingState;

import app.fido.assertion.CtapCommand;
import app.fido.assertion.CommandFactory;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.subjects.ReplaySubject;

import io.reactivex.rxjava3.disposables.Disposable;

import model.FidoFlavor;

import io.reactivex.rxjava3.core.Observable;

public class Ctap2Procedure implements LorneZo {

    public static final String TAG = "a";
    private ReplaySubject<PrefixedPayload> session;
    /**
     * Set when start accepts a request and cleared at the end of terminateProcedure; it blocks new
     * requests and, when false, makes sendResponse drop items.
     */
    private boolean running;
    private CtapCommand command;
    private Disposable keepAliveTimer;
    private Disposable timeoutTimer;
    private CtapAsyncTask transportTask;

    private Ctap2Procedure() {
    }

    private static class Ctap2Holder {
        private static final Ctap2Procedure INSTANCE = new Ctap2Procedure();
    }

    private void finishProcedure() {
        Logger.debug(TAG, "Finish FIDO Procedure");
        if (keepAliveTimer!= null && !keepAliveTimer.isDisposed()) {
            keepAliveTimer.dispose();
        }
        if (timeoutTimer!= null && !timeoutTimer.isDisposed()) {
            timeoutTimer.dispose();
        }
    }

    public static Ctap2Procedure getInstance() {
        return Ctap2Holder.INSTANCE;
    }


    /**
     * Start the procedure
     * @param request the request
     * @return An observable with the procedure response
     */
    public Observable<PrefixedPayload> start(TypedPayload request, FidoFlavor flavor) {
        // A request arriving mid-procedure gets CTAP2_ERR_PROCESSING at once, without touching the
        // running command or its session.
        if (running) {
            Logger.error(TAG, String.format("CTAP Error: Code = 0x%s, Name = %s - Authenticator is already processing another request.",
                    HexUtils.byteToHex(CtapErrorCode.CTAP2_ERR_PROCESSING.getCode()),
                    CtapErrorCode.CTAP2_ERR_PROCESSING));
            return Observable.just(new PrefixedPayload(CtapErrorCode.CTAP2_ERR_PROCESSING));
        }
        command = CommandFactory.createCommand(request.getType());
        // An unsupported type yields CTAP1_ERR_INVALID_COMMAND before running is set, so nothing
        // is started.
        if (command == null) {
            Logger.error(TAG, String.format("CTAP Error: Code = 0x%s, Name = %s - CTAP request is not supported.",
                    HexUtils.byteToHex(CtapErrorCode.CTAP1_ERR_INVALID_COMMAND.getCode()),
                    CtapErrorCode.CTAP1_ERR_INVALID_COMMAND));
            return Observable.just(new PrefixedPayload(CtapErrorCode.CTAP1_ERR_INVALID_COMMAND));
        }
        Logger.warn(TAG, String.format("CTAP request: '%s' command", request.getType()));
        running = true;
        Ctap2Procedure self = this;
        // With pairing active no keep-alive timer is made and keepAliveTimer keeps its earlier,
        // already disposed value or null; the 30000 ms timeout is set either way.
        if (!PairingState.pairingActive) {
            //setup keepalive timer
            keepAliveTimer = Observable.interval(500L, TimeUnit.MILLISECONDS)
                    .subscribe(p -> self.onKeepAliveTick(p));
        }
        //setup default timeout
        timeoutTimer = Observable.timer(30000L, TimeUnit.MILLISECONDS)
                .subscribe(p -> self.onTimeout(p));

        //set commands params
        command.setRequestData(request.getPayload())
                .setCallback(this)
                .setTransport(new ConsentPrompter(App.getAppContext(), flavor))
                 .setContext(new WorkspaceStatusLoader());

        //execute command
        // The session exists before the command runs, and replays what it sends before anyone
        // subscribes, so a fast answer is not lost.
        session = ReplaySubject.create();
        transportTask = new CtapAsyncTask();
        transportTask.execute(command);
        return session;
    }

    /**
     * signal keepalive
     * @param p The timer notification object
     * @throws Throwable Any exception
     */
    private void onKeepAliveTick(Long p) throws Throwable {
        // Runs every 500 ms; the tick count is ignored and only the command state matters.
        handleKeepAlive(command.getState());
    }

    /**
     * signal timeout
     * @param p The timer notification object
     * @throws Throwable Any exception
     */
    private void onTimeout(Long p) throws Throwable {
        // CTAP2_ERR_ACTION_TIMEOUT goes out before the cancel, while running is still true.
        sendError(CtapErrorCode.CTAP2_ERR_ACTION_TIMEOUT);
        command.cancel();
    }

    private void sendError(CtapErrorCode error) {
        sendStatus(error);
    }

    private void handleKeepAlive(CtapCommand.State status) {
        // Only UP_NEEDED and PROCESSING emit a keep-alive item with a null payload; any other
        // state emits nothing.
        switch (status) {
            case UP_NEEDED:
                sendStatus(CtapErrorCode.VANCOKEY_ERR_KEEPALIVE_UP_NEEDED);
                break;
            case PROCESSING:
                sendStatus(CtapErrorCode.VANCOKEY_ERR_KEEPALIVE_PROCESSING);
                break;
        }
    }

    private void sendStatus(CtapErrorCode status) {
        sendResponse(status, null);
    }

    private void sendResponse(CtapErrorCode status, byte[] payload) {
        // Drops items after terminateProcedure or before the first session exists.
        if (!running) return;
        if (session != null) session.onNext(new PrefixedPayload(status, payload));
    }

    private void terminateProcedure() {
        //terminate session
        Logger.debug(TAG, "Terminate FIDO Procedure");
        // Order matters: timers and task stop and the session completes before running is cleared,
        // so a new start cannot overwrite fields mid-shutdown.
        finishProcedure();
        if (transportTask !=null && !transportTask.isCancelled()) {
            transportTask.cancel(true);
        }

        // The session is completed only when it holds no error.
        if (session !=null && !session.hasThrowable()) {
            session.onComplete();
        }
        running = false;
    }

    @Override
    public void onSuccess(byte[] response) {
        // An empty or null response only changes the log line; it is still sent as
        // CTAP1_ERR_SUCCESS with that payload.
        if (response == null || response.length == 0) {
            Logger.warn(TAG, "CTAP Response: No Parameters");
        }else {
            Logger.warn(TAG, String.format("CTAP Response: 0x%s",  HexUtils.bytesToHex(response)));
        }
        sendResponse(CtapErrorCode.CTAP1_ERR_SUCCESS, response);
    }

    @Override
    public void onStarted() {
        // Once the command starts, neither keep-alive nor timeout fires, though running stays
        // true.
        finishProcedure();
    }

    @Override
    public void onCancel() {
        // The only caller of terminateProcedure in this class, so the session completes only on
        // this callback.
        terminateProcedure();
    }

    @Override
    public void onError(CtapException e) {
        // The single-byte code is logged in hex and pushed as a status-only item; the session
        // stays open.
        Logger.warn(TAG, String.format("CTAP Error: Code = 0x%s, Name = %s",  HexUtils.byteToHex(e.getStatus().getCode()), e.getStatus()));
        sendError(e.getStatus());
    }

    /**
     * Signal a cancel from outside
     */
    public void cancel() {
        Logger.debug(TAG, "Cancel FIDO Procedure");
        // Only forwards to the command while a request runs; it emits nothing itself.
        if (this.running && command != null) {
            command.cancel();
        }
    }

}
