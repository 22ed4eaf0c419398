/*
 * Base for CTAP commands. Callers set the request bytes, callback, context and transport through
 * chaining setters, then call process. Subclasses report results through fail or sendResponse,
 * which both move the state through ANSWERING and DONE around the callback.
 */
package app.fido.assertion;

import com.melrario.authenticator.fido.ctap2.CtapException;

import account.request.TokenStatusLoader;

import fido.consent.ConsentController;

import fido.ctap.task.LorneZo;

/**
 * This is the base command for all ctap commands
 */
public abstract class CtapCommand {

    public static final String TAG = "e";

    protected byte[] requestData;
    protected LorneZo callback;
    /**
     * The starting state, before any request has been answered.
     */
    protected State state = State.PROCESSING;
    protected TokenStatusLoader context;
    protected ConsentController transport;

    public State getState() {
        return state;
    }

    public abstract void cancel();

    public abstract void setState(State state);

    public abstract void process();

    /**
     * The order matters because subclasses act in setState, so ANSWERING and DONE bracket the
     * callback; the callback must be set before either method runs.
     */
    protected void fail(CtapException e) {
        setState(State.ANSWERING);
        callback.onError(e);
        setState(State.DONE);
    }

    protected void sendResponse(byte[] response) {
        setState(State.ANSWERING);
        callback.onSuccess(response);
        setState(State.DONE);
    }

    public CtapCommand setRequestData(byte[] requestData) {
        this.requestData = requestData;
        return this;
    }

    public CtapCommand setCallback(LorneZo callback) {
        this.callback = callback;
        return this;
    }

    public CtapCommand setContext(TokenStatusLoader context) {
        this.context = context;
        return this;
    }

    public CtapCommand setTransport(ConsentController transport) {
        this.transport = transport;
        return this;
    }

    public enum State {
        PROCESSING,
        UP_NEEDED,
        ANSWERING,
        DONE
    }
}
