package com.pelnenia.pelnenia.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.quavonix.adapter.CellHolder;

/**
 * Holds the icon and title views of one menu row, so they are looked up only once.
 */
class LeftMenuCell implements CellHolder {

    public ImageView icon;
    public TextView title;
}
