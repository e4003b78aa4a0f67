/*
 * Checks the article feed fragment: grid cells, paging through a More cell, column count by
 * orientation, the right-hand favorites drawer and the search field. Tests launch through TestApp
 * and wait for the grid to load. They then act on ArticleListFragment's fields directly. Requests
 * are counted in the server log only from an index taken before the action, so queries from launch
 * or earlier tests are not counted.
 */
package com.pelnenia.pelnenia.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;

import com.pelnenia.pelnenia.TestApp;
import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.adapters.ArticleHolder;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.winteriscoming.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private static ArticleListFragment startFeed() {
        return TestApp.loadedFeed(TestApp.launch().get());
    }

    private static void openFavorites(ArticleListFragment feed) {
        feed.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favorites));
        TestApp.settle(feed.drawerLayout);
    }

    /**
     * since must be a requests().size() value taken before the action being checked. Each logged
     * query from that index on is counted if it contains the text.
     */
    private static long requestsFor(String query, int since) {
        List<String> requests = TestApp.SERVER.requests();
        return requests.subList(since, requests.size()).stream().filter(q -> q.contains(query)).count();
    }

    @Test
    public void feedShowsTheFirstSettingsPostsAndMoreLoadsThirtyMore() {
        int since = TestApp.SERVER.requests().size();
        ArticleListFragment feed = startFeed();
        List<Post> posts = feed.articleAdapter.articles;
        assertEquals(30, posts.size());
        // Thirty posts fill a page of 30, so the adapter adds one extra item for loading more: 30
        // + 1 = 31.
        assertEquals("full page, so a More cell follows", 31, feed.articleAdapter.getCount());

        GridView grid = feed.gridView;
        // Positions 0 and 2 are compared against the Post's own getters, so the cell binding and
        // the model must agree.
        for (int i : new int[] {0, 2}) {
            ArticleHolder cell = (ArticleHolder) feed.articleAdapter.getView(i, null, grid).getTag();
            Post post = posts.get(i);
            assertEquals(post.getPlainTitle(), cell.title.getText().toString());
            assertEquals(post.getPlainAuthor(), cell.site.getText().toString());
            assertEquals(post.getTimeAgo(), cell.time.getText().toString());
            assertEquals(post.getThemeColor(), ((ColorDrawable) cell.bottomLine.getBackground()).getColor());
            // The play button shows only when the title contains "(video)".
            assertEquals(post.getPlainTitle().contains("(video)") ? View.VISIBLE : View.GONE, cell.playButton.getVisibility());
        }

        // Building the view at position 30, the More cell, starts the next load with limit=60. Its
        // 33 posts are fewer than 60, so no More cell follows and the count stays 33.
        feed.articleAdapter.getView(30, null, grid);
        TestApp.waitFor(() -> feed.articleAdapter.articles.size() == 33);
        assertEquals(1, requestsFor("limit=60", since));
        assertEquals("short page, so no More cell", 33, feed.articleAdapter.getCount());
    }

    @Test
    public void gridHasTwoColumnsInLandscape() {
        ActivityController<LeftMenuActivity> app = TestApp.launch();
        ArticleListFragment feed = TestApp.loadedFeed(app.get());
        // Portrait shows one column.
        assertEquals(1, feed.gridView.getNumColumns());

        // "+land" adds the landscape qualifier, and configurationChange applies it to the running
        // activity. The grid updates as the looper runs, hence the wait.
        RuntimeEnvironment.setQualifiers("+land");
        app.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        TestApp.waitFor(() -> feed.gridView.getNumColumns() == 2);
    }

    @Test
    public void favoritesDrawerPicksASecondaryNavFeed() {
        ArticleListFragment feed = startFeed();
        int since = TestApp.SERVER.requests().size();
        openFavorites(feed);
        // Gravity 5 is Gravity.RIGHT, the edge holding the favorites drawer.
        assertTrue(feed.drawerLayout.isDrawerOpen(5));

        ListView favorites = (ListView) feed.getView().findViewById(R.id.right_menu_list);
        assertEquals(Arrays.asList("Top Stories", "Winter", "Dragons"), TestApp.rowTitles(favorites, R.id.cell_team_title));

        // Row 1, Winter, loads by its tag: one query with where_post_tags=winter, eleven posts,
        // and the row name as the title. The drawer closes afterwards.
        favorites.performItemClick(null, 1, 1);
        TestApp.settle(feed.drawerLayout);
        TestApp.waitFor(() -> feed.articleAdapter.articles != null);
        assertEquals(1, requestsFor("where_post_tags=winter", since));
        assertEquals(11, feed.articleAdapter.articles.size());
        assertEquals("Winter", feed.getActivity().getActionBar().getTitle());
        assertFalse(feed.drawerLayout.isDrawerOpen(5));
    }

    @Test
    public void searchKeyLoadsTheFeedByTag() {
        ArticleListFragment feed = startFeed();
        int before = TestApp.SERVER.requests().size();
        openFavorites(feed);
        // Closing the drawer with an empty field and no earlier term must send no request.
        feed.drawerLayout.closeDrawer(5);
        TestApp.settle(feed.drawerLayout);
        assertEquals("an empty search with no term before loads nothing", before, TestApp.SERVER.requests().size());

        openFavorites(feed);
        feed.searchField.setText("dragons");
        // The IME search action runs the search. It closes the drawer, loads by the typed tag, and
        // titles the feed with the term as typed.
        feed.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.settle(feed.drawerLayout);
        assertFalse(feed.drawerLayout.isDrawerOpen(5));
        TestApp.waitFor(() -> feed.articleAdapter.articles != null);
        assertEquals(1, requestsFor("where_post_tags=dragons", before));
        assertEquals(6, feed.articleAdapter.articles.size());
        assertEquals("dragons", feed.getActivity().getActionBar().getTitle());
    }
}
