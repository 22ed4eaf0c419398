/*
 * Runs the reset as a consent round trip: process sets UP_NEEDED and hands a listener to the
 * transport, and nothing is wiped until that listener hears back. Approval moves to PROCESSING,
 * deletes the tokens, then clears the PIN store before replying; rejection fails with
 * CTAP2_ERR_OPERATION_DENIED and touches nothing.
 */
package app.fido.assertion;

import app.pairing.ClientPinStore;
import app.repository.TokenRepository;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.fido.consent.ConsentType;
import com.melrario.authenticator.fido.ctap2.CtapException;

import fido.consent.ConsentActionListener;
import fido.ctap2.errors.CtapErrorCode;

/**
 * authenticatorReset (0x07): with the user's consent, forgets every credential and the client PIN
 * and answers CTAP2_OK with no data.
 */
public class ResetCommand extends CtapCommand {

    @Override
    public void process() {
        setState(State.UP_NEEDED);
        transport.requestUserVerification(ConsentType.AUTHENTICATOR_RESET, null, null, new ConsentActionListener() {
            @Override
            public void onApprove() {
                setState(State.PROCESSING);
                TokenRepository.getInstance(App.getApplication()).deleteAll();
                ClientPinStore.clearPinStore(App.getAppContext());
                sendResponse(null);
            }

            @Override
            public void onReject() {
                fail(new CtapException(CtapErrorCode.CTAP2_ERR_OPERATION_DENIED));
            }
        });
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
        // The pending consent request is cancelled on the transport before DONE notifies the
        // callback.
        transport.cancel();
        setState(State.DONE);
    }
}
