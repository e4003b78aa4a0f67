/*
 * Picasso callback that, after an icon loads, sets the given background drawable to the team icon
 * color; with no background, and on any error, it does nothing.
 */
package com.pelnenia.pelnenia.image;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.pelnenia.winteriscoming.R;
import com.squareup.picasso.Callback;

final class TeamIconCallback implements Callback {
    final GradientDrawable background;
    final Context context;

    TeamIconCallback(GradientDrawable background, Context context) {
        this.background = background;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        if (background != null) {
            background.setColor(context.getResources().getColor(R.color.teamIconColor));
        }
    }

    @Override
    public void onError() {
    }
}
