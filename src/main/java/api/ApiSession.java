/*
 * Holds one activated workspace token and its workspace, owner and policy details as a mutable
 * bean. The constructor takes every column in field order, and plain getters and setters read and
 * write the fields directly. Alias getters at the end serve other callers by returning existing
 * fields or a name built from them.
 */
package api;

import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;

/**
 * The activated workspace token (the session), stored as a row of MyDatabase's
 * multiple_workspace_token table; the fields follow its columns in order.
 */
public class ApiSession {
    /**
     * Row identifier, held apart from both token and tokenId.
     */
    private String id;
    private String token;
    private TokenStatus status;
    /**
     * Text and colour shown for the status, stored separately from the status enum.
     */
    private String statusText;
    private String statusColor;
    private String workspaceName;
    private String workspaceIcon;
    private String workspaceId;
    private WorkspaceType workspaceType;
    private String firstName;
    private String lastName;
    private String tokenId;
    /**
     * Boxed, so it can be null; unboxing it into a long without a null check throws.
     */
    private Long cryptoCounter;
    private TokenType tokenType;
    private TokenVerification tokenVerification;
    private String tokenPolicyId;
    private String tokenPolicyName;

    /**
     * Seventeen positional parameters, many of them Strings: arguments must follow the field order
     * exactly, since swapping two adjacent Strings such as workspaceName and workspaceIcon still
     * compiles and stores wrong values.
     */
    public ApiSession(String id, String token, TokenStatus status, String statusText, String statusColor, String workspaceName, String workspaceIcon, String workspaceId, WorkspaceType workspaceType, String firstName, String lastName, String tokenId, Long cryptoCounter, TokenType tokenType, TokenVerification tokenVerification, String tokenPolicyId, String tokenPolicyName) {
        // Values are stored as given with no null checks, so any field may be null.
        this.id = id;
        this.token = token;
        this.status = status;
        this.statusText = statusText;
        this.statusColor = statusColor;
        this.workspaceName = workspaceName;
        this.workspaceIcon = workspaceIcon;
        this.workspaceId = workspaceId;
        this.workspaceType = workspaceType;
        this.firstName = firstName;
        this.lastName = lastName;
        this.tokenId = tokenId;
        this.cryptoCounter = cryptoCounter;
        this.tokenType = tokenType;
        this.tokenVerification = tokenVerification;
        this.tokenPolicyId = tokenPolicyId;
        this.tokenPolicyName = tokenPolicyName;
    }

    /**
     * Setters change only this object and validate nothing.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public TokenStatus getStatus() { return status; }
    public void setStatus(TokenStatus status) { this.status = status; }
    public String getStatusText() { return statusText; }
    public void setStatusText(String statusText) { this.statusText = statusText; }
    public String getStatusColor() { return statusColor; }
    public void setStatusColor(String statusColor) { this.statusColor = statusColor; }
    public String getWorkspaceName() { return workspaceName; }
    public void setWorkspaceName(String workspaceName) { this.workspaceName = workspaceName; }
    public String getWorkspaceIcon() { return workspaceIcon; }
    public void setWorkspaceIcon(String workspaceIcon) { this.workspaceIcon = workspaceIcon; }
    public String getWorkspaceId() { return workspaceId; }
    public void setWorkspaceId(String workspaceId) { this.workspaceId = workspaceId; }
    public WorkspaceType getWorkspaceType() { return workspaceType; }
    public void setWorkspaceType(WorkspaceType workspaceType) { this.workspaceType = workspaceType; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getTokenId() { return tokenId; }
    public void setTokenId(String tokenId) { this.tokenId = tokenId; }
    public Long getCryptoCounter() { return cryptoCounter; }
    public void setCryptoCounter(Long cryptoCounter) { this.cryptoCounter = cryptoCounter; }
    public TokenType getTokenType() { return tokenType; }
    public void setTokenType(TokenType tokenType) { this.tokenType = tokenType; }
    public TokenVerification getTokenVerification() { return tokenVerification; }
    public void setTokenVerification(TokenVerification tokenVerification) { this.tokenVerification = tokenVerification; }
    public String getTokenPolicyId() { return tokenPolicyId; }
    public void setTokenPolicyId(String tokenPolicyId) { this.tokenPolicyId = tokenPolicyId; }
    public String getTokenPolicyName() { return tokenPolicyName; }
    public void setTokenPolicyName(String tokenPolicyName) { this.tokenPolicyName = tokenPolicyName; }

    // The names the older screens read: the status label is statusText and the plan is tokenType;
    // the full (display) name joins first and last name. No column holds a user name or e-mail.
    public String getStatusLabel() { return statusText; }
    public TokenType getPlanType() { return tokenType; }
    /**
     * Returns null only when both parts are null; otherwise a missing part becomes an empty string
     * and trim removes the extra space. Example: first "X" and last null give "X " trimmed to "X";
     * "X" and "Y" give "X Y"; two empty strings give "" rather than null.
     */
    public String getFullName() {
        if (firstName == null && lastName == null) return null;
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }
    /**
     * Same value as getFullName, including null.
     */
    public String getDisplayName() { return getFullName(); }
    /**
     * No field backs these two, so both always return null and callers must handle it.
     */
    public String getUserName() { return null; }
    public String getEmail() { return null; }
}
