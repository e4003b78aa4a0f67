package com.pelnenia.pelnenia.api;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quavonix.database.modelobjects.CompletionListener;
import com.pelnenia.pelnenia.AppDelegate;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.pelnenia.util.AnalyticsTracker;

import java.util.Date;
import java.util.List;

/**
 * Finishes a settings load: prunes stale rows, notifies the caller, broadcasts, and records
 * timings.
 */
class SettingsCompletionListener implements CompletionListener {

    final SettingsLoadListener parent;
    final Date finishedLoad;

    SettingsCompletionListener(SettingsLoadListener parent, Date finishedLoad) {
        this.parent = parent;
        this.finishedLoad = finishedLoad;
    }

    @Override
    public void onComplete(List<Object> newIds) {
        // Drop settings that are no longer returned by the server
        new Settings().deleteWhere("settingsID NOT IN (" + parent.helper.joinIds(newIds) + ")");

        if (parent.listener != null) {
            parent.listener.onComplete();
        }

        // The flag is set and the broadcast sent only after the caller's onComplete has run.
        parent.helper.settingsLoaded = true;
        LocalBroadcastManager.getInstance(AppDelegate.getAppContext()).sendBroadcast(new Intent(WebServiceHelper.SETTINGS_UPDATED));

        // API time is request start to response. System time is response to now. For example,
        // start at 0, response at 800 and now at 950 give 800, 150 and 950 ms.
        AnalyticsTracker.trackEvent("WebService", "Load Settings", "API Time Millieconds", finishedLoad.getTime() - parent.startTime.getTime());
        AnalyticsTracker.trackEvent("WebService", "Load Settings", "System Time Milliseconds", new Date().getTime() - finishedLoad.getTime());
        AnalyticsTracker.trackEvent("WebService", "Load Settings", "Total Time Milliseconds", new Date().getTime() - parent.startTime.getTime());
    }
}
