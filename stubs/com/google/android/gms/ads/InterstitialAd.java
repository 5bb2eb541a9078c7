// Stand-in for Google Mobile Ads' interstitial: there is no ad server, so no ad ever loads or shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "load " + adUnitId + ": no ad server, no ad");
    }

    /**
     * The listener is dropped, so its callbacks never run, unlike the real interstitial, which
     * reports load events to it.
     */
    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
