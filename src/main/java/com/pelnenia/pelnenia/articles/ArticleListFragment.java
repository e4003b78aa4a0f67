/*
 * Shows a grid of posts fetched from the web service, with a right-hand drawer that lists settings
 * to pick from and a search field. The feed is chosen from the menu adapter's state: a non-empty
 * search query wins, otherwise the selected setting is used when the source is Setting.
 * ArticleLoadCallback fills the grid and stops the spinner. The drawer toggle, the editor listener
 * and two local broadcast receivers feed changes back into refreshFeed, onRefresh and
 * loadArticles. Tapping a post hands the shared list to an ArticlePagerFragment and keeps it in
 * pendingArticles so the recreated grid shows it again.
 */
package com.pelnenia.pelnenia.articles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.quavonix.database.modelobjects.OrderClause;
import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.adapters.ArticleAdapter;
import com.pelnenia.pelnenia.adapters.SettingsAdapter;
import com.pelnenia.pelnenia.api.ArticlesCallback;
import com.pelnenia.pelnenia.api.WebServiceHelper;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.pelnenia.fragments.base.ScrollStateFragment;
import com.pelnenia.pelnenia.util.AnalyticsTracker;
import com.pelnenia.pelnenia.util.TextSizePrefs;
import com.pelnenia.winteriscoming.R;
import com.mopub.mobileads.MoPubView;

import java.util.Arrays;
import java.util.List;

/**
 * This fragment shows an article grid with a right-hand drawer for settings and search.
 */
public class ArticleListFragment extends ScrollStateFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Decides which feed kind loadArticles may request; the constructor sets it to Setting, and
     * when it is SearchQuery an emptied search field is reset to defaultQuery on drawer close.
     */
    public FeedSource sourceType;
    /**
     * Initial search text; it seeds the menu adapter's query and the search field when the view is
     * created.
     */
    public String defaultQuery;
    /**
     * The main-nav setting whose secondary nav is shown; when null, loadArticles looks up the
     * first main-nav row in the database.
     */
    public Settings settings;

    EditText searchField;
    SwipeRefreshLayout refreshLayout;
    DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    SettingsAdapter menuAdapter;

    ArticleAdapter articleAdapter;
    /**
     * Article list kept while the pager is shown; onCreateView puts it into the new adapter and
     * then drops it.
     */
    private List<Post> pendingArticles;
    private MoPubView adView;

    /**
     * Secondary nav of settings; updateTitle compares the selection to it by reference to show the
     * parent's name instead.
     */
    Settings currentSettings;
    private boolean needsRefresh = false;
    /**
     * Number of posts last requested; loadMore adds 30 to it and onRefresh reloads it, never below
     * 30.
     */
    private int loadCount = 30;

    public ArticleListFragment() {
        sourceType = FeedSource.Setting;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_article_grid, null);
        drawerLayout = (DrawerLayout) root.findViewById(R.id.menu_layout);

        searchField = (EditText) root.findViewById(R.id.right_menu_search);
        this.refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.article_list_refreshControl);
        adView = (MoPubView) root.findViewById(R.id.articles_mopub_ad);
        adView.setAdUnitId(getString(R.string.mopub_ads));
        // The ad unit id is set either way, but the ad request is skipped when running under
        // tests.
        if (!TextSizePrefs.isRunningInTest()) {
           adView.loadAd();
        }

        this.refreshLayout.setOnRefreshListener(this);

        // The adapter is new on every view creation, so articles saved when the pager was opened
        // are put back here and the hand-off list is cleared.
        articleAdapter = new ArticleAdapter(getActivity(), getActivity().getLayoutInflater(), this);
        if (this.pendingArticles != null) {
            this.articleAdapter.setArticles(this.pendingArticles, true);
            this.pendingArticles = null;
        }
        this.gridView = (GridView) root.findViewById(R.id.article_grid);
        this.gridView.setAdapter(this.articleAdapter);
        this.gridView.setOnItemClickListener(this);
        // Must come after gridView is assigned, since updateColumns sets its column count.
        this.updateColumns();

        this.menuAdapter = new SettingsAdapter(getActivity(), getActivity().getLayoutInflater());
        this.menuAdapter.sourceType = this.sourceType;
        this.menuAdapter.searchQuery = defaultQuery;
        this.menuAdapter.parentSettings = settings;

        // The drawer starts on the secondary nav of settings; if there is none, or no settings, it
        // falls back to settings itself, which may still be null until loadArticles looks it up.
        if (this.settings != null) {
            currentSettings = this.settings.findSecondaryNav();
            this.menuAdapter.selectedSetting = currentSettings;
        }
        if (this.menuAdapter.selectedSetting == null) {
            this.menuAdapter.selectedSetting = settings;
        }
        this.menuAdapter.loadSettings();

        this.searchField.setText(defaultQuery);

        drawerList = (ListView) root.findViewById(R.id.right_menu_list);
        drawerList.setAdapter(this.menuAdapter);
        // Drawer rows use the same onItemClick as the grid, which tells them apart by the parent
        // view.
        drawerList.setOnItemClickListener(this);

        searchField.setOnEditorActionListener(new SearchEditorListener(this));

        // The toggle applies the search text and refreshes the feed when the drawer closes.
        this.drawerToggle = new FavoritesDrawerToggle(this, getActivity(), drawerLayout, R.string.open_favorites, R.string.close_favorites);
        drawerLayout.setDrawerListener(drawerToggle);

        // needsRefresh is set once in onCreate, so only the first view creation clears the grid and
        // shows the spinner.
        if (needsRefresh) {
            articleAdapter.setArticles(null, false);
            refreshLayout.setRefreshing(true);
            needsRefresh = false;
        }

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.needsRefresh = true;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_favorites, menu);
        menu.findItem(R.id.menu_favorites).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.updateColumns();
        // The column count changes at once, and the grid is rebound 100 ms later through
        // GridRefreshRunnable.
        new Handler().postDelayed(new GridRefreshRunnable(this), 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen refreshes the title, reloads drawer settings and re-requests
        // the feed at the current depth.
        this.updateTitle();
        menuAdapter.loadSettings();
        this.onRefresh();
        // Receivers registered here are unregistered in onPause, so they only fire while the
        // fragment is resumed; changing one side means changing the other.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(feedReceiver, new IntentFilter("TeamsUpdatedNotification"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(settingsReceiver, new IntentFilter(WebServiceHelper.SETTINGS_UPDATED));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(feedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(settingsReceiver);
    }

    @Override
    public void onDestroy() {
        // adView is only set in onCreateView, so it can be null if no view was ever created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void updateColumns() {
        Point size = new Point();
        Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(size);
        // Width is converted from pixels to dp: 1080 px at density 3 gives 360 dp and one column,
        // 1600 px at density 2 gives 800 dp and two; the landscape resource flag forces two
        // columns regardless of width.
        float dp = size.x / this.getResources().getDisplayMetrics().density;
        if (dp > 700 || this.getResources().getBoolean(R.bool.landscape)) {
            this.gridView.setNumColumns(2);
        } else {
            this.gridView.setNumColumns(1);
        }
    }

    private void updateTitle() {
        String screenName;
        // A non-empty query wins: the action bar shows the query and analytics gets "Search Feed".
        if (menuAdapter.searchQuery != null && !menuAdapter.searchQuery.isEmpty()) {
            screenName = "Search";
            getActivity().getActionBar().setTitle(menuAdapter.searchQuery);
        } else if (menuAdapter.selectedSetting != null){
            // Reference comparison: when the selection is the secondary nav itself, the parent
            // settings' name is used as title and screen name.
            if (menuAdapter.selectedSetting == currentSettings) {
                screenName = settings.name;
            } else {
                screenName = menuAdapter.selectedSetting.name;
            }
            getActivity().getActionBar().setTitle(screenName);
        } else {
            screenName = "";
            getActivity().getActionBar().setTitle("");
        }
        // With nothing selected the tracked name is just " Feed".
        AnalyticsTracker.trackScreen(screenName + " Feed");
    }

    /**
     * Clears the grid, shows the spinner and requests 30 posts, which also sets loadCount back to
     * 30, so any depth gained through loadMore is reset.
     */
    final void refreshFeed() {
        this.articleAdapter.setArticles(null, false);
        this.refreshLayout.setRefreshing(true);
        this.loadArticles(30);
        this.updateTitle();
    }

    /**
     * Both receivers are bound to this fragment at construction and registered only between
     * onResume and onPause.
     */
    private BroadcastReceiver feedReceiver = new FeedUpdateReceiver(this);
    private BroadcastReceiver settingsReceiver = new SettingsUpdateReceiver(this);

    public void loadMore() {
        // Asks for 30 more than the last request, e.g. 30 then 60; the callback hands the whole
        // returned list to the adapter.
        this.loadArticles(loadCount + 30);
    }

    void loadArticles(final int count) {
        // Settings is looked up lazily from the database as the first row whose settingsGroup
        // lowercases to mainnav, ordered by sortOrder; the menu adapter and currentSettings follow
        // it.
        if (this.settings == null) {
            this.settings = (Settings)new Settings().findFirst(Arrays.asList(new OrderClause("sortOrder", true)), "lower(settingsGroup) == \"mainnav\"");
            this.menuAdapter.parentSettings = settings;
            if (this.settings != null) {
                this.currentSettings = settings.findSecondaryNav();
                this.menuAdapter.selectedSetting = currentSettings;
            }
        }
        // With no selection yet the main settings entry is used and the title is updated to match.
        if (this.menuAdapter.selectedSetting == null) {
            this.menuAdapter.selectedSetting = settings;
            this.updateTitle();
        }
        // Recorded before the request is sent, so a later onRefresh repeats this depth.
        loadCount = count;
        refreshLayout.setEnabled(true);
        // The callback keeps count so it can tell whether the server may have more posts.
        ArticlesCallback callback = new ArticleLoadCallback(this, count);
        // A non-empty search query is fetched by tag and wins over the setting; a Setting source
        // with a selection loads that setting; otherwise no request is sent.
        if (this.menuAdapter.searchQuery != null && !this.menuAdapter.searchQuery.isEmpty()) {
            WebServiceHelper.getInstance().loadArticlesByTag(count, menuAdapter.searchQuery, callback);
        } else if (this.sourceType == FeedSource.Setting && this.menuAdapter.selectedSetting != null){
            WebServiceHelper.getInstance().loadArticlesForSetting(count, menuAdapter.selectedSetting, callback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks from views other than listView and gridView come from the drawer list.
        if (parent != listView && parent != gridView) {
            this.menuAdapter.select(position);
            Object item = this.menuAdapter.getItem(position);
            if (item instanceof Settings) {
                Settings pickedSettings = (Settings)item;
                // Picking the setting that is already selected while the search field is empty
                // only updates the adapter's selection; otherwise search is cleared, the feed
                // reloaded and the drawer closed.
                if (!searchField.getText().toString().isEmpty() || this.menuAdapter.selectedSetting != pickedSettings) {
                    searchField.setText("");
                    this.menuAdapter.searchQuery = null;
                    this.menuAdapter.selectedSetting = pickedSettings;
                    this.refreshFeed();
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            }
        } else if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            // The pager and pendingArticles both refer to the adapter's list object;
            // pendingArticles lets onCreateView fill the grid again on return.
            pendingArticles = articleAdapter.articles;
            ArticlePagerFragment pager = new ArticlePagerFragment();
            pager.articles = articleAdapter.articles;
            pager.currentPosition = position;
            showFragment(pager, "Articles");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_favorites:
                // The button toggles the right drawer and sets the activity menu to match, as the
                // drawer toggle does on open and close.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    ((LeftMenuActivity)getActivity()).setMenuEnabled(false);
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    ((LeftMenuActivity)getActivity()).setMenuEnabled(true);
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                return true;
            case R.id.home:
                ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Keeps the current depth so a pull after loadMore reloads all shown posts, but never asks
        // for fewer than 30.
        if (loadCount < 30) {
            loadCount = 30;
        }
        this.loadArticles(loadCount);
    }
}
