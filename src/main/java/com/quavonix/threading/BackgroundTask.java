package com.quavonix.threading;

/**
 * Work for Dispatcher.runInBackground: doInBackground runs off the main thread, then
 * onPostExecute runs on the main thread.
 */
public interface BackgroundTask {
    public void doInBackground();
    /**
     * Runs only when doInBackground returned without throwing.
     */
    public void onPostExecute();
}
