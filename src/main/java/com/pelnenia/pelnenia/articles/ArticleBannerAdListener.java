/*
 * Shows the article screen's MoPub banner only after an ad has loaded, and hides it again when
 * loading fails. Click, expand and collapse events are ignored. The fragment starts the banner
 * hidden, so it appears only after a successful load.
 */
package com.pelnenia.pelnenia.articles;

import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

class ArticleBannerAdListener implements MoPubView.BannerAdListener {
    final ArticleWebFragment fragment;

    ArticleBannerAdListener(ArticleWebFragment articleWebFragment) {
        this.fragment = articleWebFragment;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) { banner.setVisibility(View.VISIBLE); }
    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) { banner.setVisibility(View.GONE); }
    @Override
    public void onBannerClicked(MoPubView banner) {}
    @Override
    public void onBannerExpanded(MoPubView banner) {}
    @Override
    public void onBannerCollapsed(MoPubView banner) {}
}
