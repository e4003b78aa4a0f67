package com.pelnenia.pelnenia.articles;

import android.support.v4.app.Fragment;
import android.support.v4.app.ai;
import android.support.v4.app.w;

class ArticlePagerAdapter extends ai {
    final ArticlePagerFragment owner;

    ArticlePagerAdapter(ArticlePagerFragment fragment, w fm) {
        super(fm);
        owner = fragment;
    }

    @Override
    public Fragment a(int position) {
        ArticleWebFragment articleFragment = new ArticleWebFragment();
        articleFragment.article = owner.articles.get(position);
        return articleFragment;
    }

    @Override
    public int b() {
        return owner.articles == null ? 0 : owner.articles.size();
    }
}
