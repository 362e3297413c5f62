package com.talvotro.welove.tools;

import android.os.AsyncTask;

/**
 * The app's background task: the work runs in doInBackground on an executor (the serial
 * default of execute, or the one given to executeOnExecutor), the callbacks on the main thread.
 * It is the platform's AsyncTask under the app's own name, so that the app's tasks keep one base
 * across Android versions.
 */
public abstract class ModernAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
