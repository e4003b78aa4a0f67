package com.pelnenia.pelnenia.api;

import com.pelnenia.pelnenia.database.Post;

import java.util.List;

/**
 * Delivers the loaded articles. Errors arrive through onResult.
 */
public interface ArticlesCallback extends BooleanCallback {
    void onArticlesLoaded(List<Post> newArticles);
}
