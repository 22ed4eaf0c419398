package helpers;

import app.pairing.AppPreferences;

/**
 * Run by the splash screen when AppPreferences says the web account data is stale. The tree holds
 * no server call for that data, so the task only records that the update was asked for once.
 */
public class WebMeUpdateTask {

    public void execute() {
        AppPreferences.setShouldUpdateWebMe(false);
    }
}
