/*
 * Runs one CTAP1 request at a time through a single shared instance. start builds a command from
 * CommandFactory, starts a 500 ms keep-alive timer and a 30 s timeout, runs the command on a new
 * AsyncCommandTask and returns a ReplaySubject as the session. The command answers through the
 * Ctap1Callback methods: onStart stops both timers, onResponse and onError push a Ctap1Response
 * into the session, and onComplete ends the procedure. The running flag gates both new requests
 * and every item sent.
 */
package com.melrario.authenticator.fido.ctap1;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.fido.consent.ConsentPrompter;

import app.injection.Logger;

import app.util.ByteUtils;
import app.util.HexUtils;

import lornezo.AsyncCommandTask;
import lornezo.Ctap1Callback;

import fido.apdu.StatusWord;
import fido.u2f.CommandFactory;
import fido.u2f.CtapCommand;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.subjects.ReplaySubject;

import io.reactivex.rxjava3.disposables.Disposable;

import model.FidoFlavor;

import io.reactivex.rxjava3.core.Observable;

import u2f.Ctap1Request;
import u2f.Ctap1Response;

public class Ctap1Procedure implements Ctap1Callback {

    public static final String TAG = "a";
    private ReplaySubject<Ctap1Response> session;
    /**
     * True from the moment start accepts a request until terminateProcedure; while false,
     * sendResponse drops every item.
     */
    private boolean running;
    private CtapCommand command;
    private Disposable keepAliveTimer;
    private Disposable timeoutTimer;
    private AsyncCommandTask transportTask;

    private Ctap1Procedure() {
    }

    private static class Ctap1Holder {
        private static final Ctap1Procedure INSTANCE = new Ctap1Procedure();
    }

    /**
     * Disposes whichever timers are set and still live; the fields are null before the first
     * start, and the checks let this run again after onStart.
     */
    private void finishProcedure() {
        Logger.debug(TAG, "Finish FIDO Procedure");
        if (keepAliveTimer!= null && !keepAliveTimer.isDisposed()) {
            keepAliveTimer.dispose();
        }
        if (timeoutTimer!= null && !timeoutTimer.isDisposed()) {
            timeoutTimer.dispose();
        }
    }

    public static Ctap1Procedure getInstance() {
        return Ctap1Holder.INSTANCE;
    }


    /**
     * Start the procedure
     * @param request the request
     * @return An observable with the procedure response
     */
    public Observable<Ctap1Response> start(Ctap1Request request, FidoFlavor flavor) {
        // A second request while one is in flight gets a one-item Observable with
        // SW_COMMAND_NOT_ACCEPTED; the current command, timers and session are untouched.
        if (running) {
            Logger.error(TAG, String.format("CTAP Error: Code = 0x%s, Name = %s - Authenticator is already processing another request.",
                    HexUtils.bytesToHex(ByteUtils.shortToBytes(StatusWord.SW_COMMAND_NOT_ACCEPTED.getCode())),
                    StatusWord.SW_COMMAND_NOT_ACCEPTED));
            return Observable.just(new Ctap1Response(StatusWord.SW_COMMAND_NOT_ACCEPTED));
        }
        command = CommandFactory.create(request.getCommand());
        // An unknown command yields SW_INS_NOT_SUPPORTED and returns before running is set, so no
        // timers or task start.
        if (command == null) {
            Logger.error(TAG, String.format("CTAP Error: Code = 0x%s, Name = %s - CTAP request is not supported.",
                    HexUtils.bytesToHex(ByteUtils.shortToBytes(StatusWord.SW_COMMAND_NOT_ACCEPTED.getCode())),
                    StatusWord.SW_COMMAND_NOT_ACCEPTED));
            return Observable.just(new Ctap1Response(StatusWord.SW_INS_NOT_SUPPORTED));
        }
        Logger.warn(TAG, String.format("CTAP request: '%s' command", request.getCommand()));
        running = true;

        // Two timers follow on RxJava's default computation scheduler: a keep-alive tick every 500
        // ms and one timeout after 30000 ms; finishProcedure disposes both.
        Ctap1Procedure self = this;
        //setup keepalive timer
        keepAliveTimer = Observable.interval(500L, TimeUnit.MILLISECONDS)
                .subscribe(p -> self.onKeepAliveTick(p));

        //setup default timeout
        timeoutTimer = Observable.timer(30000L, TimeUnit.MILLISECONDS)
                .subscribe(p -> self.onTimeout(p));

        //set commands params
        command.setControlByte(request.getP1(), request.getP2())
                .setRequest(request.getData())
                .setCallback(this)
                .setConsentPrompt(new ConsentPrompter(App.getAppContext(), flavor));

        //execute command
        // The session exists before the command runs, and replays what it sends before anyone
        // subscribes, so a fast answer is not lost.
        session = ReplaySubject.create();
        transportTask = new AsyncCommandTask();
        transportTask.execute(command);
        return session;
    }

    /**
     * signal keepalive
     * @param p The timer notification object
     * @throws Throwable Any exception
     */
    private void onKeepAliveTick(Long p) throws Throwable {
        handleKeepAlive(command.getState());
    }

    /**
     * signal timeout
     * @param p The timer notification object
     * @throws Throwable Any exception
     */
    private void onTimeout(Long p) throws Throwable {
        // The timeout status is pushed first, while running is still true; once terminateProcedure
        // clears running, anything sent is dropped.
        sendError(StatusWord.SW_COMMAND_TIMEOUT);
        command.cancel();
    }

    private void sendError(StatusWord error) {
        sendStatus(error);
    }

    /**
     * Maps command state to a status-only item, for example UP_NEEDED gives
     * VANCOKEY_SW_KEEPALIVE_UP_NEEDED with a null payload; other states send nothing.
     */
    private void handleKeepAlive(CtapCommand.CommandState status) {
        switch (status) {
            case UP_NEEDED:
                sendStatus(StatusWord.VANCOKEY_SW_KEEPALIVE_UP_NEEDED);
                break;
            case PROCESSING:
                sendStatus(StatusWord.VANCOKEY_SW_KEEPALIVE_PROCESSING);
                break;
        }
    }

    private void sendStatus(StatusWord status) {
        sendResponse(status, null);
    }

    private void sendResponse(StatusWord status, byte[] payload) {
        if (!running) return;
        if (session != null) session.onNext(new Ctap1Response(status, payload));
    }

    private void terminateProcedure() {
        //terminate session
        Logger.debug(TAG, "Terminate FIDO Procedure");
        // Timers stop, the task is cancelled unless it already was, the session completes, and
        // only then is running cleared so start accepts the next request.
        finishProcedure();
        if (transportTask !=null && !transportTask.isCancelled()) {
            transportTask.cancel(true);
        }

        // The session is completed unless it holds an error.
        if (session !=null && !session.hasThrowable()) {
            session.onComplete();
        }
        running = false;
    }

    @Override
    public void onResponse(byte[] response) {
        if (response == null || response.length == 0) {
            Logger.warn(TAG, "CTAP Response: No Parameters");
        }else {
            Logger.warn(TAG, String.format("CTAP Response: 0x%s",  HexUtils.bytesToHex(response)));
        }
        sendResponse(StatusWord.SW_NO_ERROR, response);
    }

    @Override
    public void onStart() {
        // After this no keep-alive or timeout is sent, yet running stays true.
        finishProcedure();
    }

    @Override
    public void onComplete() {
        terminateProcedure();
    }

    @Override
    public void onError(CtapException e) {
        // The two-byte code is logged in hex; the error is pushed as a status-only item and does
        // not end the session.
        Logger.warn(TAG, String.format("CTAP Error: Code = 0x%s, Name = %s",  HexUtils.bytesToHex(ByteUtils.shortToBytes(e.getStatus().getCode())), e.getStatus()));
        sendError(e.getStatus());
    }

    /**
     * Signal a cancel from outside
     */
    public void cancel() {
        Logger.debug(TAG, "Cancel FIDO Procedure");
        // Sends nothing and does not terminate; ending is left to onComplete.
        if (this.running && command != null) {
            command.cancel();
        }
    }

}
