/*
 * Base fragment that saves and restores the scroll position of a subclass's list or grid view
 * across state recreation, and can replace the content container with another fragment. Subclasses
 * assign listView or gridView. The position is stored as the first visible index plus that row's
 * top offset.
 */
package com.pelnenia.pelnenia.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.pelnenia.winteriscoming.R;

public class ScrollStateFragment extends Fragment {
    public ListView listView;
    public GridView gridView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key gives -1. This runs in onActivityCreated, after the subclass's
            // onCreateView has assigned its views.
            int index = savedInstanceState.getInt("index", -1);
            int top = savedInstanceState.getInt("top", 0);

            if (listView != null)
                listView.setSelectionFromTop(index, top);
            // GridView.setSelectionFromTop exists only from Lollipop on, so older versions skip
            // the grid restore.
            if (gridView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                gridView.setSelectionFromTop(index, top);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        int index = 0;
        int top = 0;

        if (listView != null) {
            index = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            // The first visible child's offset from the top of the list, negative when it is
            // partly scrolled off; 0 when there are no children.
            top = (v == null) ? 0 : v.getTop();
        }

        // If both views are set, the grid's values overwrite the list's.
        if (gridView != null) {
            index = gridView.getFirstVisiblePosition();
            View v = gridView.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();
        }

        outState.putInt("index", index);
        outState.putInt("top", top);
    }

    public void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, tag);
        // Back returns to the replaced fragment; commitAllowingStateLoss commits even after state
        // is saved, in which case the change is not kept in the saved state.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
