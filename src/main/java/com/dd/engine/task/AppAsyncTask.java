package com.dd.engine.task;

import android.os.AsyncTask;

/**
 * 把AsyncTask的各步交给AsyncTaskListener
 */
public class AppAsyncTask<Params, Result> extends AsyncTask<Params, Integer, Result> {
    private AsyncTaskListener<Params, ?, Result> listener;
    private String tag;

    public void setListener(AsyncTaskListener<Params, ?, Result> listener) {
        this.listener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 在线程池上并行执行
     */
    @SuppressWarnings("unchecked")
    public void executeTask(Params param) {
        // Runs on the shared thread pool, so several tasks can run at once instead of queuing
        // behind one another on the default serial executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR, param);
    }

    @Override
    protected void onPreExecute() {
        // Each step calls the listener, so setListener must come before executeTask.
        listener.start();
    }

    @Override
    protected Result doInBackground(Params... params) {
        // Only the first parameter is passed on; executeTask always supplies exactly one.
        return listener.doInBackground(params[0]);
    }

    @Override
    protected void onPostExecute(Result result) {
        listener.result(result);
    }
}
