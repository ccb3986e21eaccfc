// Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served by any registry here): with no
// network, loadAd loads at once and tells the listener; show() uses up the loaded ad and shows
// nothing on screen, only logging the showing under the tag "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Unlike the SDK's, this needs no ad unit ID set first.
     */
    public void loadAd(AdRequest request) {
        mLoaded = true;
        if (mAdListener != null) {
            mAdListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        Log.i("Ads", "Interstitial shown: " + mAdUnitId);
    }
}
