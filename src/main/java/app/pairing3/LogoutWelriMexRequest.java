/*
 * Logs a paired PC out of a gate, reporting through a callback.
 */
package app.pairing3;

public interface LogoutWelriMexRequest {

    void logoutWelriMex(String gateId, String welriMexId, LogoutWelriMexCallback logoutWelriMexCallback);
}
