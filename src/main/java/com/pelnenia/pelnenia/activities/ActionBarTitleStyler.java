package com.pelnenia.pelnenia.activities;

import android.widget.TextView;

import com.quavonix.threading.Action;
import com.pelnenia.pelnenia.util.FontManager;

/**
 * Reapplies the app font and the 20sp size to the platform action bar title. A missing title view
 * would throw here.
 */
class ActionBarTitleStyler implements Action {

    final LeftMenuActivity activity;

    ActionBarTitleStyler(LeftMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int id = activity.getResources().getIdentifier("action_bar_title", "id", "android");
        TextView tv = (TextView)activity.findViewById(id);
        tv.setTypeface(FontManager.getTypeface(activity));
        tv.setTextSize(20);
    }
}
