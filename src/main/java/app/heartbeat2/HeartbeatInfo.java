/*
 * Declares a per-name heartbeat status query answered with a Scope; COMBINED's value 3 equals
 * SDK's 1 plus GLOBAL's 2.
 */
package app.heartbeat2;

public interface HeartbeatInfo {

    public enum Scope {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int value;

        private Scope(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    Scope getStatus(String name);
}
