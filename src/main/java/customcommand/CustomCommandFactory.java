package customcommand;

import protocol.UpdateType;

/**
 * Chooses the command of a vendor-channel request. The tree holds no custom command, so every
 * request is answered as unsupported by CustomProcedure.
 */
public class CustomCommandFactory {
    public static CustomCommand create(UpdateType type, byte[] payload) {
        return null;
    }
}
