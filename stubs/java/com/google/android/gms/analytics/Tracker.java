// Stand-in for the analytics tracker (no analytics service here): logs each hit it is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void send(Map<String, String> hit) {
        Log.i(GoogleAnalytics.TAG, "tracker " + Integer.toHexString(configResId) + " hit " + hit);
    }
}
