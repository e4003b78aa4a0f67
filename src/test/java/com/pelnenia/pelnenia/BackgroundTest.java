/*
 * Robolectric tests of what the app does across pause, stop and resume, with the shared test news
 * server answering requests. They check when settings are fetched again and when failed or
 * timed-out article loads raise an alert.
 */
package com.pelnenia.pelnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.api.WebServiceHelper;
import com.pelnenia.pelnenia.articles.ArticleListFragment;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.winteriscoming.R;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Counts every request the server has recorded for the app settings view; the count grows
     * across a test, so tests compare it with a baseline.
     */
    private static long settingsRequests() {
        return TestApp.SERVER.requests().stream().filter(q -> q.contains("view=app_settings")).count();
    }

    private static boolean refreshing(ArticleListFragment feed) {
        return ((SwipeRefreshLayout) feed.getView().findViewById(R.id.article_list_refreshControl)).isRefreshing();
    }

    /**
     * Null when no alert has been shown since the last ShadowDialog.reset, otherwise the latest
     * alert's title.
     */
    private static String alertTitle() {
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return alert == null ? null : Shadows.shadowOf(alert).getTitle().toString();
    }

    @Test
    public void returnFromBackgroundReloadsTheSettings() {
        ActivityController<LeftMenuActivity> app = TestApp.launch();
        LeftMenuActivity activity = app.get();
        // Four menu rows mean the settings have loaded, so the baseline is taken only after the
        // start-up fetch.
        TestApp.waitFor(() -> TestApp.leftMenu(activity).getAdapter().getCount() == 4);
        long before = settingsRequests();

        // A pause and resume without a stop must not fetch settings again.
        app.pause().resume();
        TestApp.waitFor(() -> true);
        assertEquals("a pause alone requests nothing", before, settingsRequests());

        // Removing a settings row and broadcasting the update brings the menu to three rows, which
        // proves the next four-row state comes from a fresh fetch.
        new Settings().deleteWhere("settingsID = 2");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(WebServiceHelper.SETTINGS_UPDATED));
        TestApp.waitFor(() -> TestApp.leftMenu(activity).getAdapter().getCount() == 3);
        // A full trip to the background, with state saved before stop, must fetch the settings
        // exactly once.
        app.pause().saveInstanceState(new Bundle()).stop().restart().resume();
        TestApp.waitFor(() -> TestApp.leftMenu(activity).getAdapter().getCount() == 4);
        assertEquals(before + 1, settingsRequests());

        // From API 28 the state is saved after onStop.
        app.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        // The same trip with state saved after stop must also fetch once more.
        TestApp.waitFor(() -> settingsRequests() == before + 2);
    }

    @Test
    public void failedArticleLoadsShowAnAlertInTheForegroundOnly() {
        ActivityController<LeftMenuActivity> app = TestApp.launch();
        ArticleListFragment feed = TestApp.loadedFeed(app.get());
        String error = app.get().getString(R.string.articles_refresh_error_title);

        // Each failing mode in turn; resetting the dialogs first makes the wait see only an alert
        // raised by this refresh, and the spinner must be stopped afterwards.
        for (NewsApiServer.Mode mode : new NewsApiServer.Mode[] {NewsApiServer.Mode.ERROR, NewsApiServer.Mode.DROP}) {
            ShadowDialog.reset();
            TestApp.SERVER.setMode(mode);
            feed.onRefresh();
            TestApp.waitFor(() -> alertTitle() != null);
            assertEquals(error, alertTitle());
            assertFalse(refreshing(feed));
        }

        ShadowDialog.reset();
        // The server is still in the last failing mode, so this refresh fails while paused; the
        // wait ends once rows appear or the spinner stops, and no alert may have been shown.
        app.pause();
        feed.onRefresh();
        TestApp.waitFor(() -> feed.gridView.getAdapter().getCount() > 0 || !refreshing(feed));
        assertNull("no alert in the background", alertTitle());
        // The server is shared by all tests, so its mode is put back to normal.
        TestApp.SERVER.setMode(NewsApiServer.Mode.NORMAL);
    }

    @Test
    public void timedOutArticleLoadShowsTheTimeoutAlert() {
        ActivityController<LeftMenuActivity> app = TestApp.launch();
        ArticleListFragment feed = TestApp.loadedFeed(app.get());

        // In HANG mode the server does not answer, so the alert must be the timeout one rather
        // than the general refresh error.
        TestApp.SERVER.setMode(NewsApiServer.Mode.HANG);
        feed.onRefresh();
        TestApp.waitFor(() -> alertTitle() != null);
        assertEquals(app.get().getString(R.string.global_timeout_title), alertTitle());
        assertFalse(refreshing(feed));
        TestApp.SERVER.setMode(NewsApiServer.Mode.NORMAL);
    }
}
