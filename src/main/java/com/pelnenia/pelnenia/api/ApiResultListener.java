package com.pelnenia.pelnenia.api;

import okhttp3.ResponseBody;

import com.google.gson.JsonElement;

/**
 * The trace is an HTTP status, -1234 for a timeout, or 0 for other failures.
 */
public interface ApiResultListener {
    public void onSuccess(JsonElement result);
    public void onError(ResponseBody response, int trace);
}
