/*
 * Closes the right drawer when the keyboard's search action is pressed, which lets the drawer
 * toggle apply the query; it returns true to consume only that action.
 */
package com.pelnenia.pelnenia.articles;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
    final ArticleListFragment owner;
    SearchEditorListener(ArticleListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.drawerLayout.closeDrawer(Gravity.RIGHT);
            return true;
        }
        return false;
    }
}
