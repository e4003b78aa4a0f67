/*
 * Chrome client for the article web view that hands fullscreen video swapping to
 * FullscreenVideoHandler, using the two layouts it is given, and takes no extra action when
 * fullscreen toggles.
 */
package com.pelnenia.pelnenia.articles;

import android.view.View;
import android.view.ViewGroup;

import com.pelnenia.pelnenia.views.FullscreenVideoHandler;

class ArticleVideoChromeClient extends FullscreenVideoHandler {
    final ArticleWebFragment fragment;

    ArticleVideoChromeClient(ArticleWebFragment articleWebFragment, View nonVideoLayout, ViewGroup videoLayout) {
        super(nonVideoLayout, videoLayout);

        this.fragment = articleWebFragment;
    }

    @Override
    public void onFullscreenToggled(boolean isFullscreen) {}
}
