// Stand-in for Google Mobile Ads' ad listener.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the real listener also has callbacks such as onAdClosed and
 * onAdFailedToLoad.
 */
public class AdListener {
    public void onAdLoaded() {
    }
}
