/*
 * Rebinds the article grid; ArticleListFragment posts it 100 ms after a configuration change.
 */
package com.pelnenia.pelnenia.articles;

class GridRefreshRunnable implements Runnable {
    final ArticleListFragment owner;

    GridRefreshRunnable(ArticleListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.articleAdapter.notifyDataSetChanged();
    }
}
