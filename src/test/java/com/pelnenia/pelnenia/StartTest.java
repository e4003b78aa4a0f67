/*
 * Robolectric tests of a fresh start: settings from the test server land in SQLite and in the left
 * menu, and screen views and load events reach the Google Analytics tracker.
 */
package com.pelnenia.pelnenia;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.winteriscoming.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsSettingsIntoSqliteAndTheLeftMenu() {
        LeftMenuActivity activity = TestApp.launchLoaded();

        // Twelve settings rows are stored, yet the menu shows only the four titles below.
        assertEquals(12, new Settings().findAll(null, null).size());
        assertEquals(Arrays.asList("Top Stories", "Reviews", "Videos", "Settings"),
                TestApp.rowTitles(TestApp.leftMenu(activity), R.id.cell_left_menu_title));
    }

    /**
     * True when any hit recorded by the tracker holds the value under the key.
     */
    private static boolean sent(Tracker tracker, String key, String value) {
        return tracker.getHits().stream().anyMatch(hit -> value.equals(hit.get(key)));
    }

    @Test
    public void screensAndLoadTimingsReachAnalytics() {
        LeftMenuActivity activity = TestApp.launch().get();
        Tracker tracker = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication())
                .newTracker(activity.getString(R.string.google_analytics));

        // Waits for the article settings load event, then checks that the screen view and the
        // settings load hit were also sent.
        TestApp.waitFor(() -> sent(tracker, "action", "Load Articles Setting"));
        assertTrue(sent(tracker, "screenName", "Top Stories Feed"));
        assertTrue(sent(tracker, "action", "Load Settings"));
    }
}
