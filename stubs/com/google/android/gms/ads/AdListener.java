// Stand-in for the Google Mobile Ads SDK's AdListener (not served by any registry here): told when
// an ad has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
