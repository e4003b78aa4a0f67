package com.pelnenia.pelnenia.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the left menu when a settings update broadcast arrives.
 */
class SettingsUpdateReceiver extends BroadcastReceiver {

    final LeftMenuActivity activity;

    SettingsUpdateReceiver(LeftMenuActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.reloadMenuItems();
    }
}
