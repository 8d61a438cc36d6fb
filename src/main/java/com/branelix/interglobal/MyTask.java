package com.branelix.interglobal;

import android.os.AsyncTask;

/**
 * Base of every background request: doInBackground runs off the main thread, the other steps on it.
 */
public abstract class MyTask extends AsyncTask<String, String, String> {
}
