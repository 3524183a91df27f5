// Stand-in for the ad service's listener (no ad service here): the callbacks AdManager uses.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
