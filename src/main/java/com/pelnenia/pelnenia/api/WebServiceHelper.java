package com.pelnenia.pelnenia.api;

import android.net.Uri;
import android.util.Log;

import okhttp3.ResponseBody;

import com.quavonix.threading.Dispatcher;
import com.pelnenia.pelnenia.AppDelegate;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.winteriscoming.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * A lazily created singleton holding load flags and the one in-flight article request.
 */
public class WebServiceHelper {


    private static WebServiceHelper instance = null;

    public static final String SETTINGS_UPDATED = "SettingsUpdatedNotification";

    public boolean settingsLoaded = false;
    public boolean articlesLoaded = false;

    /**
     * The in-flight article request, or null when none is running. Cleared by
     * ArticlesLoadListener.
     */
    Call call;

    private WebServiceHelper() {
    }

    public static WebServiceHelper getInstance() {
        if(instance == null) {
            instance = new WebServiceHelper();
        }

        return instance;
    }

    /**
     * Logs only when there is an error body. The listener receives true only for a timeout.
     */
    final void handleError(String action, ResponseBody response, int trace, BooleanCallback listener) {
        if(response != null) {
            Log.e("WebServiceHelper", action + ": " + Integer.toString(trace) + " " + response);
        }

        // -1234 marks a timeout
        boolean timeout = trace == -1234;

        if(listener != null) {
            listener.onResult(timeout);
        }
    }

    public void loadSettings(final SettingsCallback listener) {
        Date started = new Date();
        Map<String,String> options = new HashMap<String,String>();
        options.put("view","app_settings");
        options.put("where_app_id", AppDelegate.getAppContext().getString(R.string.app_id));
        options.put("get", "json");
        options.put("condition", "equal");

        ApiClient.requestAsync(options, new SettingsLoadListener(this, listener, started));
    }

    /**
     * For example, [3, 7, 9] becomes "3,7,9", and an empty list becomes "".
     */
    String joinIds(List<Object> ids) {
        String joined = "";
        boolean first = true;
        for(Object i : ids) {
            if(!first) {
                joined += ",";
            }
            else {
                first = false;
            }

            joined += i;
        }

        return joined;
    }

    public void loadArticlesForSetting(int limit, Settings setting, ArticlesCallback listener) {
        Date started = new Date();
        Map<String,String> options = new HashMap<String,String>();
        // Copies every query parameter of the setting's URL except api_key, which requestAsync
        // adds itself. An explicit limit then overrides any limit in the URL.
        Uri url = Uri.parse(setting.url);
        for (String k : url.getQueryParameterNames()) {
            if(! k.equalsIgnoreCase("api_key")) {
                options.put(k, url.getQueryParameter(k));
            }
        }

        options.put("limit", String.valueOf(limit));

        Map<String,Object> extra = new HashMap<String,Object>();
        extra.put("StartLoad", started);
        extra.put("Action", "Load Articles Setting");

        loadArticles(options, extra, listener);
    }

    public void loadArticlesByTag(int limit, String tag, ArticlesCallback listener) {
        Date started = new Date();
        Map<String,String> options = new HashMap<String,String>();
        options.put("limit", String.valueOf(limit));
        options.put("where_post_tags", tag);
        options.put("view", "posts");
        options.put("content", "full");
        options.put("where_blog_id", AppDelegate.getAppContext().getString(R.string.app_blog_id));

        Map<String,Object> extra = new HashMap<String,Object>();
        extra.put("StartLoad", started);
        extra.put("Action", "Load Articles Query");

        loadArticles(options, extra, listener);
    }

    /**
     * If a request is already running, it is cancelled off the main thread before the new one
     * starts.
     */
    private void loadArticles(final Map<String,String> options, final Map<String,Object> extras, final ArticlesCallback listener) {
        if(call != null) {
            Dispatcher.runInBackground(new DeferredLoad(this, options, extras, listener));
        } else {
            startRequest(options, extras, listener);
        }
    }

    final void startRequest(Map<String,String> options, Map<String,Object> extras, ArticlesCallback listener) {
        call = ApiClient.requestAsync(options, new ArticlesLoadListener(this, extras, listener));
    };
}
