/*
 * Entry points for reporting an outcome, from the result code alone up to protocol, user and PC
 * name.
 */
package notification;

import app.result.ResultCode;

public interface Notifier {
    void notifyDetailed(ResultCode resultCode, ProtocolVersion protocol, String userName, String pcName);
    void notify(ResultCode resultCode, ProtocolVersion protocol);
    void notifyWithMessage(ResultCode resultCode, ProtocolVersion protocol, String userName);
    void notifyBasicOnly(ResultCode resultCode);
}
