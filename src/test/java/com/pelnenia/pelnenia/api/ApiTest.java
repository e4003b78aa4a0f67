/*
 * Exercises WebServiceHelper and SettingsLoadListener directly against the TestApp server, after a
 * full launch so the helper and the settings table are ready. Recorder implements both callback
 * interfaces and keeps whatever a load reports. Anything never reported stays null or false, which
 * is how a silently cancelled load is told apart from one that answered. The server's mode
 * controls its responses, and its request log shows the queries actually sent.
 */
package com.pelnenia.pelnenia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.pelnenia.pelnenia.TestApp;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.pelnenia.database.modelobjects.Settings;

import java.util.Date;
import java.util.List;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /** Records what a load reports. */
    static class Recorder implements ArticlesCallback, SettingsCallback {
        List<Post> articles;
        /**
         * Boxed so that null means onResult never ran, as distinct from false.
         */
        Boolean timedOut;
        boolean completed;

        @Override
        public void onArticlesLoaded(List<Post> newArticles) {
            articles = newArticles;
        }

        @Override
        public void onResult(boolean timedOut) {
            this.timedOut = timedOut;
        }

        @Override
        public void onComplete() {
            completed = true;
        }
    }

    @Test
    public void aNewLoadCancelsTheOneInFlightWhichReportsNothing() {
        TestApp.launchLoaded();
        // Request count before this test, so the wait below reacts only to the new request
        // reaching the server.
        int before = TestApp.SERVER.requests().size();
        Recorder first = new Recorder();
        Recorder second = new Recorder();

        // HANG keeps the first request open, so it is still in flight when the second load starts.
        TestApp.SERVER.setMode(NewsApiServer.Mode.HANG);
        WebServiceHelper.getInstance().loadArticlesByTag(30, "winter", first);
        // The mode is switched back only after the first request has arrived; switching earlier
        // could let it be answered normally.
        TestApp.waitFor(() -> TestApp.SERVER.requests().size() > before);
        TestApp.SERVER.setMode(NewsApiServer.Mode.NORMAL);
        WebServiceHelper.getInstance().loadArticlesByTag(30, "dragons", second);

        TestApp.waitFor(() -> second.articles != null);
        // The dragons tag yields six posts. The first recorder staying all null shows the
        // cancelled load reported neither articles nor a result.
        assertEquals(6, second.articles.size());
        assertNull(first.articles);
        assertNull(first.timedOut);
    }

    @Test
    public void settingQueryKeepsItsParametersButTheAppsKeyAndLimit() {
        TestApp.launchLoaded();
        Settings setting = new Settings();
        // The limit of 5 and the other key must be replaced by the first argument (30) and the
        // app's own key. where_blog_id=2 must pass through unchanged.
        setting.url = "https://elsewhere.example/v1/?view=posts&api_key=other&limit=5&where_blog_id=2";
        Recorder recorder = new Recorder();

        WebServiceHelper.getInstance().loadArticlesForSetting(30, setting, recorder);

        TestApp.waitFor(() -> recorder.articles != null);
        assertEquals(9, recorder.articles.size());
        // The last logged query is the one this load made.
        String query = TestApp.SERVER.requests().get(TestApp.SERVER.requests().size() - 1);
        assertTrue(query, query.contains("limit=30") && query.contains("api_key=stand-in-key") && query.contains("where_blog_id=2"));
    }

    @Test
    public void settingsImportUpdatesRowsByIdSkipsNonObjectsAndDropsTheOnesNoLongerSent() {
        TestApp.launchLoaded();
        Recorder recorder = new Recorder();

        // Feeds a parsed JSON array straight to the listener. The leading 7 is not an object and
        // must be skipped, and only ids 1 and 22 are sent. The table afterwards holds just those
        // two rows, so every row not sent is dropped.
        new SettingsLoadListener(WebServiceHelper.getInstance(), recorder, new Date()).onSuccess(JsonParser.parseString(
                "[7, {\"id\": 1, \"setting_group\": \"mainnav\", \"setting_name\": \"Front Page\", \"sort_key\": 1},"
                + " {\"id\": 22, \"setting_group\": \"primarynav\", \"setting_name\": \"About Us\", \"sort_key\": 2}]"));

        TestApp.waitFor(() -> recorder.completed);
        List<Settings> rows = new Settings().findAll(null, null);
        assertEquals(2, rows.size());
        // Row 1 takes its name from the import, while its url, absent from the JSON, keeps the
        // stored value.
        Settings first = (Settings) new Settings().findFirst(null, "settingsID = 1");
        assertEquals("Front Page", first.name);
        assertEquals("the value not sent is kept", "https://api.newsfeed.example/v1/?view=posts&content=full&where_blog_id=1", first.url);
    }
}
