package com.quavonix.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * Moves work between the main thread and a worker thread.
 */
public class Dispatcher {

    /**
     * Runs the action on the main thread once the delay, in milliseconds, has passed.
     */
    public static void runDelayed(long ms, final Action action) {
        // Bound to the main looper, so this may be called from any thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        // The delay counts from this call. No handle is returned, so the action cannot be
        // cancelled.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                action.run();
            }
        }, ms);
    }

    /**
     * Runs doInBackground on a new thread, then posts onPostExecute to the main thread. If
     * doInBackground throws, onPostExecute never runs.
     */
    public static void runInBackground(final BackgroundTask task) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        // Each call starts its own thread, with no pool and no limit on how many run at once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                task.doInBackground();

                // Posted only after doInBackground returns, so onPostExecute always runs after it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute();
                    }
                });
            }
        });

        thread.start();
    }
}
