/*
 * Stores one authentication or registration outcome with its protocol, user, PC name and creation
 * time, and turns it into a title and a message. Info codes pick success texts and error codes
 * pick failure texts, with null for codes that are not covered. A content hash identifies
 * notifications with equal content, and a shown flag records delivery.
 */
package notification;

import android.content.Context;

import app.result.ErrorCode;
import app.result.InfoCode;
import app.result.ResultCode;

import com.melrario.authenticator.business.R;

public class NotificationData {

    // known fields
    public final ResultCode status;
    public final ProtocolVersion protocol;
    public final String userName;
    public final String pcName;
    public final long timestamp;

    // information about creation time
    // default minimum time - 24 sec
    public boolean isRecent (long now) {
        return (now - timestamp) < 24000;
    }

    // information about delivery status
    private boolean shown;

    public NotificationData(ResultCode status, ProtocolVersion protocol, String userName, String pcName, long timestamp) {
        this.status = status;
        this.protocol = protocol;
        this.userName = userName;
        this.pcName = pcName;
        this.timestamp = timestamp;
    }

    public String getTitle() {
        // Any status that is not an InfoCode is cast to ErrorCode, so a third ResultCode type
        // would throw ClassCastException.
        if (status instanceof InfoCode) {
            return infoTitle((InfoCode) status);
        } else {
            return errorTitle((ErrorCode) status);
        }
    }

    public String getMessage(Context context) {
        if (status instanceof InfoCode) {
            return infoMessage(context, (InfoCode) status);
        } else {
            return errorMessage(context, (ErrorCode) status);
        }
    }

    private String errorMessage(Context context, ErrorCode status) {
        switch (status) {
            case ERROR_UV_NOT_ENABLED: {
                return context.getString(R.string.err_uv_not_enabled);
            }
            case ERROR_DEVICE_NOT_SECURE: {
                return context.getString(R.string.err_device_not_secure);
            }
            case ERROR_USER_NOT_AUTHORIZED: {
                // With a known user name, the name is inserted into the formatted text; otherwise
                // a generic text is used.
                return this.userName == null
                        ? context.getString(R.string.err_user_not_authorized)
                        : String.format(context.getString(R.string.err_user_not_authorized_rp), this.userName);
            }
            case ACTIVATION_TOKEN_IS_INVALID: {
                return "activation token is invalid!";
            }
            case INTERNET_NOT_AVAILABLE: {
                return "please check your network connection.";
            }
            case REGISTRATION_FAILED: {
                return "Registration failed.";
            }
            case AUTHENTICATION_FAILED: {
                return "Authentication failed.";
            }
        }

        return null;
    }

    private String infoMessage(Context context, InfoCode status) {
        switch (status) {
            case INFO_USER_REGISTERED: {
                // protocol must be non-null here because equals is called on it. U2F_V2 gets a
                // fixed text, and other protocols get a text formatted with the user and PC name.
                return this.protocol.equals(ProtocolVersion.U2F_V2)
                        ? context.getString(R.string.u2f_state_registered)
                        : String.format(context.getString(R.string.state_registered), this.userName, this.pcName);
            }
            case INFO_USER_AUTHENTICATED: {
                return this.protocol.equals(ProtocolVersion.U2F_V2)
                        ? context.getString(R.string.u2f_state_authenticated)
                        : String.format(context.getString(R.string.state_authenticated), this.userName, this.pcName);
            }
            // Formatted without checking the protocol, so it works even when protocol is null.
            case INFO_USER_AUTHENTICATED_SILENTLY: {
                return String.format(context.getString(R.string.state_authenticated_one_tap), this.userName, this.pcName);
            }
        }

        return null;
    }

    /**
     * Titles are fixed English strings, unlike the messages, which mostly come from resources.
     */
    private String errorTitle(ErrorCode status) {
        switch (status) {
            case ERROR_UV_NOT_ENABLED: {
                return "User Verification Issue";
            }
            case ERROR_DEVICE_NOT_SECURE: {
                return "Device Protection Issue";
            }
            case ERROR_USER_NOT_AUTHORIZED: {
                return "User Authorization Issue";
            }
            case ACTIVATION_TOKEN_IS_INVALID: {
                return "Invalid Token";
            }
            case INTERNET_NOT_AVAILABLE: {
                return "Network unavailable";
            }
            case REGISTRATION_FAILED: {
                return "Failed To Registration";
            }
            case AUTHENTICATION_FAILED: {
                return "Failed To Authentication";
            }
        }

        return null;
    }

    private String infoTitle(InfoCode status) {
        switch (status) {
            case INFO_USER_REGISTERED: {
                return "Successful Registration";
            }
            case INFO_USER_AUTHENTICATED: {
                return "Successful Authentication";
            }
            case INFO_USER_AUTHENTICATED_SILENTLY: {
                return "Silent Authentication";
            }
        }

        return null;
    }

    /**
     * Concatenates the non-null content fields without separators and hashes the result. The
     * timestamp is left out, so repeats of the same event share a hash. Without separators, user
     * "ab" with PC "c" hashes the same as user "a" with PC "bc".
     */
    public int contentHash() {
        StringBuilder sb = new StringBuilder();
        if (this.status != null) sb.append(this.status.toString());
        if (this.protocol != null) sb.append(this.protocol.toString());
        if (this.userName != null) sb.append(this.userName);
        if (this.pcName != null) sb.append(this.pcName);
        return sb.toString().hashCode();
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return this.shown;
    }
}
