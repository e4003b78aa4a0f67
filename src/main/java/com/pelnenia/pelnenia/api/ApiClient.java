package com.pelnenia.pelnenia.api;

import com.google.gson.JsonElement;
import com.pelnenia.pelnenia.AppDelegate;
import com.pelnenia.winteriscoming.R;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A lazily created singleton. The check is not synchronized, so it should be called from a single
 * thread.
 */
public class ApiClient {

    private static ApiClient instance = null;

    private WebServiceApi service;

    private ApiClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // HTTP logging is created but set to NONE.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();

        service = new Retrofit.Builder()
                .client(client)
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(WebServiceApi.class);
    }

    public static WebServiceApi getService() {
        if(instance == null) {
            instance = new ApiClient();
        }

        return instance.service;
    }

    /**
     * The system property "newsapi.url", when set, points the app at another server.
     */
    public static String getBaseUrl() {
        return System.getProperty("newsapi.url", "https://api.newsfeed.example/");
    }

    public static Call requestAsync(Map<String,String> options, ApiResultListener listener) {
        // Mutates the caller's map by adding api_key to it.
        options.put("api_key", AppDelegate.getAppContext().getString(R.string.api_key));

        Call<JsonElement> call = getService().fetch(options);
        call.enqueue(new ApiResponseCallback(listener));

        return call;
    }

    /**
     * Values are appended without URL encoding. Key order follows the map's iteration order.
     */
    public static String buildUrl(Map<String,String> options) {
        options.put("api_key", AppDelegate.getAppContext().getString(R.string.api_key));

        boolean first = true;
        StringBuilder url = new StringBuilder();

        url.append(ApiClient.getBaseUrl() + "v1/");

        for (String key: options.keySet()) {
            if(first) {
                url.append("?" + key + '=' + options.get(key));
                first = false;
            }
            else {
                url.append('&' + key + '=' + options.get(key));
            }
        }

        return url.toString();
    }
}
