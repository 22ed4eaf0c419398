package fido.u2f;

import com.melrario.authenticator.fido.ctap1.CtapException;
import lornezo.Ctap1Callback;
import fido.consent.ConsentController;

public abstract class CtapCommand {
    public static final String TAG = "c";

    protected byte controlByte = 0;
    protected byte[] request;
    protected CommandState state;
    protected Ctap1Callback callback;
    protected ConsentController consentPrompt;

    /** Returns the state of the command.
     *
     * @return the command's state
     */
    public CommandState getState(){
        return this.state;
    }

    /** Sets the state of the command.
     *
     * A command moves to #ANSWERING before it sends a response or error
     * through the callback and to #DONE once it has been sent.
     *
     * @param commandState a new command state
     */
    protected abstract void setState(CommandState commandState);

    protected void sendError(CtapException error){
        setState(CommandState.ANSWERING);
        callback.onError(error);
        setState(CommandState.DONE);
    }

    protected void sendResponse(byte[] response){
        setState(CommandState.ANSWERING);
        callback.onResponse(response);
        setState(CommandState.DONE);
    }

    /** Sets the control byte for the command; the second byte is not used.
     *
     * @param controlByte U2F control byte
     * @param controlByte2 unused
     * @return the command for chaining further settings
     */
    public CtapCommand setControlByte(byte controlByte, byte controlByte2){
        this.controlByte = controlByte;
        return this;
    }

    /** Sets the entire request payload in a single byte array
     *
     * The request payload will be decoded according to the rules for the
     * specific command.
     *
     * @param requestPayload the command data payload for the command
     * @return the command for chaining further settings
     */
    public CtapCommand setRequest(byte[] requestPayload){
        this.request = requestPayload;
        return this;
    }

    public CtapCommand setCallback(Ctap1Callback responseCallback){
        this.callback = responseCallback;
        return this;
    }

    /** Sets the consent prompt used to ask the user for presence.
     *
     * @param consent a consent prompt instance
     * @return the command for chaining further settings
     */
    public CtapCommand setConsentPrompt(ConsentController consent) {
        this.consentPrompt = consent;
        return this;
    }

    public abstract void start();
    public abstract void cancel();

    public enum CommandState {

        /** The command is busy processing the request */
        PROCESSING,

        /** The command must present a consent prompt to the user */
        UP_NEEDED,

        /** The command is sending a response or error via the callback handler */
        ANSWERING,

        /** The command is done executing happy or unhappy */
        DONE};


}
