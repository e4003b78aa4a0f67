/*
 * Supplies one ArticleWebFragment per post in the owning pager fragment's articles list, building
 * each page when it is requested.
 */
package com.pelnenia.pelnenia.articles;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class ArticlePagerAdapter extends FragmentStatePagerAdapter {
    final ArticlePagerFragment owner;

    ArticlePagerAdapter(ArticlePagerFragment fragment, FragmentManager fm) {
        super(fm);
        owner = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        ArticleWebFragment articleFragment = new ArticleWebFragment();
        articleFragment.article = owner.articles.get(position);
        return articleFragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return owner.articles == null ? 0 : owner.articles.size();
    }
}
