/*
 * Owns one interstitial ad and decides when to load and show it, from times kept in
 * AdTimestampPrefs. AdStateListener reports back: a load stamps the preload time, and a close
 * stamps the show time and requests the next ad. preloadIfDue requests an ad only when the preload
 * interval has passed and no ad is loading or loaded. showIfReady shows a loaded ad only when the
 * show interval is due.
 */
package com.rentezo;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdManager {

    /**
     * Package-private so that AdStateListener can write timestamps through it.
     */
    AdTimestampPrefs prefs;

    private InterstitialAd interstitialAd;
    private AdListener adListener;

    public AdManager(Context pContext) {
        this.adListener = new AdStateListener(this);

        this.interstitialAd = new InterstitialAd(pContext);
        this.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        this.interstitialAd.setAdListener(this.adListener);

        this.prefs = new AdTimestampPrefs(pContext);
    }

    public final void requestAd() {
        AdRequest adRequest = new AdRequest.Builder()
            .build();

        this.interstitialAd.loadAd(adRequest);
    }

    public final void preloadIfDue() {
        boolean adDue = (
            this.prefs.isPreloadDue()
            && !this.interstitialAd.isLoading()
            && !this.interstitialAd.isLoaded()
        );
        if (adDue) {
            requestAd();
        }
    }

    public final void showIfReady() {
        boolean adReady = (
            this.interstitialAd.isLoaded()
            && this.prefs.isShowAdDue()
        );
        if (adReady) {
            this.interstitialAd.show();
        }
    }
}
