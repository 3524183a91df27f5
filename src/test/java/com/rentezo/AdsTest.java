/*
 * Checks ad timing against timestamps kept in the pss_prefs.xml shared preferences: a preload
 * falls due 30 minutes after the stored load time, a show 60 minutes after the stored show time.
 * Each step backdates a timestamp through AdTimestampPrefs, calls the AdManager or a due check,
 * then reads the raw stored string to see whether it was rewritten.
 */
package com.rentezo;

import static com.rentezo.AdTimestampPrefs.PRELOAD_ADS_DATE_PREFS;
import static com.rentezo.AdTimestampPrefs.SHOW_ADS_DATE_PREFS;
import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdsTest extends AppTest {
    private static final long MINUTE = 60 * 1000L;
    private final AdTimestampPrefs prefs = new AdTimestampPrefs(RuntimeEnvironment.getApplication());

    /** Stores that the ad was loaded (or shown) the given time ago. */
    private long was(String key, long millisAgo) {
        // Counted back from the real clock, so time passing before a check only makes the stamp
        // older; a gap of exactly 60 or 30 minutes therefore already counts as due.
        long time = System.currentTimeMillis() - millisAgo;
        prefs.writeTimestamp(time, key);
        return time;
    }

    private static String stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pss_prefs.xml", 0).getString(key, null);
    }

    @Test
    public void adIsPreloadedWhenDueAndShownAtMostOncePerHour() {
        AdManager ads = PSSApp.getAdManager();
        long loaded = was(PRELOAD_ADS_DATE_PREFS, 29 * MINUTE);
        ads.preloadIfDue();
        ads.showIfReady();
        // After a load 29 minutes ago nothing is due: the stored load time is unchanged and no
        // show date is written.
        assertEquals(String.valueOf(loaded), stored(PRELOAD_ADS_DATE_PREFS));
        assertNull(stored(SHOW_ADS_DATE_PREFS));

        was(PRELOAD_ADS_DATE_PREFS, 31 * MINUTE);
        ads.preloadIfDue();
        ads.showIfReady();
        assertNotNull(stored(SHOW_ADS_DATE_PREFS));

        // Closing it loaded the next one, which waits for the hour to pass.
        long shown = was(SHOW_ADS_DATE_PREFS, 59 * MINUTE);
        ads.showIfReady();
        assertEquals(String.valueOf(shown), stored(SHOW_ADS_DATE_PREFS));
        was(SHOW_ADS_DATE_PREFS, 60 * MINUTE);
        ads.showIfReady();
        assertTrue(Long.parseLong(stored(SHOW_ADS_DATE_PREFS)) > shown);
    }

    @Test
    public void showDueAfterAnHourAndPreloadAfterHalfAnHour() {
        assertTrue(prefs.isShowAdDue() && prefs.isPreloadDue());
        // Stored a moment short of the gap, then the gap ago.
        was(SHOW_ADS_DATE_PREFS, 59 * MINUTE);
        was(PRELOAD_ADS_DATE_PREFS, 29 * MINUTE);
        assertFalse(prefs.isShowAdDue() || prefs.isPreloadDue());
        was(SHOW_ADS_DATE_PREFS, 60 * MINUTE);
        was(PRELOAD_ADS_DATE_PREFS, 30 * MINUTE);
        assertTrue(prefs.isShowAdDue() && prefs.isPreloadDue());
    }
}
