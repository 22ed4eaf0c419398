/*
 * Fills the omitted arguments with null and forwards to notifyDetailed, which lets implementations
 * delegate their shorter notify methods.
 */
package notification;

import app.result.ResultCode;

final public class NotifierHelper {

    /**
     * notifyBasic leaves protocol null, which infoMessage cannot handle for registered or
     * authenticated codes.
     */
    public static void notifyBasic(Notifier n, ResultCode resultCode) { n.notifyDetailed(resultCode, null, null, null); }
    public static void notifyProtocol(Notifier n, ResultCode resultCode, ProtocolVersion protocol) { n.notifyDetailed(resultCode, protocol, null, null); }
    public static void notifyMessage(Notifier n, ResultCode resultCode, ProtocolVersion protocol, String userName) { n.notifyDetailed(resultCode, protocol, userName, null); }

}
