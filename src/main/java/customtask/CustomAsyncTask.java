package customtask;

import android.os.AsyncTask;

import customcommand.CustomCommand;

/**
 * Runs the first given custom command off the main thread.
 */
public class CustomAsyncTask extends AsyncTask<CustomCommand, Void, Void> {

    @Override
    protected Void doInBackground(CustomCommand... params) {
        if (params != null && params.length > 0) {
            params[0].start();
        }
        return null;
    }
}
