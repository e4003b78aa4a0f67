/*
 * Adapter for the settings list that builds, holds and fills three kinds of rows, chosen by class
 * type from the section data SettingsFragment supplies. createView inflates a row,
 * createViewHolder finds and styles its views once, and bindView fills them for the item at each
 * position. Settings rows whose record is enabled show a notification switch reflecting PushSetup;
 * others show a disclosure arrow and are opened by the fragment on tap. The footer row shows
 * version text and is the only row that cannot be clicked.
 */
package com.pelnenia.pelnenia.fragments.settings;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.quavonix.adapter.CellViewHolder;
import com.quavonix.adapter.SectionedAdapter;
import com.pelnenia.pelnenia.AppDelegate;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.pelnenia.image.ImageLoader;
import com.pelnenia.pelnenia.push.PushSetup;
import com.pelnenia.pelnenia.util.FontManager;
import com.pelnenia.winteriscoming.R;

// Row class types: 0 = settings row, 1 = spacer, 2 = version footer
class SettingsListAdapter extends SectionedAdapter {
    /**
     * Supplies the activity for inflating, resources and fonts, so the fragment must be attached
     * whenever rows are built or bound.
     */
    final SettingsFragment settingsFragment;

    SettingsListAdapter(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean isSectioned() { return true; }

    @Override
    public View createView(int position, int classType, View convertView) {
        View v;

        // Any class type other than 0 or 1 gets the footer layout.
        if (classType == 0) {
            v = settingsFragment.getActivity().getLayoutInflater().inflate(R.layout.cell_settings, null);
        } else if (classType == 1) {
            // The spacer is a blank view built from the application context.
            v = new View(AppDelegate.getAppContext());
        } else {
            v = settingsFragment.getActivity().getLayoutInflater().inflate(R.layout.cell_version_footer, null);
        }

        return v;
    }

    @Override
    public CellViewHolder createViewHolder(int position, int classType, View v) {
        // Spacer rows keep a null holder, since bindView fills nothing for them.
        CellViewHolder result = null;

        if (classType == 0) {
            SettingsViewHolder holder = new SettingsViewHolder();
            holder.iconView = (ImageView)v.findViewById(R.id.cell_settings_icon);
            holder.titleView = (TextView)v.findViewById(R.id.cell_settings_title);
            holder.disclosureView = (ImageView)v.findViewById(R.id.cell_settings_disclosure);
            holder.toggleSwitch = (Switch)v.findViewById(R.id.cell_notification_switch);
            // Tinting is applied once per holder rather than on every bind: the thumb is
            // multiplied by the main color, and the track is replaced by the switch background
            // color.
            holder.toggleSwitch.getThumbDrawable().setColorFilter(
                    settingsFragment.getActivity().getResources().getColor(R.color.main),
                    PorterDuff.Mode.MULTIPLY);
            holder.toggleSwitch.getTrackDrawable().setColorFilter(
                    settingsFragment.getActivity().getResources().getColor(R.color.notificationSwitchBackground),
                    PorterDuff.Mode.SRC_IN);
            holder.iconView.setColorFilter(
                    settingsFragment.getActivity().getResources().getColor(R.color.secondary),
                    PorterDuff.Mode.SRC_IN);
            holder.disclosureView.setColorFilter(
                    settingsFragment.getActivity().getResources().getColor(R.color.main),
                    PorterDuff.Mode.SRC_IN);
            holder.titleView.setTypeface(FontManager.getTypeface(settingsFragment.getActivity()));

            result = holder;
        } else if (classType == 2) {
            FooterViewHolder holder = new FooterViewHolder();
            holder.titleView = (TextView)v.findViewById(R.id.cell_version_footer_title);
            holder.titleView.setTextColor(settingsFragment.getActivity().getResources().getColor(R.color.main));
            holder.titleView.setTypeface(FontManager.getTypeface(settingsFragment.getActivity()));
            holder.titleView.setTextSize(18.0f);

            result = holder;
        }

        return result;
    }

    @Override
    public void bindView(int position, int classType, int section, CellViewHolder holder, View v) {
        if (classType == 0) {
            SettingsViewHolder settingsHolder = (SettingsViewHolder)holder;
            Settings item = (Settings)getItem(position);
            // This is the record's own flag, and it chooses between a switch and a disclosure
            // arrow; it is not the adapter's isEnabled below.
            if (item.isEnabled()) {
                settingsHolder.toggleSwitch.setVisibility(View.VISIBLE);
                settingsHolder.disclosureView.setVisibility(View.GONE);
                // The old listener is removed before the check state is set, so rebinding a
                // recycled row does not call setNotificationsEnabled.
                settingsHolder.toggleSwitch.setOnCheckedChangeListener(null);
                // The switch shows on whenever PushSetup has channels.
                settingsHolder.toggleSwitch.setChecked(PushSetup.hasChannels());
                settingsHolder.toggleSwitch.setOnCheckedChangeListener(new PushToggleListener(this));
            } else {
                settingsHolder.toggleSwitch.setVisibility(View.GONE);
                settingsHolder.disclosureView.setVisibility(View.VISIBLE);

            }
            settingsHolder.titleView.setText(item.name);
            // Cleared first so a recycled row does not show the previous item's icon while the new
            // logo loads.
            settingsHolder.iconView.setImageDrawable(null);
            ImageLoader.loadImage(item.logo, false, settingsHolder.iconView, settingsFragment.getActivity());
        } else if (classType == 2) {
            FooterViewHolder footerHolder = (FooterViewHolder)holder;
            // Fills the settings_version format with the fixed version name and number written
            // here.
            footerHolder.titleView.setText(String.format(settingsFragment.getActivity().getString(R.string.settings_version), "2.0.1", 245));
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the footer is disabled; spacer rows stay clickable, but onItemClick ignores them
        // because their type is not 0.
        return (getPositionInfo(position).classType != 2);
    }
}
