package com.pelnenia.pelnenia.api;

import c.ar;
import c.at;

import com.pelnenia.pelnenia.AppDelegate;
import com.pelnenia.winteriscoming.R;

import e.bf;
import e.w;

import java.util.Map;

/**
 * A lazily created singleton. The check is not synchronized, so it should be called from a single
 * thread.
 */
public class ApiClient {

    private static ApiClient instance = null;

    private WebServiceApi service;

    private ApiClient() {
        c.b.a_2 logging = new c.b.a_2();
        // HTTP logging is created but set to NONE.
        logging.a(c.b.b_2.NONE);

        ar client = new at().a(logging).a();

        service = new bf()
                .a(client)
                .a(getBaseUrl())
                .a(w.a()).a()
                .a(WebServiceApi.class);
    }

    public static WebServiceApi getService() {
        if(instance == null) {
            instance = new ApiClient();
        }

        return instance.service;
    }

    public static String getBaseUrl() {
        return "https://api.newsfeed.example/";
    }

    public static e.i requestAsync(Map<String,String> options, ApiResultListener listener) {
        // Mutates the caller's map by adding api_key to it.
        options.put("api_key", AppDelegate.getAppContext().getString(R.string.api_key));

        e.i<com.google.a.w> callback = getService().fetch(options);
        callback.a(new ApiResponseCallback(listener));

        return callback;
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
