package com.pelnenia.pelnenia.articles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When settings change, the secondary nav is re-read, or the first load is started when no
 * settings are known yet.
 */
class SettingsUpdateReceiver extends BroadcastReceiver {
    final ArticleListFragment owner;
    SettingsUpdateReceiver(ArticleListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Refresh the secondary nav, or load the main settings if none are known yet
        if (owner.settings != null) {
            owner.currentSettings = owner.settings.findSecondaryNav();
        } else {
            owner.loadArticles(30);
        }
        owner.menuAdapter.loadSettings();
    }
}
