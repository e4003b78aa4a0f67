package com.pelnenia.pelnenia.util;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.pelnenia.articles.ArticleListFragment;
import com.pelnenia.pelnenia.articles.ArticlePagerFragment;
import com.pelnenia.pelnenia.articles.FeedSource;
import com.pelnenia.winteriscoming.R;

import java.util.Arrays;
import java.util.Set;

public class DeepLinkRouter
{
    /**
     * Tries a tag search first; if that doesn't match, falls back to an article link. Unmatched
     * links do nothing. Assumes the link has an authority.
     */
    public static void openDeepLink(FragmentManager fragmentManager, String deeplinkURL)
    {
        Uri deepLinkURI = Uri.parse(deeplinkURL);

        // Tag search: the last path segment is the search query
        String authority = deepLinkURI.getAuthority();
        if (authority.equalsIgnoreCase("tagsearch"))
        {
            // grab the last path segment
            String[] segments = deepLinkURI.getPath().split("/");
            // For a path with a trailing slash, split drops trailing empties, so the last real
            // segment is taken. An empty path leaves one empty segment, and a path of only slashes
            // none; both skip the search.
            String lastSegment = segments.length == 0 ? null : segments[segments.length - 1];
            if (lastSegment != null && !lastSegment.isEmpty())
            {
                ArticleListFragment fragment = new ArticleListFragment();
                fragment.defaultQuery = lastSegment;
                fragment.sourceType = FeedSource.SearchQuery;
                showFragment(fragmentManager, fragment, "Search");
                return;
            }
        }

        // Article link: "id" is the blog id, "post_id" the post, "title" is optional
        Set<String> queryParameterKeys = deepLinkURI.getQueryParameterNames();
        if (queryParameterKeys.contains("id") && queryParameterKeys.contains("post_id"))
        {
            Post post = new Post();
            // A link with non-numeric ids is ignored.
            try
            {
                post.blogId = Integer.valueOf(deepLinkURI.getQueryParameter("id"));
                post.postId = Integer.valueOf(deepLinkURI.getQueryParameter("post_id"));
            }
            catch (NumberFormatException e)
            {
                return;
            }
            if (queryParameterKeys.contains("title"))
                post.postTitle = deepLinkURI.getQueryParameter("title");

            ArticlePagerFragment fragment = new ArticlePagerFragment();
            // A one-item pager holding a partially filled post; the rest is expected to be loaded
            // by the pager.
            fragment.articles = Arrays.asList(post);
            fragment.currentPosition = 0;
            showFragment(fragmentManager, fragment, "Article");
        }
    }

    private static void showFragment(FragmentManager fragmentManager, Fragment newFragment, String tag)
    {
        // Start a transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Put the fragment into the fragment_container view
        // and add the transaction to the back stack
        transaction.replace(R.id.fragment_container, newFragment, tag);
        // Pushed onto the back stack so Back returns to the previous screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
