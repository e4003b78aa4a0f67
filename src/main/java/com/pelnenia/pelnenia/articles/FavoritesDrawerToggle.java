/*
 * Drawer toggle for the article list's right-hand drawer that turns the activity menu on while the
 * drawer is open and, on close, hides the keyboard and applies the search field's text to the
 * feed.
 */
package com.pelnenia.pelnenia.articles;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.winteriscoming.R;

class FavoritesDrawerToggle extends ActionBarDrawerToggle {
    final ArticleListFragment owner;

    FavoritesDrawerToggle(ArticleListFragment owner, Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, R.drawable.menu_icon, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.owner = owner;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        ((LeftMenuActivity)owner.getActivity()).setMenuEnabled(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // Hide the keyboard
        ((InputMethodManager)owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(owner.searchField.getWindowToken(), 0);
        // A refresh is needed when the text differs from the stored query, ignoring case: a null
        // query with "dragons" typed refreshes, while query "dragons" with "Dragons" typed does
        // not, though the stored query still becomes "Dragons".
        boolean needsRefresh = false;
        if (owner.menuAdapter.searchQuery == null) {
            if (!owner.searchField.getText().toString().isEmpty()) {
                needsRefresh = true;
            }
        } else if (!owner.menuAdapter.searchQuery.equalsIgnoreCase(owner.searchField.getText().toString())) {
            needsRefresh = true;
        }
        // The stored query is replaced even when unchanged, so an empty field turns a null query
        // into an empty string.
        owner.menuAdapter.searchQuery = owner.searchField.getText().toString();
        // For a search source, an empty field falls back to defaultQuery in both the adapter and
        // the field.
        if (owner.sourceType == FeedSource.SearchQuery && owner.menuAdapter.searchQuery.isEmpty()) {
            owner.menuAdapter.searchQuery = owner.defaultQuery;
            owner.searchField.setText(owner.defaultQuery);
        }
        owner.menuAdapter.notifyDataSetChanged();
        if (needsRefresh) {
            owner.refreshFeed();
        }
        ((LeftMenuActivity)owner.getActivity()).setMenuEnabled(false);
    }
}
