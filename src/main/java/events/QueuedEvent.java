package events;

/**
 * An event of a connection's queue: one at a time, each with a timeout in milliseconds.
 */
public abstract class QueuedEvent {
    public enum Type {
        NOTIFY_CHARACTERISTIC
    }

    public final Type type;
    public final int timeout;

    protected QueuedEvent(Type type, int timeout) {
        this.type = type;
        this.timeout = timeout;
    }
}
