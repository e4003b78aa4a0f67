package com.pelnenia.pelnenia.api;

/**
 * Receives true only when a request failed with the timeout sentinel.
 */
public interface BooleanCallback {
    public void onResult(boolean timedOut);
}
