package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads: the ad callbacks, empty until overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
