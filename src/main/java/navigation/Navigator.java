/*
 * Chooses a destination on the given target from a credential.
 */
package navigation;

import model.Credential2;

public interface Navigator {

    void navigate(Credential2 credential, NavigationTarget handler);
}
