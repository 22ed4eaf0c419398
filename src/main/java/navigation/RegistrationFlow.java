package navigation;

/**
 * Picks the destination of a registration and calls the target.
 */
public interface RegistrationFlow {
    void navigate(NavigationTarget target);
}
