package app.ui.callbacks;

/**
 * Called when a credential group header's title is tapped.
 */
public interface RefreshCallback {
    void onRefresh();
}
