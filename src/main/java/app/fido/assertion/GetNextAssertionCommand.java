package app.fido.assertion;

import com.melrario.authenticator.fido.ctap2.CtapException;

import fido.ctap2.errors.CtapErrorCode;

/**
 * authenticatorGetNextAssertion (0x08). GetAssertionCommand lets the user pick one credential and
 * keeps no list of further ones, so there is never a next assertion to give: the specification's
 * answer for that case is CTAP2_ERR_NOT_ALLOWED.
 */
public class GetNextAssertionCommand extends CtapCommand {

    @Override
    public void process() {
        setState(State.PROCESSING);
        fail(new CtapException(CtapErrorCode.CTAP2_ERR_NOT_ALLOWED));
    }

    @Override
    public void setState(State state) {
        this.state = state;
        if (state.equals(State.ANSWERING)) {
            callback.onStarted();
        } else if (state.equals(State.DONE)) {
            callback.onCancel();
        }
    }

    @Override
    public void cancel() {
        setState(State.DONE);
    }
}
