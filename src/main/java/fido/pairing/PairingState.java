/*
 * Process-wide flags: startPairing sets pairingActive; checkPairingStatus reads and clears
 * pendingCheck.
 */
package fido.pairing;

public class PairingState {
    public static boolean pairingActive;
    public static boolean pendingCheck;
}
