package com.lorrono.lovelockscreen.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an interstitial ad and shows it when asked; with showWhenLoaded it shows itself as soon as
 * it has loaded (the lock services, which only call load()).
 */
public class AdMobInterstitialHelper {
    // Google's published test unit for interstitials.
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private final InterstitialAd interstitialAd;

    public AdMobInterstitialHelper(Context context) {
        this(context, false);
    }

    public AdMobInterstitialHelper(Context context, final boolean showWhenLoaded) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showWhenLoaded) {
                    interstitialAd.show();
                }
            }
        });
    }

    public void load() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void show() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
