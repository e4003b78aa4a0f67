/*
 * Tests reading articles in ArticlePagerFragment and its ArticleWebFragment pages. It covers which
 * URL each page loads, paging, the share and text-size items, back through web history, link
 * routing in the WebViewClient, sign-in handling, media pause and resume, and full-screen video.
 * The field initializers launch a fresh app for each test. page finds a child fragment by matching
 * its article against pager.articles, not by index in the child list. A page's URL is read as the
 * last URL its WebView shadow loaded.
 */
package com.pelnenia.pelnenia.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnenia.pelnenia.TestApp;
import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.adapters.ArticleAdapter;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.pelnenia.util.TextSizePrefs;
import com.pelnenia.winteriscoming.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Reading articles. The first feed (blog 1, newest first) starts with post 1001 (no web link,
 * no key), 1002 (a web link), 1003 (key k1003) and 1004 (no web link, no key).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own launched activity.
     */
    private final ActivityController<LeftMenuActivity> app = TestApp.launch();
    private final LeftMenuActivity activity = app.get();

    @Test
    public void tappedArticleOpensThePagerAtItAndPagingLoadsTheNext() {
        ArticlePagerFragment pager = TestApp.openArticle(activity, 2);

        assertTrue(pager.isResumed());
        // The pager opens at the tapped position, 2. That is post 1003, which has a key, so its
        // page loads by where_post_key.
        assertEquals(2, pager.pager.getCurrentItem());
        Uri first = Uri.parse(url(page(pager, 2)));
        assertEquals("k1003", first.getQueryParameter("where_post_key"));

        // After idling, page 3 exists. Post 1004 has no link and no key, so it loads by id.
        pager.pager.setCurrentItem(3);
        TestApp.idle();

        Uri next = Uri.parse(url(page(pager, 3)));
        assertEquals("1004", next.getQueryParameter("where_post_id"));
    }

    @Test
    public void pageUrlIsTheWebLinkElseByPostKeyElseByBlogAndPostIdWithTheTextSize() {
        TextSizePrefs.setTextSize("L");
        List<Post> feed = ((ArticleAdapter) TestApp.articleGrid(activity).getAdapter()).articles;
        // Gives 1002, which already has a web link, a key, to show the link still wins.
        feed.get(1).postKey = "k1002";  // a web link wins over a key

        ArticlePagerFragment pager = TestApp.openArticle(activity, 1);

        assertEquals("https://www.example.com/1/1002?view=app", url(page(pager, 1)));
        // Pages without a web link load from the server base plus "v1/?". They use view=post and
        // font taken from TextSizePrefs, here L.
        String api = TestApp.SERVER.baseUrl() + "v1/?";
        String byKey = url(page(pager, 2));
        assertTrue(byKey, byKey.startsWith(api));
        Uri key = Uri.parse(byKey);
        assertEquals("post", key.getQueryParameter("view"));
        assertEquals("k1003", key.getQueryParameter("where_post_key"));
        assertNull(key.getQueryParameter("where_post_id"));  // a key wins over the ids
        assertEquals("L", key.getQueryParameter("font"));
        String byIds = url(page(pager, 0));
        assertTrue(byIds, byIds.startsWith(api));
        Uri ids = Uri.parse(byIds);
        assertEquals("post", ids.getQueryParameter("view"));
        assertEquals("1", ids.getQueryParameter("where_blog_id"));
        assertEquals("1001", ids.getQueryParameter("where_post_id"));
        assertEquals("L", ids.getQueryParameter("font"));
    }

    @Test
    public void shareSendsTheTitleAndPermalinkAndIsOfferedOnlyWithAPermalink() {
        ArticlePagerFragment pager = TestApp.openArticle(activity, 0);
        TestApp.idleForAFrame();
        // The share item appears because post 1001 has a permalink. idleForAFrame lets the options
        // menu rebuild first.
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_share));

        page(pager, 0).onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Winter storm closes the northern pass", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is "Read", the title in quotes, a colon and the permalink.
        assertEquals("Read \"Winter storm closes the northern pass\": https://www.example.com/1/1001",
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // With an empty permalink, the menu rebuilt for page 1 must drop the share item.
        pager.articles.get(1).permalink = "";
        pager.pager.setCurrentItem(1);
        TestApp.idleForAFrame();
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_share));
    }

    @Test
    public void textSizeItemCyclesMediumLargeSmallAndTheOpenPageFollows() {
        ArticlePagerFragment pager = TestApp.openArticle(activity, 0);
        WebView web = page(pager, 0).webView;

        // From the default Medium, each press steps M to L to S to M. The open page's WebView gets
        // javascript:setSize with the new code.
        assertEquals("L", pressTextSize(pager));
        assertEquals("javascript:setSize('L')", shadowOf(web).getLastLoadedUrl());
        assertEquals("S", pressTextSize(pager));
        assertEquals("M", pressTextSize(pager));
        assertEquals("javascript:setSize('M')", shadowOf(web).getLastLoadedUrl());

        // An unknown code counts as Medium, so the next press gives L.
        TextSizePrefs.setTextSize("XL");  // an unknown stored code counts as Medium
        assertEquals("L", pressTextSize(pager));
    }

    @Test
    public void backStepsBackInThePageHistoryBeforeLeavingThePager() {
        ArticlePagerFragment pager = TestApp.openArticle(activity, 0);
        TestApp.idleForAFrame();
        WebView web = page(pager, 0).webView;
        String article = url(page(pager, 0));
        // Two history entries let the first back go back within the WebView to the article.
        shadowOf(web).pushEntryToHistory(article);
        shadowOf(web).pushEntryToHistory("https://www.example.com/elsewhere");

        // The first back stays in the pager on the article. With nothing left to go back to, the
        // second back pops the pager and resumes the feed.
        activity.onBackPressed();
        TestApp.idle();
        assertEquals(article, web.getUrl());
        assertSame(pager, activity.getSupportFragmentManager().findFragmentByTag("Articles"));

        activity.onBackPressed();
        TestApp.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Articles"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment").isResumed());
    }

    @Test
    public void linksToTheArticleAndSignInPagesStayAppLinksRouteOthersOpenOutside() {
        ArticlePagerFragment pager = TestApp.openArticle(activity, 0);
        WebView web = page(pager, 0).webView;
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The article's own URL and the sign-in success page stay in the WebView: false, and no
        // activity starts.
        assertFalse(client.shouldOverrideUrlLoading(web, url(page(pager, 0))));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://disqus.com/next/login-success/?forum=x"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Other web links are handed to an ACTION_VIEW intent, and the client returns true.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/elsewhere"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.com/elsewhere", outside.getDataString());

        // Links in the app's pelnenia scheme are handled in the app: true, with no activity
        // started.
        assertTrue(client.shouldOverrideUrlLoading(web, "pelnenia://tagsearch/winter"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // checkActivities(true) makes startActivity fail for intents no activity resolves. The
        // client must still return true, dropping the link.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue("a link no app opens is dropped", client.shouldOverrideUrlLoading(web, "feed://www.example.com/rss"));
    }

    @Test
    public void afterASignInBeginsLinksStayUntilTheSuccessPageReloadsTheArticleASecondLater() {
        ArticlePagerFragment pager = TestApp.openArticle(activity, 0);
        WebView web = page(pager, 0).webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        String article = url(page(pager, 0));

        // Once the sign-in page loads, links stay in the WebView, even to another sign-in host.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://disqus.com/next/login/?forum=x"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://accounts.example.com/signin"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        String success = "https://disqus.com/next/login-success/?forum=x";
        // Finishing the success page first leaves it as the last URL. One second later the article
        // reloads and the history is cleared.
        web.loadUrl(success);
        client.onPageFinished(web, success);
        TestApp.idle();
        assertEquals(success, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(article, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).wasClearHistoryCalled());

        // After the reload the sign-in state is over, so the same link is overridden again.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://accounts.example.com/signin"));
    }

    @Test
    public void pageMediaPausesAndResumesWithTheScreen() {
        WebView web = page(TestApp.openArticle(activity, 0), 0).webView;

        // Pausing and resuming the activity must reach the page's WebView onPause and onResume.
        app.pause().resume();

        assertTrue(shadowOf(web).wasOnPauseCalled());
        assertTrue(shadowOf(web).wasOnResumeCalled());
    }

    @Test
    public void fullScreenVideoTakesThePlaceOfThePageAndGivesItBack() {
        ArticleWebFragment page = page(TestApp.openArticle(activity, 0), 0);
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        ViewGroup videoLayout = (ViewGroup) page.getView().findViewById(R.id.videoLayout);
        View nonVideoLayout = page.getView().findViewById(R.id.nonVideoLayout);
        View video = new View(activity);
        // An array, so the lambda can record that the callback ran.
        boolean[] hidden = {false};

        // The custom view is added into videoLayout, which becomes visible while nonVideoLayout is
        // hidden.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(videoLayout, video.getParent());
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertFalse(nonVideoLayout.getVisibility() == View.VISIBLE);

        // Hiding removes the view, restores both layouts and calls the callback given to
        // onShowCustomView.
        chrome.onHideCustomView();
        assertEquals(0, videoLayout.getChildCount());
        assertEquals(View.GONE, videoLayout.getVisibility());
        assertEquals(View.VISIBLE, nonVideoLayout.getVisibility());
        assertTrue(hidden[0]);
    }

    /** The pager's page that shows the article at the position. */
    private static ArticleWebFragment page(ArticlePagerFragment pager, int position) {
        // The child fragment list can hold null entries, hence the check before the cast.
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // Compares by identity, so it still finds the page after a test edits that Post's
            // postKey or permalink.
            if (f != null && ((ArticleWebFragment) f).article == pager.articles.get(position)) {
                return (ArticleWebFragment) f;
            }
        }
        throw new AssertionError("no page for position " + position);
    }

    private static String url(ArticleWebFragment page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    private static String pressTextSize(ArticlePagerFragment pager) {
        // Idling lets the press's work run before the stored code is read back.
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.menu_text_size));
        TestApp.idle();
        return TextSizePrefs.getTextSize();
    }
}
