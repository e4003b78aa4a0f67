/*
 * On each teams-updated broadcast, reloads the owner's drawer settings and then refreshes its feed
 * at the current depth; the owner registers it only while resumed.
 */
package com.pelnenia.pelnenia.articles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FeedUpdateReceiver extends BroadcastReceiver {
    final ArticleListFragment owner;
    FeedUpdateReceiver(ArticleListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.menuAdapter.loadSettings();
        owner.onRefresh();
    }
}
