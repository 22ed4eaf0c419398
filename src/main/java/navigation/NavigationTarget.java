/*
 * Three destinations that navigators choose between, one call per navigation.
 */
package navigation;

public interface NavigationTarget {
    void openRemote();
    void openLocal();
    void openDefault();
}
