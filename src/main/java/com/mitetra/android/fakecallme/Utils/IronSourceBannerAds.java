/*
 * Manages one IronSource banner per instance. initUi removes any earlier banner, creates a new
 * one, adds it to the given frame and loads it for a placement; a listener then shows or hides the
 * frame depending on the load result. destroyAndDetachBanner undoes all of this.
 */
package com.mitetra.android.fakecallme.Utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerAds {
    private Activity activity;
    /**
     * Null whenever no banner is attached, which is how destroyAndDetachBanner knows to skip.
     */
    private IronSourceBannerLayout banner;

    public IronSourceBannerAds(Activity activity) {
        this.activity = activity;
    }

    // Puts a banner into the footer; the footer hides when no banner loads.
    public void initUi(FrameLayout bannerParentLayout, String placement) {
        // Clearing first stops repeated initUi calls from stacking several banners in the frame.
        destroyAndDetachBanner();
        banner = IronSource.createBanner(activity, ISBannerSize.BANNER);
        bannerParentLayout.addView(banner);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                bannerParentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                bannerParentLayout.setVisibility(View.GONE);
            }
        });
        IronSource.loadBanner(banner, placement);
    }

    public void destroyAndDetachBanner() {
        if (banner != null) {
            IronSource.destroyBanner(banner);
            ((FrameLayout) banner.getParent()).removeView(banner);
            // Reset to null so a second call does nothing.
            banner = null;
        }
    }
}
