package com.pelnenia.pelnenia.api;

import android.util.Log;

import com.google.gson.JsonElement;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Converts transport results into ApiResultListener calls.
 */
final class ApiResponseCallback implements Callback<JsonElement> {

    final ApiResultListener listener;

    ApiResponseCallback(ApiResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        if(response.isSuccessful()) {
            listener.onSuccess(response.body());
        }
        else {
            // Passes the error body and the HTTP status as the trace.
            listener.onError(response.errorBody(), response.code());
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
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
