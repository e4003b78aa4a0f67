package com.pelnenia.pelnenia.api;

import okhttp3.ResponseBody;

import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.pelnenia.database.PostDateComparator;
import com.pelnenia.pelnenia.util.AnalyticsTracker;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Parses an article response, sorts it with PostDateComparator, and records timings.
 */
class ArticlesLoadListener implements ApiResultListener {

    final ArticlesCallback listener;
    final Map extras;
    final WebServiceHelper helper;

    ArticlesLoadListener(WebServiceHelper helper, Map extras, ArticlesCallback listener) {
        this.helper = helper;
        this.extras = extras;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JsonElement result) {
        // Clears the in-flight marker first, so a later load starts directly instead of
        // cancelling.
        helper.call = null;
        Date finishedLoad = new Date();

        Type articleType = new ArticleListTypeToken(this).getType();

        // Dates are parsed with the pattern "yyyy-MM-dd HH:mm:ss".
        List<Post> newArticles = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(result, articleType);
        Collections.sort(newArticles, new PostDateComparator());

        // Requires "StartLoad" and "Action" in extras. Both load methods always set them.
        Date startTime = (Date)extras.get("StartLoad");
        AnalyticsTracker.trackEvent("WebService", (String)extras.get("Action"), "API Time Millieconds", finishedLoad.getTime() - startTime.getTime());
        AnalyticsTracker.trackEvent("WebService", (String)extras.get("Action"), "System Time Milliseconds", new Date().getTime() - finishedLoad.getTime());
        AnalyticsTracker.trackEvent("WebService", (String)extras.get("Action"), "Total Time Milliseconds", new Date().getTime() - startTime.getTime());

        if(listener != null) {
            listener.onArticlesLoaded(newArticles);
        }
    }

    @Override
    public void onError(ResponseBody response, int trace) {
        helper.call = null;
        helper.handleError("Load Articles", response, trace, listener);
    }
}
