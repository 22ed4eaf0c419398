/*
 * Protocols an outcome can come from; U2F_V2 selects fixed message texts.
 */
package notification;

public enum ProtocolVersion {
    U2F_V2,
    FIDO_2_0
}
