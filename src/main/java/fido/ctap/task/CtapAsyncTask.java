/*
 * Runs the first CtapCommand given to execute on a background thread by calling its process
 * method; further commands are ignored and the result is null.
 */
package fido.ctap.task;

import android.os.AsyncTask;

import app.fido.assertion.CtapCommand;

/**
 * Executes the given command on a background thread.
 */
public class CtapAsyncTask extends AsyncTask<CtapCommand, Void, Void> {

    @Override
    protected Void doInBackground(CtapCommand... params) {
        if (params != null && params.length > 0) {
            CtapCommand command = params[0];
            command.process();
        }
        return null;
    }

}
