package com.pelnenia.pelnenia.api;

import com.google.gson.reflect.TypeToken;
import com.pelnenia.pelnenia.database.Post;

import java.util.List;

/**
 * Captures the generic type List<Post> for deserialization.
 */
class ArticleListTypeToken extends TypeToken<List<Post>> {
    final ArticlesLoadListener handler;

    ArticleListTypeToken(ArticlesLoadListener handler) {
        super();
        this.handler = handler;
    }

}
