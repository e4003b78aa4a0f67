/*
 * Unit checks for two values derived by Post: the relative age label and the theme colour. ago
 * builds a Post dated the given number of minutes earlier, plus one more second. color sets the
 * two colour strings and the swap flag, then reads getThemeColor.
 */
package com.pelnenia.pelnenia.database;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.pelnenia.winteriscoming.R;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

    private static String ago(long minutes) {
        Post post = new Post();
        // The extra 1000 ms puts each case just past its whole minute, so elapsed time cannot fall
        // short of the count.
        post.postDate = new Date(System.currentTimeMillis() - minutes * 60000 - 1000);
        return post.getTimeAgo();
    }

    private static int color(String darker, String lighter, int swap) {
        Post post = new Post();
        post.darkerColor = darker;
        post.lighterColor = lighter;
        post.colorSwap = swap;
        return post.getThemeColor();
    }

    @Test
    public void timeAgoBuckets() {
        TimeZone zone = TimeZone.getDefault();
        // UTC is set for the test, and the old zone is restored in finally so later tests keep the
        // default.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("1m", ago(0));
            assertEquals("44m", ago(44));
            // Boundaries: 45 minutes turns to 1h, 1440 (a day) to 1d, 10080 (a week) to 1w, and
            // 525600 (365 days) to 1y. A negative age shows 1m.
            assertEquals("1h", ago(45));
            assertEquals("1h", ago(89));
            assertEquals("23h", ago(1439));
            assertEquals("1d", ago(1440));
            assertEquals("6d", ago(10079));
            assertEquals("1w", ago(10080));
            assertEquals("52w", ago(525599));
            assertEquals("1y", ago(525600));
            assertEquals("2y", ago(1051200));
            assertEquals("future dates show 1m", "1m", ago(-120));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void themeColorPrefersTheSwappedColourThenTheOtherThenMain() {
        int main = RuntimeEnvironment.getApplication().getResources().getColor(R.color.main);
        // Strings parse with or without a leading "#". Swap 0 picks darker and swap 1 picks
        // lighter. An unparseable or null pick falls back to the other colour, and both null gives
        // R.color.main.
        assertEquals(Color.parseColor("#1A2B3C"), color("1A2B3C", "#D0E0F0", 0));
        assertEquals(Color.parseColor("#D0E0F0"), color("1A2B3C", "#D0E0F0", 1));
        assertEquals(Color.parseColor("#1A2B3C"), color("1A2B3C", null, 1));
        assertEquals(Color.parseColor("#D0E0F0"), color("not a colour", "D0E0F0", 0));
        assertEquals(main, color(null, null, 0));
    }
}
