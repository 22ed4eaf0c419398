/*
 * Picks a navigation route from a credential's type.
 */
package navigation;

import model.Credential2;

public class DefaultNavigator implements Navigator {

    @Override
    public void navigate(Credential2 credential, NavigationTarget handler) {
        // LOCAL and BASIC share one route; any other type falls through to openDefault.
        switch (credential.getType()) {
            case LOCAL:
            case BASIC:
                handler.openLocal();
                return;
            case REMOTE:
                handler.openRemote();
                return;
        }
        handler.openDefault();
    }
}
