/*
 * Sorts posts newest first by comparing b's date to a's. Both raw arguments are cast to Post, and
 * each must have a date.
 */
package com.pelnenia.pelnenia.database;

import java.util.Comparator;

public class PostDateComparator implements Comparator
{
    @Override
    public int compare(Object a, Object b)
    {
        return compareDates((Post) a, (Post) b);
    }

    public int compareDates(Post a, Post b)
    {
        return b.postDate.compareTo(a.postDate);
    }
}
