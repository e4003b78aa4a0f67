/*
 * Shows one article in a WebView with a MoPub banner, and adds a share menu item when the article
 * has a permalink. onCreateView configures the web view and its clients, picks the article URL and
 * loads it, then starts the ad. ArticleWebViewClient decides which links stay in the view, sets
 * loginRedirect during comment sign-in, and may later trigger reloadArticle, which reloads the
 * stored articleUrl. Text size changes arrive as a local broadcast that TextSizeReceiver turns
 * into a script call on the loaded page. The article field must be set before the view is created,
 * because the URL is chosen only then.
 */
package com.pelnenia.pelnenia.articles;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnenia.pelnenia.AppDelegate;
import com.pelnenia.pelnenia.api.ApiClient;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.pelnenia.util.TextSizePrefs;
import com.pelnenia.pelnenia.views.FullscreenVideoHandler;
import com.pelnenia.winteriscoming.R;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Map;

public class ArticleWebFragment extends Fragment {
    /**
     * Read only in onCreateView, so setting it afterwards does not change the loaded page; when
     * null, no page loads and no share item is added.
     */
    public Post article;

    /**
     * URL actually loaded; reused by reloadArticle and compared by the web client so the article's
     * own URL loads in place. Once set it is kept, so a recreated view reloads the same URL unless
     * the article has a web link.
     */
    String articleUrl;
    /**
     * Set by the web client when a sign-in page starts; while true, links that would otherwise
     * open in another app load inside the web view. Cleared on every load or reload of the
     * article.
     */
    boolean loginRedirect;

    WebView webView;
    private WebViewClient webViewClient;
    private BroadcastReceiver textSizeReceiver;

    private MoPubView adView;

    /**
     * Both clients are built once here and reused by every view this fragment creates.
     */
    public ArticleWebFragment() {
        loginRedirect = false;
        webViewClient = new ArticleWebViewClient(this);
        textSizeReceiver = new TextSizeReceiver(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_article_web, null);

        webView = (WebView)view.findViewById(R.id.article_web);
        webView.setWebViewClient(webViewClient);
        // The chrome client swaps between the two layouts found in this inflated view when a video
        // goes fullscreen.
        webView.setWebChromeClient(createVideoHelper(view));
        // refreshTextSize works by loading a javascript: URL, which needs JavaScript enabled here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // setAcceptThirdPartyCookies exists only from Lollipop on, so older versions skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Must run after webView is assigned above, since it calls loadUrl on it.
        loadArticleContent();

        adView = (MoPubView)view.findViewById(R.id.web_mopub_ad);
        adView.setAdUnitId(getString(R.string.mopub_ads));
        // Hidden until ArticleBannerAdListener reports a loaded ad.
        adView.setVisibility(View.GONE);
        // Under tests no listener is attached and no ad is requested, so the banner stays hidden.
        if (TextSizePrefs.isRunningInTest() == false) {
            adView.setBannerAdListener(new ArticleBannerAdListener(this));
            adView.loadAd();
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is also registered in onResume() and unregistered in onPause().
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(textSizeReceiver, new IntentFilter("ArticleTextSizeChangedNotification"));

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Registers this page with the parent pager; the cast throws ClassCastException if the
        // parent is any other fragment type.
        ArticlePagerFragment rootFragment = (ArticlePagerFragment)getParentFragment();
        rootFragment.articleFragment = this;
        // The share item is offered only for a non-empty permalink, because shareArticle appends
        // it to the shared text.
        if (article != null && article.permalink != null && article.permalink.isEmpty() == false) {
            inflater.inflate(R.menu.menu_share, menu);
            MenuItem shareItem = menu.findItem(R.id.menu_share);
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(textSizeReceiver, new IntentFilter("ArticleTextSizeChangedNotification"));
        // Resumes the page media and scripts that onPause paused.
        webView.onResume();

        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();

        webView.onPause();

        // Size changes broadcast while the fragment is paused are not received.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(textSizeReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any page still loading once the fragment is no longer visible.
        webView.stopLoading();
    }

    @Override
    public void onDestroy() {
        // adView is still null if the view was never created.
        if (adView != null) { adView.destroy(); }
        super.onDestroy();
    }

    /**
     * Picks the URL in this order: the article's web link, then an API post URL by postKey, then
     * an API post URL by network, blog and post ids. Both API URLs carry the current text size as
     * font. Example: with no web link and postKey "abc", the query is view=post,
     * where_post_key=abc, font=current size.
     */
    private void loadArticleContent() {
        if (article != null) {
            if (article.webLink != null && article.webLink.isEmpty() == false)
                articleUrl = article.webLink;

            // The articleUrl == null check also keeps a URL chosen on an earlier call.
            if (articleUrl == null && article.postKey != null && article.postKey.isEmpty() == false) {
                Map<String, String> query = new HashMap<String, String>();
                query.put("view", "post");
                query.put("where_post_key", article.postKey);
                query.put("font", TextSizePrefs.getTextSize());
                articleUrl = ApiClient.buildUrl(query);
            }

            if (articleUrl == null) {
                Map<String, String> query = new HashMap<String, String>();
                query.put("view", "post");
                query.put("content", "full");
                query.put("where_network_id", AppDelegate.getAppContext().getString(R.string.app_id));
                query.put("where_blog_id", String.valueOf(article.blogId));
                query.put("where_post_id", String.valueOf(article.postId));
                query.put("font", TextSizePrefs.getTextSize());
                articleUrl = ApiClient.buildUrl(query);
            }
            // A fresh load clears the sign-in state, so external links go to other apps again.
            loginRedirect = false;
            webView.loadUrl(articleUrl);
        }
    }

    final void refreshTextSize() {
        // Does nothing before the view exists. It calls the page's setSize function: a size value
        // S becomes javascript:setSize('S').
        if (webView != null)
            webView.loadUrl(String.format("javascript:setSize('%s')", TextSizePrefs.getTextSize()));
    }

    /**
     * The subject is the title; the body is the sharing_other text formatted with the title,
     * followed directly by the permalink.
     */
    private void shareArticle() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, article.postTitle);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_other, article.postTitle) + article.permalink);
        startActivity(sendIntent);
    }

    /**
     * Clears the history so back navigation cannot return to pages visited before the reload, then
     * loads the stored URL with sign-in state cleared.
     */
    final void reloadArticle() {
        loginRedirect = false;
        webView.clearHistory();
        webView.loadUrl(articleUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share: {
                shareArticle();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Returns true when the web view used up one back step; false means it has no history left to
     * go back to.
     */
    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Both ids must exist in the fragment layout for the fullscreen swap to have views to work
     * with.
     */
    private FullscreenVideoHandler createVideoHelper(View root) {
        View nonVideoLayout = root.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup)root.findViewById(R.id.videoLayout);

        return new ArticleVideoChromeClient(this, nonVideoLayout, videoLayout);
    }
}
