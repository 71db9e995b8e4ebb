package com.zenretec.util;

import android.os.AsyncTask;

/** A task whose work runs in the background and whose result comes back on the main thread. */
public abstract class AsyncTaskwdh<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
