package com.pelnenia.pelnenia.articles;

import com.quavonix.util.DelayedTask;

/**
 * Runs on a delay to reload the fragment's article after login.
 */
class ArticleReloadTask implements DelayedTask {
    final ArticleWebViewClient webClient;

    ArticleReloadTask(ArticleWebViewClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public void run() {
        webClient.fragment.reloadArticle();
    }
}
