/*
 * Receives the local text-size-changed broadcast the article fragment registers it for, and asks
 * that fragment to reapply the current text size to its page.
 */
package com.pelnenia.pelnenia.articles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TextSizeReceiver extends BroadcastReceiver {
    final ArticleWebFragment fragment;

    TextSizeReceiver(ArticleWebFragment articleWebFragment) {
        this.fragment = articleWebFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshTextSize();
    }
}
