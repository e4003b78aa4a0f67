package com.pelnenia.pelnenia.api;

import com.quavonix.threading.BackgroundTask;

import java.util.Map;

import retrofit2.Call;

// Cancels the running request before starting a new one
class DeferredLoad implements BackgroundTask {

    /**
     * Holds a queued article request until the running one has been cancelled.
     */
    final Map params;
    final ArticlesCallback listener;
    final WebServiceHelper helper;
    final Map extras;

    DeferredLoad(WebServiceHelper helper, Map params, Map extras, ArticlesCallback listener) {
        this.helper = helper;
        this.params = params;
        this.extras = extras;
        this.listener = listener;
    }

    @Override
    public void doInBackground() {
        // The in-flight call is read once here, since it may have finished in the meantime.
        Call call = helper.call;
        if(call != null) {
            call.cancel();
        }
    }

    @Override
    public void onPostExecute() {
        // The new request starts only after the cancel step has run.
        helper.startRequest(params, extras, listener);
    }
}
