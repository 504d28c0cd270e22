// Stand-in for the AdMob AdListener (the SDK is not served).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
    public void onAdLoaded() {}
}
