/*
 * Ends a swipe refresh of the settings list. On completion it rebuilds the list from stored
 * settings; on failure it shows a timeout alert or a general error alert. In both cases it stops
 * the refresh spinner.
 */
package com.pelnenia.pelnenia.fragments.settings;

import com.pelnenia.pelnenia.AppDelegate;
import com.pelnenia.pelnenia.api.SettingsCallback;
import com.pelnenia.winteriscoming.R;

class SettingsRefreshCallback implements SettingsCallback {
    final SettingsFragment settingsFragment;

    SettingsRefreshCallback(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onComplete() {
        settingsFragment.loadSettings();
        settingsFragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResult(boolean timedOut) {
        settingsFragment.refreshLayout.setRefreshing(false);

        // A timeout gets its own alert; every other failure gets the settings refresh error alert.
        if (timedOut)
            AppDelegate.showAlert(R.string.global_timeout_title, R.string.global_timeout_message, settingsFragment.getActivity());
        else
            AppDelegate.showAlert(R.string.settings_refresh_error_title, R.string.settings_refresh_error_message, settingsFragment.getActivity());
    }
}
