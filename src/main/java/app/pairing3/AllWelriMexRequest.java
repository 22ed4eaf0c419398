/*
 * Requests a gate's paired PCs and reports the outcome through a callback.
 */
package app.pairing3;

public interface AllWelriMexRequest {

    void fetchAllPairedPcs(String gateId, Integer size, AllWelriMexCallback allWelriMexCallback);
}
