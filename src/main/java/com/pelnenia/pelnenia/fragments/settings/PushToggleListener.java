/*
 * Switch listener for the settings notification row that passes the new checked state straight to
 * PushSetup to enable or disable push notifications.
 */
package com.pelnenia.pelnenia.fragments.settings;

import android.widget.CompoundButton;

import com.pelnenia.pelnenia.push.PushSetup;

class PushToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsListAdapter adapter;

    PushToggleListener(SettingsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PushSetup.setNotificationsEnabled(isChecked);
    }
}
