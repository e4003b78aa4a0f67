package com.quavonix.threading;

/**
 * A piece of work that Dispatcher.runDelayed runs later on the main thread.
 */
public interface Action {
    /**
     * Runs on the main thread, so it may touch views.
     */
    public void run();
}
