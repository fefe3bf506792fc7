package com.telveza.ads.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a thread of its own and hands its result, or the exception it threw, to
 * onCompleted or onFailed on the main looper. After cancel neither is called.
 */
public abstract class BackgroundTask {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by cancel from any thread and read on the main looper; volatile makes the write seen
     * there.
     */
    private volatile boolean cancelled = false;

    protected abstract Object doInBackground() throws Exception;

    protected abstract void onCompleted(Object result);

    protected abstract void onFailed(Exception error);

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                // Only an Exception is caught. An Error ends the thread, and neither callback
                // runs.
                try {
                    result = doInBackground();
                } catch (Exception e) {
                    error = e;
                }
                deliver(result, error);
            }
        }).start();
    }

    private void deliver(final Object result, final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked at delivery, not while doInBackground runs, so a cancelled task still
                // does its work but reports nothing.
                if (cancelled) {
                    return;
                }
                if (error != null) {
                    onFailed(error);
                } else {
                    onCompleted(result);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
