package com.pelnenia.pelnenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

import com.pelnenia.pelnenia.TestApp;
import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.articles.ArticleListFragment;
import com.pelnenia.pelnenia.articles.ArticlePagerFragment;
import com.pelnenia.pelnenia.articles.FeedSource;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.winteriscoming.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deep links: `pelnenia://` links on an article page open a tag search or an article. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * JUnit makes a new instance for each test, so each test starts from a freshly launched
     * activity and its own fragment manager.
     */
    private final LeftMenuActivity activity = TestApp.launch().get();
    private final FragmentManager fragments = activity.getSupportFragmentManager();

    @Test
    public void tagLinkOnAnArticlePageOpensASearchFeedByThatTag() {
        // Requests made by the launch and by opening the article are counted now, so the wait
        // below looks only at requests sent after the link was followed.
        int before = TestApp.SERVER.requests().size();

        followLinkOnAnArticlePage("pelnenia://tagsearch/dragons");

        ArticleListFragment search = (ArticleListFragment) fragments.findFragmentByTag("Search");
        assertEquals("dragons", search.defaultQuery);
        assertEquals(FeedSource.SearchQuery, search.sourceType);
        // Polls until the search fragment is resumed and a posts request filtered by the tag has
        // been recorded. The action bar title is checked only after that.
        TestApp.waitFor(() -> search.isResumed() && requestsSince(before).stream()
                .anyMatch(q -> q.contains("view=posts") && q.contains("where_post_tags=dragons")));
        assertEquals("dragons", activity.getActionBar().getTitle());
    }

    @Test
    public void articleLinkOnAnArticlePageOpensThatArticleInANewPager() {
        // title=Three%20eggs must reach the opened post percent-decoded, as "Three eggs".
        ArticlePagerFragment first = followLinkOnAnArticlePage("pelnenia://article?id=1&post_id=1009&title=Three%20eggs");

        ArticlePagerFragment opened = (ArticlePagerFragment) fragments.findFragmentById(R.id.fragment_container);
        // The link must push a new pager rather than reuse the one it was followed from.
        assertNotSame(first, opened);
        assertEquals(1, opened.articles.size());
        Post post = opened.articles.get(0);
        assertEquals(1, post.blogId);
        assertEquals(1009, post.postId);
        assertEquals("Three eggs", post.postTitle);
        // The web view's URL is read only after a frame. where_post_id=1009 shows that the new
        // page was requested for the linked post.
        TestApp.idleForAFrame();
        Uri page = Uri.parse(shadowOf(webView(opened)).getLastLoadedUrl());
        assertEquals("1009", page.getQueryParameter("where_post_id"));
    }

    @Test
    public void tagIsTheLastPathSegmentAndAnArticleLinkNeedsNoTitle() {
        // The path has two segments and a trailing slash, yet the query is "winter". The tag is
        // the last non-empty segment.
        open("pelnenia://tagsearch/news/winter/");
        assertEquals("winter", ((ArticleListFragment) fragments.findFragmentByTag("Search")).defaultQuery);

        // The link has no title parameter. The post still opens, with a null title.
        open("pelnenia://article?id=2&post_id=1036");
        Post post = ((ArticlePagerFragment) fragments.findFragmentByTag("Article")).articles.get(0);
        assertEquals(2, post.blogId);
        assertEquals(1036, post.postId);
        assertNull(post.postTitle);
    }

    @Test
    public void linksWithoutATagOrBothNumericIdsOpenNothing() {
        TestApp.articleGrid(activity);
        Fragment feed = fragments.findFragmentById(R.id.fragment_container);

        // The links cover no tag segment, an empty tag segment, each id missing, a non-numeric id
        // and an unknown host.
        for (String link : List.of("pelnenia://tagsearch", "pelnenia://tagsearch/", "pelnenia://article?id=1",
                "pelnenia://article?post_id=1009", "pelnenia://article?id=one&post_id=1009", "pelnenia://settings/winter")) {
            open(link);
            assertSame(link, feed, fragments.findFragmentById(R.id.fragment_container));
            assertEquals(link, 0, fragments.getBackStackEntryCount());
        }
    }

    /** Opens the first article of the feed and follows the link on its page, as the page's web view does. */
    private ArticlePagerFragment followLinkOnAnArticlePage(String link) {
        // Returns the pager the link was followed from, which the article test compares against
        // the pager the link opens.
        ArticlePagerFragment pager = TestApp.openArticle(activity, 0);
        TestApp.idleForAFrame();
        WebView web = webView(pager);
        // true means the WebViewClient handles the link itself instead of letting the web view
        // load it. The idle after it lets the resulting fragment change run.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        TestApp.idle();
        return pager;
    }

    private void open(String link) {
        // Calls the router directly, without a web view, so links that no page would contain can
        // still be tried.
        DeepLinkRouter.openDeepLink(fragments, link);
        TestApp.idle();
    }

    private static WebView webView(ArticlePagerFragment pager) {
        // Reaches the web view inside the pager's article fragment. That fragment must already
        // have a view, which is why callers idle for a frame first.
        return (WebView) pager.articleFragment.getView().findViewById(R.id.article_web);
    }

    private static List<String> requestsSince(int index) {
        // requests() returns a copy, so each call is a fresh snapshot and the sub-list cannot
        // change under the caller.
        List<String> all = TestApp.SERVER.requests();
        return all.subList(index, all.size());
    }
}
