package com.pelnenia.pelnenia.api;

import android.util.Log;

import com.google.a.w;

import e.bc;

import java.net.SocketTimeoutException;

/**
 * Converts transport results into ApiResultListener calls.
 */
final class ApiResponseCallback implements e.l<w> {

    final ApiResultListener listener;

    ApiResponseCallback(ApiResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(bc<w> response) {
        if(response.b()) {
            listener.onSuccess(response.c());
        }
        else {
            // Passes the error body and the HTTP status as the trace.
            listener.onError(response.d(), response.a());
        }
    }

    @Override
    public void a(Throwable t) {
        // Cancelled requests and closed sockets are not reported as errors
        if((t != null && t.getMessage() != null && t.getMessage().toLowerCase().contains("cancel")) ||
                (t != null && t.getMessage() != null && t.getMessage().toLowerCase().contains("closed") && t.getMessage().toLowerCase().contains("socket"))) {
        }
        else if(t != null && t instanceof SocketTimeoutException) {
            // -1234 is the sentinel that WebServiceHelper.handleError reads as a timeout. Other
            // failures report 0.
            listener.onError(null, -1234);
        }
        else {
            listener.onError(null, 0);
        }

        // Runs for every failure, including ignored cancels. A null throwable throws a
        // NullPointerException here.
        Log.e("Error", "Throwable " + t.toString());
    }
}
