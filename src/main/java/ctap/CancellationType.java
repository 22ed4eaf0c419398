package ctap;

/** Who ended a request that the user was asked about. */
public enum CancellationType {
    CANCELED_BY_USER,
    CANCELED_BY_PLATFORM
}
