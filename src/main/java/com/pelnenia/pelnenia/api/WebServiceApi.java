package com.pelnenia.pelnenia.api;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * A single GET endpoint whose query is built from the options map.
 */
public interface WebServiceApi {

    @GET("v1/")
    Call<JsonElement> fetch(@QueryMap Map<String,String> options);
}
