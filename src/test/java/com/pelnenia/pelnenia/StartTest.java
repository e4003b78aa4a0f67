package com.pelnenia.pelnenia;

import static org.junit.Assert.assertEquals;

import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.database.modelobjects.Settings;
import com.pelnenia.winteriscoming.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsSettingsIntoSqliteAndTheLeftMenu() {
        LeftMenuActivity activity = TestApp.launch().get();

        TestApp.waitFor(() -> TestApp.leftMenu(activity).getAdapter().getCount() == 4);

        assertEquals(12, new Settings().findAll(null, null).size());
        assertEquals(Arrays.asList("Top Stories", "Reviews", "Videos", "Settings"),
                TestApp.rowTitles(TestApp.leftMenu(activity), R.id.cell_left_menu_title));
    }
}
