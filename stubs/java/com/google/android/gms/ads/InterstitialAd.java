// Stand-in for the ad service's full-screen ad (no ad service here): a load completes at once,
// and show() shows nothing, closes the ad and leaves it unloaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // Throws when no listener is set, unlike the real ad.
        listener.onAdLoaded();
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onAdClosed();
    }
}
