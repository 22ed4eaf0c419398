/*
 * Holds one static method that accepts a TokenStatusCallback and does nothing with it.
 */
package account.request;

public final class CallbackHelper {

    // No-op.
    public static void consume(TokenStatusCallback callback) {
    }
}
