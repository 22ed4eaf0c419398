/*
 * Runs one custom request at a time through a single shared instance, with no keep-alive ticks and
 * only a 30 s timeout. start builds a command from the request's status and payload, hands it the
 * payload, this callback and a ConsentPrompter, runs it on a new CustomAsyncTask and returns a
 * ReplaySubject of ApduCommand items. onStart stops the timeout, onResponse pushes a success item
 * through deliverResponse, and onComplete ends the procedure. Every failure the class reports
 * itself uses CUSTOM_ERR_OTHER.
 */
package com.melrario.authenticator.fido.custom;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.fido.consent.ConsentPrompter;

import app.injection.Logger;

import app.util.HexUtils;

import apdu.message.ApduCommand;
import apdu.message.ApduResponse;

import customtask.CustomAsyncTask;
import customtask.CustomCallback;

import customcommand.CustomCommand;
import customcommand.CustomCommandFactory;

import protocol.CustomErrorCode;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.subjects.ReplaySubject;

import io.reactivex.rxjava3.disposables.Disposable;

import model.FidoFlavor;

import io.reactivex.rxjava3.core.Observable;

public class CustomProcedure implements CustomCallback {

    public static final String TAG = "a";
    private ReplaySubject<ApduCommand> session;
    /**
     * True between an accepted start and terminateProcedure; it blocks new requests and gates
     * every item sent.
     */
    private boolean running;
    private CustomCommand command;
    private Disposable timeoutTimer;
    private CustomAsyncTask transportTask;

    private CustomProcedure() {
    }

    private static class CustomHolder {
        private static final CustomProcedure INSTANCE = new CustomProcedure();
    }

    private void finishProcedure() {
        Logger.debug(TAG, "Finish FIDO Procedure");
        if (timeoutTimer!= null && !timeoutTimer.isDisposed()) {
            timeoutTimer.dispose();
        }
    }

    public static CustomProcedure getInstance() {
        return CustomHolder.INSTANCE;
    }


    /**
     * Start the procedure
     * @param request the request
     * @return An observable with the procedure response
     */
    public Observable<ApduCommand> start(ApduResponse request, FidoFlavor flavor) {
        // A busy procedure and an unknown command both answer with a one-item CUSTOM_ERR_OTHER
        // Observable; only the log tells them apart.
        if (running) {
            Logger.error(TAG, String.format("CTAP Error: Code = 0x%s, Name = %s - Authenticator is already processing another request.",
                    HexUtils.byteToHex(CustomErrorCode.CUSTOM_ERR_OTHER.getCode()),
                    CustomErrorCode.CUSTOM_ERR_OTHER));
            return Observable.just(new ApduCommand(CustomErrorCode.CUSTOM_ERR_OTHER));
        }
        // The request payload goes to the factory here and again to setRequest below.
        command = CustomCommandFactory.create(request.getStatus(), request.getPayload());
        if (command == null) {
            Logger.error(TAG, String.format("CTAP Error: Code = 0x%s, Name = %s - CTAP request is not supported.",
                    HexUtils.byteToHex(CustomErrorCode.CUSTOM_ERR_OTHER.getCode()),
                    CustomErrorCode.CUSTOM_ERR_OTHER));
            return Observable.just(new ApduCommand(CustomErrorCode.CUSTOM_ERR_OTHER));
        }
        Logger.warn(TAG, String.format("CTAP request: '%s' command", request.getStatus()));
        running = true;

        // Only a timeout timer is set here; finishProcedure disposes it when the command starts or
        // the procedure ends.
        CustomProcedure self = this;
        //setup default timeout
        timeoutTimer = Observable.timer(30000L, TimeUnit.MILLISECONDS)
                .subscribe(p -> self.onTimeout(p));

        //set commands params
        command.setRequest(request.getPayload())
                .setCallback(this)
                .setConsentPrompt(new ConsentPrompter(App.getAppContext(), flavor));

        //execute command
        // The session exists before the command runs, and replays what it sends before anyone
        // subscribes, so a fast answer is not lost.
        session = ReplaySubject.create();
        transportTask = new CustomAsyncTask();
        transportTask.execute(command);
        return session;
    }

    /**
     * signal timeout
     * @param p The timer notification object
     * @throws Throwable Any exception
     */
    private void onTimeout(Long p) throws Throwable {
        // The timeout item carries CUSTOM_ERR_OTHER and is pushed before the cancel, while running
        // is still true.
        sendError(CustomErrorCode.CUSTOM_ERR_OTHER);
        command.cancel();
    }

    private void sendError(CustomErrorCode error) {
        sendStatus(error);
    }

    private void sendStatus(CustomErrorCode status) {
        sendResponse(status, null);
    }

    private void sendResponse(CustomErrorCode status, byte[] payload) {
        // Items are dropped once running is false or before the first session exists.
        if (!running) return;
        if (session != null) session.onNext(new ApduCommand(status, payload));
    }

    private void terminateProcedure() {
        //terminate session
        Logger.debug(TAG, "Terminate FIDO Procedure");
        // Running is cleared last, after the task is cancelled and the session completed, so start
        // accepts the next request only then.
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
        deliverResponse(CustomErrorCode.CUSTOM_ERR_SUCCESS, response);
    }

    @Override
    public void onStart() {
        // No timeout is sent once the command has started; running stays true.
        finishProcedure();
    }

    @Override
    public void onComplete() {
        // The only caller of terminateProcedure in this class.
        terminateProcedure();
    }

    /**
     * Signal a cancel from outside
     */
    public void cancel() {
        Logger.debug(TAG, "Cancel FIDO Procedure");
        // Forwards only while a request runs and emits nothing itself.
        if (this.running && command != null) {
            command.cancel();
        }
    }

    /**
     * Public, so any status can be sent, but sendResponse still drops it when no request is
     * running; an empty or null response only changes the log line.
     */
    public void deliverResponse(CustomErrorCode status, byte[] response) {
        if (response == null || response.length == 0) {
            Logger.warn(TAG, "CTAP Response: No Parameters");
        }else {
            Logger.warn(TAG, String.format("CTAP Response: 0x%s",  HexUtils.bytesToHex(response)));
        }
        sendResponse(status, response);
    }

}
