/*
 * Runs the first CtapCommand given to the task by calling its start method on the background
 * thread; further commands are ignored.
 */
package lornezo;

import android.os.AsyncTask;

import fido.u2f.CtapCommand;

public class AsyncCommandTask extends AsyncTask<CtapCommand,Void, Void> {

    @Override
    protected Void doInBackground(CtapCommand... ctapCommandAsyncTask) {

        if(ctapCommandAsyncTask != null && ctapCommandAsyncTask.length > 0) {

            ctapCommandAsyncTask[0].start();
        }
        return null;
    }
}
