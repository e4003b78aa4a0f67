package com.pelnenia.pelnenia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.adapters.ArticleAdapter;
import com.pelnenia.pelnenia.articles.ArticleListFragment;
import com.pelnenia.pelnenia.articles.ArticlePagerFragment;
import com.pelnenia.winteriscoming.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its launcher does, against the stand-in news API, and waits for its loads.
 */
public final class TestApp {
    /**
     * Started once when the class loads and shared by every test, so its request list only grows;
     * tests count requests from a snapshot of its size.
     */
    public static final NewsApiServer SERVER = startServer();

    private static NewsApiServer startServer() {
        NewsApiServer server = NewsApiServer.start();
        // The property is set before any launch, since launch() reaches SERVER first.
        System.setProperty("newsapi.url", server.baseUrl());
        return server;
    }

    public static ActivityController<LeftMenuActivity> launch() {
        // Resets a HANG or ERROR mode that an earlier test may have left.
        SERVER.setMode(NewsApiServer.Mode.NORMAL);
        return Robolectric.buildActivity(LeftMenuActivity.class).setup();
    }

    /** Launches the app and waits until the settings have loaded into the left menu. */
    public static LeftMenuActivity launchLoaded() {
        LeftMenuActivity activity = launch().get();
        // Four rows means the settings have arrived; the tests use row 1 for Reviews and row 3 for
        // Settings.
        waitFor(() -> leftMenu(activity).getAdapter().getCount() == 4);
        return activity;
    }

    /** Runs the main looper until the condition holds, failing after 15 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline. Each round runs the queued main-looper tasks, then sleeps 10 ms
        // so background loads can post their results.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when the condition never held within the 15 seconds.
        fail("timed out waiting");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a frame pass, so the options menu is rebuilt for the page shown. */
    public static void idleForAFrame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets a drawer's slide run to its end, as frames would. */
    public static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms is about one second of frames. computeScroll advances the slide on
        // each step because nothing draws here.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** The titles a list shows, read from the views its adapter makes. */
    public static List<String> rowTitles(ListView list, int titleId) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row every time.
            View row = adapter.getView(i, null, list);
            TextView title = (TextView) row.findViewById(titleId);
            // Rows without the title view, such as a spacer or footer, give null.
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    public static ListView leftMenu(LeftMenuActivity activity) {
        return (ListView) activity.getWindow().getDecorView().findViewById(R.id.left_menu_list);
    }

    /** The feed's article grid, once its articles have loaded. */
    public static GridView articleGrid(LeftMenuActivity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.article_grid);
        // The adapter's articles stay null until the first load reports.
        waitFor(() -> ((ArticleAdapter) grid.getAdapter()).articles != null);
        return grid;
    }

    /** The root feed, once its articles have loaded. */
    public static ArticleListFragment loadedFeed(LeftMenuActivity activity) {
        articleGrid(activity);
        return (ArticleListFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    /** Taps the feed's article at the position, as the user does, and returns the pager it opens. */
    public static ArticlePagerFragment openArticle(LeftMenuActivity activity, int position) {
        // The position also serves as the id. No row view is passed.
        articleGrid(activity).performItemClick(null, position, position);
        idle();
        return (ArticlePagerFragment) activity.getSupportFragmentManager().findFragmentByTag("Articles");
    }
}
