/*
 * Robolectric tests of the push path. A payload broadcast to PushNotificationReceiver becomes one
 * notification in the app's main color. Tapping it starts LeftMenuActivity with the same payload
 * in the "com.parse.Data" extra, and that activity then shows an ArticlePagerFragment holding one
 * Post built from the payload. start and startWithPayload build the activity against the shared
 * TestApp.SERVER, and topFragment picks the fragment that is showing. The other tests launch
 * directly with a payload: numeric blog_id and post_id, or a non-empty post_key, open the article,
 * and anything else leaves only the feed with an empty back stack.
 */
package com.pelnenia.pelnenia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pelnenia.pelnenia.TestApp;
import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.articles.ArticleListFragment;
import com.pelnenia.pelnenia.articles.ArticlePagerFragment;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.winteriscoming.R;

import java.util.List;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Ids arrive here as JSON strings. The first test expects them parsed to the ints 2 and 1036,
     * and expects this exact string back, unchanged, in the tap's intent.
     */
    private static final String PAYLOAD = "{\"alert\":\"Episode 1 review: a slow burn\",\"blog_id\":\"2\","
            + "\"post_id\":\"1036\",\"post_key\":\"k1036\",\"permalink\":\"https://www.example.com/2/1036\"}";

    /** Starts LeftMenuActivity from the given intent, against the stand-in news API. */
    private static LeftMenuActivity start(Intent intent) {
        // TestApp.SERVER is one static instance whose mode persists between tests, so it is reset
        // here in case an earlier test left it failing, dropping or hanging.
        TestApp.SERVER.setMode(NewsApiServer.Mode.NORMAL);
        LeftMenuActivity activity = Robolectric.buildActivity(LeftMenuActivity.class, intent).setup().get();
        TestApp.idle();
        return activity;
    }

    private static LeftMenuActivity startWithPayload(String payload) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeftMenuActivity.class);
        // A null payload leaves the extra out entirely, which is the first feed-only case in the
        // last test.
        if (payload != null) {
            intent.putExtra("com.parse.Data", payload);
        }
        return start(intent);
    }

    private static Fragment topFragment(LeftMenuActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walks from the end, so the most recently added fragment wins. Null slots are skipped,
        // and an empty list gives null, so the callers' instanceof checks fail instead of
        // throwing.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null) {
                return fragments.get(i);
            }
        }
        return null;
    }

    @Test
    public void pushBecomesATintedNotificationWhoseTapOpensTheArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setClass makes the broadcast explicit, so it is delivered to PushNotificationReceiver by
        // class rather than by matching the action alone.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .setClass(app, PushNotificationReceiver.class)
                .putExtra("com.parse.Data", PAYLOAD));
        TestApp.idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals(app.getResources().getColor(R.color.main), notification.color);

        // Under Robolectric, firing the content intent only records the activity start.
        // getNextStartedActivity reads that record, and the activity is built from it by hand
        // below.
        notification.contentIntent.send();
        TestApp.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LeftMenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAYLOAD, started.getStringExtra("com.parse.Data"));

        // The recorded intent, payload included, is launched as a fresh activity, so the article
        // shown comes only from what the notification carried.
        Fragment top = topFragment(start(started));
        assertTrue(top instanceof ArticlePagerFragment);
        assertEquals("Articles", top.getTag());
        List<Post> articles = ((ArticlePagerFragment) top).articles;
        assertEquals(1, articles.size());
        Post post = articles.get(0);
        assertEquals("Episode 1 review: a slow burn", post.postTitle);
        assertEquals(2, post.blogId);
        assertEquals(1036, post.postId);
        assertEquals("k1036", post.postKey);
        assertEquals("https://www.example.com/2/1036", post.permalink);
    }

    @Test
    public void payloadWithBothIdsButNoKeyOpensTheArticleByIds() {
        // There is no post_key and no permalink. Numeric blog_id and post_id are enough to open
        // the article, and the key stays null rather than empty.
        Fragment top = topFragment(startWithPayload("{\"alert\":\"Snowfall\",\"blog_id\":\"1\",\"post_id\":\"1007\"}"));

        assertTrue(top instanceof ArticlePagerFragment);
        Post post = ((ArticlePagerFragment) top).articles.get(0);
        assertEquals(1, post.blogId);
        assertEquals(1007, post.postId);
        assertNull(post.postKey);
    }

    @Test
    public void payloadWithOnlyAKeyOpensTheArticleByKey() {
        // Only a key is given. The post is built without ids, and its title still comes from
        // alert.
        Fragment top = topFragment(startWithPayload("{\"alert\":\"Snowfall\",\"post_key\":\"k1007\"}"));

        assertTrue(top instanceof ArticlePagerFragment);
        Post post = ((ArticlePagerFragment) top).articles.get(0);
        assertEquals("k1007", post.postKey);
        assertEquals("Snowfall", post.postTitle);
    }

    @Test
    public void launchWithoutPayloadOrWithoutAKeyOrBothIdsShowsOnlyTheFeed() {
        // The feed-only cases are: no payload, one id only, every field present but empty (so an
        // empty post_key counts as missing), and ids that are not numbers.
        String[] payloads = {
            null,
            "{\"alert\":\"Snowfall\",\"blog_id\":\"1\"}",
            "{\"alert\":\"Snowfall\",\"blog_id\":\"\",\"post_id\":\"\",\"post_key\":\"\",\"permalink\":\"\"}",
            "{\"alert\":\"Snowfall\",\"blog_id\":\"one\",\"post_id\":\"seven\"}",
        };
        for (String payload : payloads) {
            LeftMenuActivity activity = startWithPayload(payload);

            // String.valueOf gives each assertion its payload as the message, "null" for the
            // first, so a failure names the case.
            assertTrue(String.valueOf(payload), topFragment(activity) instanceof ArticleListFragment);
            // An empty back stack shows that no article was pushed over the feed.
            assertEquals(String.valueOf(payload), 0, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
    }
}
