// Stand-in for the IronSource SDK entry point (the SDK is not served): it loads no ad and reports the failure.
package com.ironsource.mediationsdk;

import android.app.Activity;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    private static InterstitialListener interstitialListener;

    public static void init(Activity activity, String appKey) {}

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) { return new IronSourceBannerLayout(activity); }

    public static void loadBanner(IronSourceBannerLayout banner, String placement) { banner.listener.onBannerAdLoadFailed(new IronSourceError()); }

    public static void destroyBanner(IronSourceBannerLayout banner) {}

    public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }

    public static void loadInterstitial() { interstitialListener.onInterstitialAdLoadFailed(new IronSourceError()); }

    public static void showInterstitial() {}
}
