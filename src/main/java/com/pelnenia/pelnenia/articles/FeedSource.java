/*
 * Whether the article list's feed comes from a setting or from a search query.
 */
package com.pelnenia.pelnenia.articles;

public enum FeedSource {
    Setting,
    SearchQuery;
}
