/*
 * Plain holder for the views of one article row; as a com.quavonix.adapters CellHolder it can be
 * kept as the row view's tag and reused with that view.
 */
package com.pelnenia.pelnenia.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonix.adapters.CellHolder;
import com.pelnenia.pelnenia.views.ShareTriangle;

/**
 * Holds the views of one article cell, looked up once in ArticleAdapter.createHolder.
 */
public class ArticleHolder implements CellHolder {
    public ImageView image;
    public ImageView playButton;
    public TextView title;
    public TextView site;
    public TextView time;
    public TextView numShares;
    public View bottomLine;
    public View numSharesBackground;
    public View numSharesView;
    /**
     * The share count label's tip, coloured through ShareTriangle.setTriangleColor.
     */
    public ShareTriangle numSharesTriangle;
}
