/*
 * Maps a CTAP command code to the command object that handles it, fetched from SingletonRegistry,
 * and remembers the last one selected in a static field.
 */
package app.fido.assertion;

import app.ctap.CtapCommandCode;

public class CommandFactory {
    private static CtapCommand currentCommand;

    /**
     * Null input returns null. A code without a case below leaves currentCommand unchanged, so it
     * returns the previously selected command, or null if none was selected yet.
     */
    public static CtapCommand createCommand(CtapCommandCode command) {
        if (command == null) {
            return null;
        }
        switch (command) {
            case AUTHENTICATOR_GET_INFO:
                currentCommand = SingletonRegistry.getInstance(GetInfoCommand.class);
                break;
            case AUTHENTICATOR_MAKE_CREDENTIAL:
                currentCommand = SingletonRegistry.getInstance(MakeCredentialCommand.class);
                break;
            case AUTHENTICATOR_GET_ASSERTION:
                currentCommand = SingletonRegistry.getInstance(GetAssertionCommand.class);
                break;
            case AUTHENTICATOR_CLIENT_PIN:
                currentCommand = SingletonRegistry.getInstance(ClientPinCommand.class);
                break;
            case AUTHENTICATOR_RESET:
                currentCommand = SingletonRegistry.getInstance(ResetCommand.class);
                break;
            case AUTHENTICATOR_GET_NEXT_ASSERTION:
                currentCommand = SingletonRegistry.getInstance(GetNextAssertionCommand.class);
                break;
        }
        return currentCommand;
    }
}
