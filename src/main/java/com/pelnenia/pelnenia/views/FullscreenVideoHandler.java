/*
 * WebChromeClient that swaps a page's full-screen video in and out: onShowCustomView keeps the
 * callback, puts the video view in the video layout and hides the normal layout, and
 * onHideCustomView reverses that, tells the WebView the view is gone and drops the callback.
 * Subclasses hear of each switch through onFullscreenToggled, called after the layouts are
 * swapped.
 */
package com.pelnenia.pelnenia.views;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen video in the video layout in place of the normal layout, and puts the
 * normal layout back when the video leaves full screen.
 */
public abstract class FullscreenVideoHandler extends WebChromeClient {
    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private CustomViewCallback videoCallback;

    public FullscreenVideoHandler(View nonVideoLayout, ViewGroup videoLayout) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
    }

    public abstract void onFullscreenToggled(boolean isFullscreen);

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoCallback = callback;
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the normal layout's space, so showing it again needs no
        // new layout pass.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        onFullscreenToggled(true);
    }

    @Override
    public void onHideCustomView() {
        videoLayout.removeAllViews();
        videoLayout.setVisibility(View.GONE);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // The check lets a hide that comes without a prior show, or twice, pass without a call on
        // null.
        if (videoCallback != null) {
            videoCallback.onCustomViewHidden();
            videoCallback = null;
        }
        onFullscreenToggled(false);
    }
}
