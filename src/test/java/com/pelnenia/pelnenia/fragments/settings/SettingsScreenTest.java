/*
 * Tests SettingsFragment, opened from the left menu's fourth row. It covers the rows listed, the
 * push switch tied to the Parse installation's channels, recycled row views, taps that open
 * something or nothing, pull-to-refresh, and the alert when refresh fails. ROWS holds the title
 * each row view shows. The last two are null because the spacer and the version footer have no
 * cell_settings_title view. The server mode is reset after each test so ERROR does not reach later
 * tests.
 */
package com.pelnenia.pelnenia.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.pelnenia.pelnenia.TestApp;
import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.winteriscoming.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private static final List<String> ROWS = Arrays.asList("Push Notifications", "About Us", "Contact", null, null);

    @After
    public void serverBackToNormal() {
        TestApp.SERVER.setMode(NewsApiServer.Mode.NORMAL);
    }

    /** Taps the left menu's "Settings" row. */
    private static SettingsFragment openSettings(LeftMenuActivity activity) {
        ListView menu = TestApp.leftMenu(activity);
        // Position 3 is the Settings row, clicked with a real row view built for it.
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        TestApp.idle();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    private static View row(SettingsFragment settings, int position) {
        return settings.listView.getAdapter().getView(position, null, settings.listView);
    }

    /**
     * Each tap builds a fresh row view to pass as the clicked view.
     */
    private static void tap(SettingsFragment settings, int position) {
        settings.listView.performItemClick(row(settings, position), position, position);
    }

    private static Switch pushSwitch(SettingsFragment settings) {
        return (Switch) row(settings, 0).findViewById(R.id.cell_notification_switch);
    }

    private static void pullToRefresh(SettingsFragment settings) {
        settings.refreshLayout.setRefreshing(true); // as the layout does before calling onRefresh
        settings.onRefresh();
        // The wait ends once the fragment stops the spinner, whether the refresh succeeded or
        // failed.
        TestApp.waitFor(() -> !settings.refreshLayout.isRefreshing());
    }

    @Test
    public void settingsScreenShowsPrimaryNavRowsWithPushSwitchLinksAndVersionFooter() {
        LeftMenuActivity activity = TestApp.launchLoaded();
        SettingsFragment settings = openSettings(activity);

        assertEquals(ROWS, TestApp.rowTitles(settings.listView, R.id.cell_settings_title));
        // The footer shows the app's version name and code.
        assertEquals("Version 2.0.1 (245)",
                ((TextView) row(settings, 4).findViewById(R.id.cell_version_footer_title)).getText().toString());
        for (int i = 0; i < 3; i++) {
            View row = row(settings, i);
            // Only row 0 has the switch; rows 1 and 2 show the disclosure arrow instead.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.cell_notification_switch).getVisibility());
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.cell_settings_disclosure).getVisibility());
        }

        // Row 1, About Us, opens its URL with an ACTION_VIEW intent.
        tap(settings, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://www.example.com/about"), opened.getData());

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Saving empty channels makes the switch start off. Turning it on saves the single channel
        // "news".
        installation.put("channels", new ArrayList<String>());
        installation.saveInBackground();
        Switch toggle = pushSwitch(settings);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertEquals(Arrays.asList("news"), installation.getSavedValues().get("channels"));
    }

    @Test
    public void pushSwitchIsOnWithChannelsAndSwitchingOffSavesNoChannel() {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        SettingsFragment settings = openSettings(TestApp.launchLoaded());

        // With "news" saved the switch starts on, and turning it off saves an empty list.
        installation.put("channels", Arrays.asList("news"));
        installation.saveInBackground();
        Switch toggle = pushSwitch(settings);
        assertTrue(toggle.isChecked());

        toggle.performClick();
        assertEquals(Collections.emptyList(), installation.getSavedValues().get("channels"));
    }

    @Test
    public void aRecycledRowSwapsSwitchAndArrowForItsNewSetting() {
        SettingsFragment settings = openSettings(TestApp.launchLoaded());
        ListAdapter adapter = settings.listView.getAdapter();
        View row = adapter.getView(0, null, settings.listView);

        // Reusing row 0's view for row 1 must hide the switch and show the arrow, and reusing it
        // for row 0 again must swap them back.
        adapter.getView(1, row, settings.listView);
        assertEquals(View.GONE, row.findViewById(R.id.cell_notification_switch).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cell_settings_disclosure).getVisibility());

        adapter.getView(0, row, settings.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.cell_notification_switch).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.cell_settings_disclosure).getVisibility());
    }

    @Test
    public void tapsOnAMalformedUrlTheSpacerOrTheFooterOpenNothing() {
        LeftMenuActivity activity = TestApp.launchLoaded();
        SettingsFragment settings = openSettings(activity);

        // Position 2 (Contact) has a malformed URL, 3 is the spacer and 4 the footer. None may
        // start an activity.
        for (int position : new int[] {2, 3, 4}) {
            tap(settings, position);
            assertNull("row " + position, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void pullToRefreshReloadsTheRowsFromTheServer() {
        LeftMenuActivity activity = TestApp.launchLoaded();
        // Deleting the primarynav rows leaves only the spacer and the footer, both with null
        // titles, until the refresh fetches the rows again.
        new Settings().deleteWhere("lower(settingsGroup) == \"primarynav\"");
        SettingsFragment settings = openSettings(activity);
        assertEquals(Arrays.asList(null, null), TestApp.rowTitles(settings.listView, R.id.cell_settings_title));

        pullToRefresh(settings);

        assertEquals(ROWS, TestApp.rowTitles(settings.listView, R.id.cell_settings_title));
    }

    @Test
    public void failedRefreshShowsTheSettingsErrorAlertAndStopsTheSpinner() {
        LeftMenuActivity activity = TestApp.launchLoaded();
        SettingsFragment settings = openSettings(activity);
        // In ERROR mode the refresh fails: the alert carries settings_refresh_error_title, the
        // spinner stops, and the rows already shown stay.
        TestApp.SERVER.setMode(NewsApiServer.Mode.ERROR);

        pullToRefresh(settings);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.settings_refresh_error_title), shadowOf(alert).getTitle().toString());
        assertEquals(ROWS, TestApp.rowTitles(settings.listView, R.id.cell_settings_title));
    }
}
