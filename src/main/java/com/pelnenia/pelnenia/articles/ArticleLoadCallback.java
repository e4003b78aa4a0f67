/*
 * Receives the result of one article request from ArticleListFragment and updates that fragment's
 * grid and refresh spinner.
 */
package com.pelnenia.pelnenia.articles;

import com.pelnenia.pelnenia.AppDelegate;
import com.pelnenia.pelnenia.api.ArticlesCallback;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.winteriscoming.R;

import java.util.List;

class ArticleLoadCallback implements ArticlesCallback {
    final ArticleListFragment owner;
    final int requestedCount;
    ArticleLoadCallback(ArticleListFragment owner, int requestedCount) {
        this.owner = owner;
        this.requestedCount = requestedCount;
    }

    @Override
    public void onArticlesLoaded(List<Post> postList) {
        // Equal sizes mean the server may have more: asking for 60 and getting 60 gives true,
        // getting 45 gives false.
        boolean moreAvailable = requestedCount == postList.size();
        owner.articleAdapter.setArticles(postList, moreAvailable);
        owner.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResult(boolean timeoutError) {
        // Each call stops the spinner and shows an alert: a timeout one when timeoutError is set,
        // otherwise a refresh error.
        owner.refreshLayout.setRefreshing(false);
        if (timeoutError) {
            AppDelegate.showAlert(R.string.global_timeout_title, R.string.global_timeout_message, owner.getActivity());
        } else {
            AppDelegate.showAlert(R.string.articles_refresh_error_title, R.string.articles_refresh_error_message, owner.getActivity());
        }
    }
}
