/*
 * Sectioned adapter that lists the child settings of a parent setting, read from the database,
 * with an "All" row first. loadSettings has to run after sourceType and parentSettings are set. It
 * builds an "All" section and a "Settings" section, or clears the items when the source is not
 * Setting or there is no parent. bindCell then marks rows as selected from selectedSetting and
 * searchQuery.
 */
package com.pelnenia.pelnenia.adapters;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quavonix.adapters.CellHolder;
import com.quavonix.adapters.SectionedAdapter;
import com.quavonix.database.modelobjects.OrderClause;
import com.pelnenia.pelnenia.cell.FavoriteCell;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.pelnenia.articles.FeedSource;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SettingsAdapter extends SectionedAdapter {
    Context context;
    public FeedSource sourceType = FeedSource.Setting;
    public Settings parentSettings;
    public Settings selectedSetting;
    public String searchQuery;
    LayoutInflater inflater;

    public SettingsAdapter(Context context, LayoutInflater inflater) {
        super();
        this.context = context;
        this.inflater = inflater;
    }

    public void loadSettings() {
        Map<String, List> map = new LinkedTreeMap<String, List>();
        if (this.sourceType == FeedSource.Setting && parentSettings != null) {
            // The group comes from the parent's name with spaces removed and lowercased, so "Top
            // Stories" gives "secondarynav_topstories". It is compared with the lowercased
            // settingsGroup column, escaped as an SQL literal, and rows come back by ascending
            // sortOrder.
            String type = parentSettings.name.replace(" ", "").toLowerCase();
            List<Settings> settingList = new Settings().findAll(Arrays.asList(new OrderClause("sortOrder", true)), "lower(settingsGroup) == " + DatabaseUtils.sqlEscapeString("secondarynav_" + type));
            // The "All" section always has one row: the parent itself, or null when topLevelParent
            // rejects it.
            map.put("All", Arrays.asList(topLevelParent()));
            map.put("Settings", settingList);
            this.setSections(map);
        } else {
            this.setItems((List) null);
        }
    }

    private Object topLevelParent() {
        // The parent stands in for "All" only when it has no secondary nav of its own.
        return parentSettings != null && parentSettings.findSecondaryNav() == null ? parentSettings : null;
    }

    @Override
    public View createCellView(int position, int section, View view) {
        return FavoriteCell.inflate(inflater);
    }

    @Override
    public CellHolder createCellHolder(int position, int section, View view) {
        return FavoriteCell.create(view, false, context);
    }

    @Override
    public void bindCell(int position, int section, int row, CellHolder holder, View view) {
        FavoriteCell cell = (FavoriteCell) holder;

        // In section 1, a null selectedSetting does not count as selected.
        if (section == 1) {
            Settings setting = (Settings) this.getItem(position);
            // The comparison is by identity, so a Settings object with equal contents that was
            // loaded separately is not the selected one; any non-empty search query unselects
            // every row.
            boolean selected = !(selectedSetting != setting || searchQuery != null && !searchQuery.isEmpty());
            cell.bind(setting, selected, null, context);
        } else {
            Object item = this.getItem(position);
            if (item instanceof Settings) {
                Settings setting = (Settings) item;

                //Selected when it is the selected setting or nothing is selected, unless a search query is set
                boolean selected = !(selectedSetting != setting && selectedSetting != null || searchQuery != null && !searchQuery.isEmpty());
                cell.bind(setting, selected, null, context);
            } else {
                // The "All" row is selected unless a search query is set.
                boolean selected = !(searchQuery != null && !searchQuery.isEmpty());
                cell.bind(null, selected, null, context);
            }
        }
    }
}
