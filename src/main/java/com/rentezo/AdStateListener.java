/*
 * Records ad events for its AdManager: a loaded ad stamps the preload time, and a closed ad stamps
 * the show time, then asks for the next ad.
 */
package com.rentezo;

import com.google.android.gms.ads.AdListener;

final class AdStateListener extends AdListener {

    final AdManager owner;

    AdStateListener(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdClosed() {
        this.owner.prefs.writeTimestamp(
            System.currentTimeMillis(),
            AdTimestampPrefs.SHOW_ADS_DATE_PREFS
        );
        this.owner.requestAd();
    }

    @Override
    public final void onAdLoaded() {
        this.owner.prefs.writeTimestamp(
            System.currentTimeMillis(),
            AdTimestampPrefs.PRELOAD_ADS_DATE_PREFS
        );
    }

}
