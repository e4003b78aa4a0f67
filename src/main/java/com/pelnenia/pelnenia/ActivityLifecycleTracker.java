/*
 * Tracks activity lifecycle callbacks to notice when an activity comes back after being stopped,
 * and to report whether the app is in the background. A stop records the activity in a stage
 * marker. A later start and then resume of that same activity advance the marker, and the resume
 * asks the application, cast to AppDelegate, to refresh its data. Quantcast start and stop calls
 * are made only when its key resource is non-empty.
 */
package com.pelnenia.pelnenia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelnenia.winteriscoming.R;
import com.quantcast.measurement.service.QuantcastClient;

final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
	/**
	 * Stage 0 means nothing is pending, 1 that lastActivity was stopped, and 2 that it was then
	 * started again; most other callbacks in between reset it to 0.
	 */
	private int stage = 0;
	private Activity lastActivity;
	public boolean wasPaused = false;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		stage = 0;
		lastActivity = null;
		wasPaused = false;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		String key = activity.getString(R.string.quantcast_api_key);
		if (!key.isEmpty()) {
			QuantcastClient.activityStart(activity);
		}
		
		if (stage == 1 && lastActivity == activity) {
			stage = 2;
		} else {
			stage = 0;
			lastActivity = null;
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (stage == 2 && lastActivity == activity) {
			AppDelegate delegate = ((AppDelegate)lastActivity.getApplication());
			delegate.refreshData();
		}

		stage = 0;
		lastActivity = null;
		wasPaused = false;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		stage = 0;
		lastActivity = null;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		stage = 0;
		lastActivity = null;
		wasPaused = true;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		// From API 28 the state is saved after onStop, which keeps the stop marker.
		if (stage != 1) {
			stage = 0;
			lastActivity = null;
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		String key = activity.getString(R.string.quantcast_api_key);
		if (!key.isEmpty()) {
			QuantcastClient.activityStop();
		}
		
		stage = 1;
		lastActivity = activity;
	}
	
	public boolean isBackgrounded() {
		// True from a pause until the next resume or create, and also while the stage still marks
		// a stop.
		return stage == 1 || wasPaused;
	}
}
