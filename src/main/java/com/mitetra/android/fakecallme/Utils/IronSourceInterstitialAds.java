/*
 * All the work happens in the constructor. It registers a listener and starts an interstitial
 * load; a ready ad is shown only if showWhenReady was true. A failed load is ignored.
 */
package com.mitetra.android.fakecallme.Utils;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSourceInterstitialAds {

    // Loads an interstitial and, when showWhenReady, shows it as soon as it is ready.
    public IronSourceInterstitialAds(Activity activity, boolean showWhenReady) {
        // The listener is set on the IronSource class itself, not on this object.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                if (showWhenReady) {
                    IronSource.showInterstitial();
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
            }
        });
        IronSource.loadInterstitial();
    }
}
