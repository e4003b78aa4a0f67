/*
 * Drives the left sliding menu through Robolectric. Each test launches with TestApp.launchLoaded
 * so the menu's four rows exist, then sends home presses, back presses and row taps to
 * LeftMenuActivity. It then checks which fragment sits under the "fragment" or "Articles" tag and
 * whether the SlidingMenu is showing. menuOf takes the menu to be the decor view's first child.
 */
package com.pelnenia.pelnenia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.pelnenia.pelnenia.TestApp;
import com.pelnenia.pelnenia.articles.ArticleListFragment;
import com.pelnenia.pelnenia.articles.ArticlePagerFragment;
import com.pelnenia.pelnenia.fragments.settings.SettingsFragment;
import com.pelnenia.winteriscoming.R;
import com.quavonix.menu.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

    /**
     * Casts child 0 of the decor view, so this throws ClassCastException if anything other than
     * the SlidingMenu sits at index 0.
     */
    private static SlidingMenu menuOf(LeftMenuActivity activity) {
        return (SlidingMenu) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        LeftMenuActivity activity = TestApp.launchLoaded();
        SlidingMenu menu = menuOf(activity);
        ListView rows = TestApp.leftMenu(activity);

        // At the root screen, home opens the menu rather than going back.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(menu.isMenuShowing());
        // Row 1 is the Reviews feed. The wait needs both the fragment swap and the new title,
        // because both settle only as the main looper runs.
        rows.performItemClick(null, 1, 1);
        TestApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment") instanceof ArticleListFragment
                && "Reviews".equals(activity.getActionBar().getTitle()));
        assertFalse(menu.isMenuShowing());

        activity.onBackPressed();
        assertTrue("Back at the root opens the menu", menu.isMenuShowing());
        // Row 3 opens a different fragment class under the same "fragment" tag, and the menu
        // closes again.
        rows.performItemClick(null, 3, 3);
        TestApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment") instanceof SettingsFragment);
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void homeActsAsBackDeeperIn() {
        LeftMenuActivity activity = TestApp.launchLoaded();
        ArticleListFragment feed = (ArticleListFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment");
        GridView grid = (GridView) feed.getView().findViewById(R.id.article_grid);
        // Tapping before the grid has rows would click nothing, so the load must finish first.
        TestApp.waitFor(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Articles") instanceof ArticlePagerFragment);

        // With the pager on the back stack, home pops it to empty instead of opening the menu.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TestApp.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertFalse(menuOf(activity).isMenuShowing());
    }
}
