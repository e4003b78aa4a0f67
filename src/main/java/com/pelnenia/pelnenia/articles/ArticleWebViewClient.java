/*
 * Decides, for each link the article web view is about to open, whether it loads in place, goes to
 * the in-app deep link router, or opens in another app. Disqus sign-in begin pages set the
 * fragment's loginRedirect flag, so the pages that follow load in place. When a page finishes on a
 * sign-in completion address, a reload of the article is scheduled one second later through
 * ArticleReloadTask.
 */
package com.pelnenia.pelnenia.articles;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavonix.threading.Dispatcher;
import com.pelnenia.pelnenia.util.DeepLinkRouter;

import java.util.Arrays;
import java.util.List;

class ArticleWebViewClient extends WebViewClient {
    final ArticleWebFragment fragment;

    ArticleWebViewClient(ArticleWebFragment articleWebFragment) {
        this.fragment = articleWebFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // These completion addresses are matched first, as prefixes of the full URL with http or
        // https, so they load in place whatever the later checks say.
        List<String> disqusPrefixes =
                Arrays.asList(
                        "disqus.com/next/login-success",
                        "disqus.com/_ax/google/complete",
                        "disqus.com/_ax/twitter/complete",
                        "disqus.com/_ax/facebook/complete");


        for (String suffix : disqusPrefixes)
        {
            String httpPrefix = "http://" + suffix;
            String httpsPrefix = "https://" + suffix;

            if (url.startsWith(httpPrefix) || url.startsWith(httpsPrefix))
                return false;
        }

        // The sign-in pages below are matched on the link without its query or fragment.
        String page = url.split("[?#]")[0];

        // The article's own URL loads in place; the comparison ignores case.
        if (url.equalsIgnoreCase(fragment.articleUrl)) {
            return false;
        } else if (url.startsWith("pelnenia://")) {
            DeepLinkRouter.openDeepLink(fragment.getActivity().getSupportFragmentManager(), url);
            return true;
        } else if (page.contains("disqus.com/logout")) {
            return false;
        } else if (page.contains("disqus.com/next/login-success") ||
                page.contains("disqus.com/_ax/google/complete") ||
                page.contains("disqus.com/_ax/twitter/complete") ||
                page.contains("disqus.com/_ax/facebook/complete")) {
            return false;
        } else if (page.contains("disqus.com/next/login") ||
                page.contains("disqus.com/_ax/facebook/begin") ||
                page.contains("disqus.com/_ax/twitter/begin") ||
                page.contains("disqus.com/_ax/google/begin")) {
            fragment.loginRedirect = true;
            return false;
        } else if (fragment.loginRedirect) {
            return false;
        } else {
            // Any other link is handed to an external viewer and is not loaded by the web view.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A link that no installed app can open is left unopened.
            try {
                fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The same four completion addresses as in shouldOverrideUrlLoading.
        List<String> disqusPrefixes =
            Arrays.asList(
                    "disqus.com/next/login-success",
                    "disqus.com/_ax/google/complete",
                    "disqus.com/_ax/twitter/complete",
                    "disqus.com/_ax/facebook/complete");


        for (String suffix : disqusPrefixes)
        {
            String httpPrefix = "http://" + suffix;
            String httpsPrefix = "https://" + suffix;

            boolean isPrefixed = (url.startsWith(httpPrefix) || url.startsWith(httpsPrefix));
            // None of the four addresses is a prefix of another, so one URL schedules at most one
            // reload, one second later.
            if (isPrefixed)
                Dispatcher.runDelayed(1000, new ArticleReloadTask(this));
        }
    }
}
