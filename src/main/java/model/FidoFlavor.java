package model;

/**
 * The FIDO personality the BLE security key presents: which GATT services it advertises.
 */
public enum FidoFlavor {
    SOLO,
    SYMPHONY
}
