package com.pelnenia.pelnenia.activities;

import android.support.v4.app.FragmentManager;

/**
 * Refreshes the home icon whenever the fragment back stack changes.
 */
class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {

    final LeftMenuActivity activity;

    BackStackChangeListener(LeftMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        activity.updateHomeIcon();
    }
}
