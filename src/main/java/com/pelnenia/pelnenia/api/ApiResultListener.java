package com.pelnenia.pelnenia.api;

import c.bi;

import com.google.a.w;

/**
 * The trace is an HTTP status, -1234 for a timeout, or 0 for other failures.
 */
public interface ApiResultListener {
    public void onSuccess(w result);
    public void onError(bi response, int trace);
}
