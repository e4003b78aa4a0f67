/*
 * Shows the app's settings list under a pull-to-refresh control. loadSettings rebuilds three
 * sections from the stored Settings records and gives them to the adapter. It runs when the view
 * is built, when a SETTINGS_UPDATED broadcast arrives while settings were not yet loaded, and when
 * a swipe refresh completes. Tapping a settings row that has no switch opens its url in another
 * app if the url is well formed.
 */
package com.pelnenia.pelnenia.fragments.settings;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavonix.adapter.SectionedAdapter;
import com.quavonix.database.modelobjects.OrderClause;
import com.pelnenia.pelnenia.api.WebServiceHelper;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.pelnenia.fragments.base.ScrollStateFragment;
import com.pelnenia.pelnenia.util.AnalyticsTracker;
import com.pelnenia.winteriscoming.R;
import com.google.gson.internal.LinkedTreeMap;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

public class SettingsFragment extends ScrollStateFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Registered only while resumed, and only if the web service helper has not loaded settings
     * yet.
     */
    private BroadcastReceiver settingsReceiver;

    SwipeRefreshLayout refreshLayout;
    private SectionedAdapter settingsAdapter;

    public SettingsFragment() {
        settingsReceiver = new SettingsUpdateReceiver(this);
        // The adapter is built once and reused by every view created.
        settingsAdapter = new SettingsListAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View root = inflater.inflate(R.layout.fragment_settings, null);

        refreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.settings_refreshControl);
        refreshLayout.setOnRefreshListener(this);

        // Sections are loaded before the list exists; the adapter keeps them, so the list shows
        // them once the adapter is set below.
        loadSettings();

        listView = (ListView)root.findViewById(R.id.settings_list);
        listView.setAdapter(settingsAdapter);
        listView.setOnItemClickListener(this);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.trackScreen("Settings");
        getActivity().getActionBar().setTitle(R.string.fragment_settings);

        if (WebServiceHelper.getInstance().settingsLoaded == false)
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(settingsReceiver, new IntentFilter(WebServiceHelper.SETTINGS_UPDATED));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(settingsReceiver);
    }

    final void loadSettings() {
        // Gson's LinkedTreeMap iterates in insertion order, so sections appear as Settings,
        // Spacer, Footer.
        Map<String, Object> sections = new LinkedTreeMap<String, Object>();
        sections.put(
                "Settings",
                new Settings().findAll(Arrays.asList(new OrderClause("sortOrder", true)), "lower(settingsGroup) == \"primarynav\"")
        );
        // Single-item placeholder sections for the spacer row and the version footer row.
        sections.put("Spacer", Arrays.asList("Spacer"));
        sections.put("Footer", Arrays.asList("Footer"));

        settingsAdapter.setSections(sections);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        // class type 0 is a settings row
        if (settingsAdapter.getPositionInfo(position).classType == 0) {
            Settings item = (Settings)settingsAdapter.getItem(position);
            // Rows whose record is enabled carry a switch that handles itself; only the other rows
            // open a link.
            if (item.isEnabled() == false) {
                try {
                    // only open the link if it is a well-formed URL
                    new URL(item.url);
                    Uri uri = Uri.parse(item.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (MalformedURLException ignored) {}
            }
        }
    }

    @Override
    public void onRefresh() {
        // Stops listening for the broadcast, because SettingsRefreshCallback rebuilds the list
        // itself when the refresh completes.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(settingsReceiver);
        WebServiceHelper.getInstance().loadSettings(new SettingsRefreshCallback(this));
    }
}
