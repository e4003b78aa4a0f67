/*
 * Application subclass that, on creation, sets up crash reporting, analytics, push, the database
 * and, when their key resources are non-empty, Quantcast and comScore, then registers the
 * lifecycle tracker. The tracker and the application context are kept in static fields so static
 * helpers can reach them, and showAlert consults the tracker to skip dialogs while the app is
 * backgrounded. refreshData reloads settings from the web service. It is reached directly, through
 * refresh, or from the tracker when an activity returns from a stop.
 */
package com.pelnenia.pelnenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.crashlytics.android.Crashlytics;
import com.pelnenia.pelnenia.api.WebServiceHelper;
import com.pelnenia.pelnenia.database.DatabaseHelper;
import com.pelnenia.pelnenia.push.PushSetup;
import com.pelnenia.pelnenia.util.AnalyticsTracker;
import com.pelnenia.winteriscoming.R;
import com.quantcast.measurement.service.QuantcastClient;

import io.fabric.sdk.android.Fabric;

public class AppDelegate extends Application {
    private static Context appContext;
    private static ActivityLifecycleTracker activityTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so getAppContext works from code that has no Context; it stays null
        // until onCreate runs.
        appContext = getApplicationContext();

        //Crash Tracker
        Fabric.with(this, new Crashlytics());

        //Analytics
        AnalyticsTracker.init(AppDelegate.appContext);

        //Push setup
        PushSetup.initParse();

        // Create Database
        new DatabaseHelper(this);

        //Quantcast
        String key = getString(R.string.quantcast_api_key);
        if (!key.isEmpty()) {
            QuantcastClient.startQuantcast(this, key, null, null);
        } else {
            Log.e("Missing Key", "Missing Quantcast Measure Keys");
        }

        String comscore_secret = getString(R.string.comscore_secret);
        String comscore_customer = getString(R.string.comscore_customer);
        if (!comscore_customer.isEmpty() && !comscore_secret.isEmpty()) {
            //ComScore
            comScore.setAppContext(getApplicationContext());
            comScore.setCustomerC2(comscore_customer);
            comScore.setPublisherSecret(comscore_secret);
        } else {
            Log.e("Missing Key", "Missing ComScore Keys");
        }

        //Activity Monitor
        activityTracker = new ActivityLifecycleTracker();
        this.registerActivityLifecycleCallbacks(activityTracker);
    }

    public static void showAlert(int title, int message, Context context) {
        // No dialog is shown before onCreate has created the tracker, while the app is paused or
        // stopped, or, below, when the context is an activity that is finishing; a non-activity
        // context passes that last check.
        if (context != null && activityTracker != null && !activityTracker.isBackgrounded()) {
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public void refresh() {
        refreshData();
    }

    public void refreshData() {
        WebServiceHelper.getInstance().loadSettings(null);
    }
}
