/*
 * Receives the SETTINGS_UPDATED broadcast that SettingsFragment registers for while settings are
 * not yet loaded, and rebuilds the fragment's list sections from stored settings.
 */
package com.pelnenia.pelnenia.fragments.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsUpdateReceiver extends BroadcastReceiver {
    final SettingsFragment settingsFragment;

    SettingsUpdateReceiver(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        settingsFragment.loadSettings();
    }
}
