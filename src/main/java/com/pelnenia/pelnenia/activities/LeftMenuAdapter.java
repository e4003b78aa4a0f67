package com.pelnenia.pelnenia.activities;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavonix.adapter.SectionedAdapter;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.pelnenia.image.ImageLoader;
import com.pelnenia.pelnenia.util.FontManager;
import com.pelnenia.winteriscoming.R;

/**
 * Section 0 is backed by Settings rows. Any other section always shows exactly one row.
 */
class LeftMenuAdapter extends SectionedAdapter<LeftMenuCell> {

    final LeftMenuActivity activity;

    LeftMenuAdapter(LeftMenuActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getRowCount(int index) {
        // Any section other than 0 reports one row, whatever data it was given.
        return index == 0 ? super.getRowCount(index) : 1;
    }

    @Override
    public View createView(int position, int classType, View convertView) {
        return activity.getLayoutInflater().inflate(R.layout.cell_left_menu, null);
    }

    @Override
    public LeftMenuCell createCell(int section, int row, View view) {
        LeftMenuCell cell = new LeftMenuCell();
        cell.icon = (ImageView)view.findViewById(R.id.cell_left_menu_icon);
        cell.title = (TextView)view.findViewById(R.id.cell_left_menu_title);
        cell.icon.setColorFilter(activity.getResources().getColor(R.color.leftMenuIcon), PorterDuff.Mode.SRC_IN);
        cell.title.setTypeface(FontManager.getTypeface(activity));

        return cell;
    }

    @Override
    public void bindCell(int position, int section, int row, LeftMenuCell cell, View view) {
        if(section == 0) {
            Settings setting = (Settings)getItem(position);
            cell.title.setText(setting.name);
            // Clears the icon first so a recycled row never shows the previous image while the new
            // one loads.
            cell.icon.setImageDrawable(null);
            ImageLoader.loadImage(setting.logo, false, cell.icon, activity.getApplicationContext());
        }
        else {
            // Each static section holds one row, so the section after the dynamic one says which.
            MenuItemType type = MenuItemType.fromIndex(section - 1);

            switch(type) {
                case Settings:
                    cell.title.setText(R.string.left_menu_settings);
                    cell.icon.setImageResource(R.drawable.settings);
                    break;
                case Rate:
                    cell.title.setText(R.string.left_menu_rate);
                    cell.icon.setImageBitmap(null);
                    break;
                case Unknown:
                    cell.title.setText("Not Valid Cell");
                    cell.icon.setImageBitmap(null);
                    break;
            }
        }
    }
}
