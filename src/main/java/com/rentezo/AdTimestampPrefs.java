package com.rentezo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores millisecond timestamps as decimal strings in one preferences file.
 */
public final class AdTimestampPrefs {

    /**
     * Contains the time at which an ad was last
     * shown to the end-user.
     */
    public static final String SHOW_ADS_DATE_PREFS = "show_ads_date_preference";

    /**
     * Contains the time at which an ad was last
     * loaded by the application.
     */
    public static final String PRELOAD_ADS_DATE_PREFS = "preload_ads_date_preference";

    private Context context;
    private SharedPreferences sharedPrefs;

    public AdTimestampPrefs(Context pContext) {
        this.context = pContext;
        this.sharedPrefs = this.context.getSharedPreferences("pss_prefs.xml", Context.MODE_PRIVATE);
    }

    /**
     * Reads a timestamp (expressed as a long)
     * from the app-private shared preferences.
     *
     * @param id Key to look up in the shared preferences.
     * @return The timestamp as a long, may be 0 if the
     *         key is not found.
     */
    private long readTimestamp(String id) {
        // A missing key yields 0. A stored string that is not a decimal long throws
        // NumberFormatException.
        return Long.parseLong(this.sharedPrefs.getString(id, "0"));
    }

    /**
     * Updates the timestamp found under the key
     * stored in the <code>id</code> arg.
     *
     * @param timestamp
     *            Time in milliseconds to store.
     * @param id
     *            Key to update timestamp under.
     */
    public final void writeTimestamp(long timestamp, String id) {
        // commit() writes synchronously on the calling thread, which is the UI thread when this is
        // called from the ad callbacks.
        this.sharedPrefs.edit().putString(id, String.valueOf(timestamp)).commit();
    }

    /**
     * Determines whether the app should show a
     * full-screen ad to the end-user.
     *
     * @return true if no ad was shown yet or the last
     *         one was shown at least an hour ago.
     */
    public final boolean isShowAdDue() {
        // The contains() check makes the first show due no matter what readTimestamp returns.
        // 3600000 ms is 60 minutes; with last = 1000, the next show is due once the clock reaches
        // 3601000.
        long last = this.readTimestamp(SHOW_ADS_DATE_PREFS);
        return (!this.sharedPrefs.contains(SHOW_ADS_DATE_PREFS)
            || (last + 3600000L) <= System.currentTimeMillis());
    }

    /**
     * Determines whether the app should preload
     * an ad.
     *
     * @return true if no ad was loaded yet or the last
     *         one was loaded at least half an hour ago.
     */
    public final boolean isPreloadDue() {
        // 1800000 ms is 30 minutes. A key that has never been written counts as due.
        long last = this.readTimestamp(PRELOAD_ADS_DATE_PREFS);
        return (!this.sharedPrefs.contains(PRELOAD_ADS_DATE_PREFS)
            || (last + 1800000L) <= System.currentTimeMillis());
    }
}
