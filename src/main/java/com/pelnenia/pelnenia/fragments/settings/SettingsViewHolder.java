/*
 * Holds the views of one settings row; they are found and tinted once in createViewHolder and
 * filled in bindView for each item.
 */
package com.pelnenia.pelnenia.fragments.settings;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.quavonix.adapter.CellViewHolder;

class SettingsViewHolder implements CellViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public ImageView disclosureView;
    public Switch toggleSwitch;
}
