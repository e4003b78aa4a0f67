/*
 * Holds the views of one settings row in the drawer list and binds a Settings entry to them.
 * inflate builds the row view, create finds its child views and sets the font, and bind sets
 * colors, title and icon each time the row is shown.
 */
package com.pelnenia.pelnenia.cell;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonix.ui.Cell;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.pelnenia.image.ImageLoader;
import com.pelnenia.pelnenia.util.FontManager;
import com.pelnenia.winteriscoming.R;

public class FavoriteCell implements Cell {
    public ImageView logo;
    public TextView title;
    public View iconBackground;
    public View selectedIndicator;

    public static View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.cell_favorites, null);
    }

    public static FavoriteCell create(View view, Boolean iconBackground, Context context) {
        FavoriteCell cell = new FavoriteCell();
        cell.logo = (ImageView) view.findViewById(R.id.cell_team_icon);
        cell.title = (TextView) view.findViewById(R.id.cell_team_title);
        cell.selectedIndicator = view.findViewById(R.id.cell_team_selected);
        cell.iconBackground = view.findViewById(R.id.cell_team_icon_background);
        cell.title.setTypeface(FontManager.getTypeface(context));
        return cell;
    }

    public void bind(Settings setting, Boolean selected, String groupName, Context context) {
        // Selected rows use the secondary color for title, indicator and icon tint; other rows use
        // the main color and hide the indicator with INVISIBLE, which keeps its space in the
        // layout.
        if (selected) {
            int teamColor = context.getResources().getColor(R.color.secondary);
            this.title.setTextColor(teamColor);
            selectedIndicator.setBackgroundColor(teamColor);
            selectedIndicator.setVisibility(View.VISIBLE);
            logo.setColorFilter(teamColor, PorterDuff.Mode.SRC_IN);
        } else {
            this.title.setTextColor(context.getResources().getColor(R.color.main));
            selectedIndicator.setVisibility(View.INVISIBLE);
            logo.setColorFilter(context.getResources().getColor(R.color.main), PorterDuff.Mode.SRC_IN);
        }
        // Color 0 leaves the icon background fully transparent.
        iconBackground.setBackgroundColor(0);

        // The old icon is cleared first so a row bound again does not show the previous image
        // while the new one loads.
        logo.setImageDrawable(null);

        // With a group name, the title is the favorites_all string formatted with the setting's
        // name, or with the group name when there is no setting; with neither, the title is empty.
        if (setting != null) {
            if (groupName != null) {
                this.title.setText(String.format(context.getString(R.string.favorites_all), setting.name));
            } else {
                this.title.setText(setting.name);
            }
            ImageLoader.loadIconWithBackground(setting.logo, false, logo, null, context);
        } else if (groupName != null){
            this.title.setText(String.format(context.getString(R.string.favorites_all), groupName));
        } else {
            this.title.setText("");
        }
    }
}
