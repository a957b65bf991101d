// Stand-in for Google Mobile Ads' full-screen ad: never loaded; show() hands straight to onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Calls onAdClosed at once without showing anything; the real ad calls it only after a shown
     * ad is dismissed.
     */
    public void show() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
