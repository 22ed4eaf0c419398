package app.result;

/**
 * Marks the result enums (InfoCode, ErrorCode) a FIDO command reports.
 */
public interface ResultCode {
}
