package com.pelnenia.pelnenia.api;

import okhttp3.ResponseBody;

import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.google.gson.JsonElement;

import java.util.Date;

/**
 * Imports a settings response, then hands off to SettingsCompletionListener.
 */
class SettingsLoadListener implements ApiResultListener {

    final SettingsCallback listener;
    final WebServiceHelper helper;
    final Date startTime;

    SettingsLoadListener(WebServiceHelper helper, SettingsCallback listener, Date startTime) {
        this.helper = helper;
        this.listener = listener;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(JsonElement result) {
        Date finishedLoad = new Date();
        // The finish time is taken before the import, so the import counts as system time.
        new Settings().importElement(result, new SettingsCompletionListener(this, finishedLoad));
    }

    @Override
    public void onError(ResponseBody response, int trace) {
        helper.handleError("Load Settings", response, trace, listener);
    }
}
