/*
 * Pages through a list of posts in a ViewPager, one ArticleWebFragment each, starting at
 * currentPosition, which the caller sets along with articles before showing it. The adapter is
 * built in onCreateView on the child fragment manager, then attached there below Lollipop, or in
 * onResume on Lollipop and later. onPause stores the visible page back into currentPosition so the
 * next attach returns to it, and turns the activity menu off, while onResume turns it on. The text
 * size menu item cycles the stored text size preference.
 */
package com.pelnenia.pelnenia.articles;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.pelnenia.util.AnalyticsTracker;
import com.pelnenia.pelnenia.util.TextSizePrefs;
import com.pelnenia.winteriscoming.R;

import java.util.List;

public class ArticlePagerFragment extends Fragment {
    /**
     * Page to show when the adapter is attached; updated in onPause.
     */
    public int currentPosition = 0;
    public List<Post> articles;
    public ArticleWebFragment articleFragment = null;

    FragmentStatePagerAdapter pagerAdapter;
    ViewPager pager;

    public ArticlePagerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_article_page, null);
        this.setupPager();
        this.pager = (ViewPager) root.findViewById(R.id.article_pager);
        // Below Lollipop the adapter is attached once here; on newer versions onResume attaches it
        // each time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.pager.setAdapter(pagerAdapter);
            this.pager.setCurrentItem(currentPosition);
        }
        return root;
    }

    private void setupPager() {
        // Page fragments live in the child fragment manager, so they belong to this fragment.
        pagerAdapter = new ArticlePagerAdapter(this, getChildFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_text_size, menu);
        menu.findItem(R.id.menu_text_size).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("Article");
        getActivity().getActionBar().setTitle(null);
        ((LeftMenuActivity)getActivity()).setMenuEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.pager.setAdapter(pagerAdapter);
            this.pager.setCurrentItem(currentPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((LeftMenuActivity)getActivity()).setMenuEnabled(false);
        // Saved so the same page comes back when the adapter is attached again in onResume.
        currentPosition = this.pager.getCurrentItem();
    }

    private void toggleTextSize() {
        // Cycles Small, Medium, Large and back: a stored "L" becomes Large and is saved as "S";
        // unknown codes read as Medium and so move to Large.
        TextSize currentSize = TextSize.fromCode(TextSizePrefs.getTextSize());
        TextSize nextSize;
        switch(currentSize) {
            case Small:
                nextSize = TextSize.Medium;
                break;
            case Medium:
                nextSize = TextSize.Large;
                break;
            case Large:
                nextSize = TextSize.Small;
                break;
            default:
                nextSize = TextSize.Medium;
                break;
        }
        TextSizePrefs.setTextSize(nextSize.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_text_size:
                this.toggleTextSize();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Steps the current web page back and returns true when it has history to step back in. It is
     * false when there is no article fragment.
     */
    public boolean goBackIfPossible() {
        return (articleFragment != null) ? articleFragment.goBackIfPossible() : false;
    }
}
