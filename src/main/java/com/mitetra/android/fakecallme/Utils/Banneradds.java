/*
 * Wraps one AdView from the Google Mobile Ads library. The constructor requests a banner at once,
 * then attaches a listener that shows the view when an ad loads and hides it with GONE when
 * loading fails, so a failed banner takes no layout space.
 */
package com.mitetra.android.fakecallme.Utils;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class Banneradds {
    private AdView adView;


    public Banneradds(AdView adView){
        this.adView = adView;
        Baaneraddsload();
        BannerAddsActionListener();
    }

    public void Baaneraddsload(){
        try {

            AdRequest adRequest = new AdRequest.Builder().build();
            // Any exception from building or loading the request is printed and swallowed, leaving
            // the view's visibility as it was.
            adView.loadAd(adRequest);
        }catch (Exception e){e.printStackTrace();}
    }
    public void BannerAddsActionListener() {

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

    }
}
