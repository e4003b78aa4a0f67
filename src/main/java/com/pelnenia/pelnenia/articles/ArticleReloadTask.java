/*
 * Delayed action that reloads the article of the fragment owning the given web client, reached
 * through that client's fragment reference.
 */
package com.pelnenia.pelnenia.articles;

import com.quavonix.threading.Action;

class ArticleReloadTask implements Action {
    final ArticleWebViewClient webClient;

    ArticleReloadTask(ArticleWebViewClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public void run() {
        webClient.fragment.reloadArticle();
    }
}
