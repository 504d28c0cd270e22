/*
 * Shows a grid of incoming-call screen styles, each a drawable paired with a localized title, and
 * returns the tapped one's position and title to the calling activity. initComponents builds the
 * Images and Titles arrays, reads the purchase flags from default shared preferences and binds the
 * adapter. prepareView and onResume then use those flags to decide whether the banner is shown.
 * When no flag matches, prepareView also initializes Mobile Ads, starts loading an interstitial
 * and shows it five seconds later if the load has finished by then.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mitetra.android.fakecallme.Adapter.GridViewAdapter;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Banneradds;
import com.mitetra.android.fakecallme.Utils.FirebaseAnalyticsEvent;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

public class SelectPhoneThemeActivity extends BaseActivity {
    Toolbar toolbar;
    GridView simpleGrid;
    AdView adView;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private InterstitialAd interstitialAds;
    /**
     * Drawables shown in the grid, index-aligned with Titles. Both hold 37 entries and a tapped
     * position indexes both, so an entry added or moved here must be added or moved at the same
     * index in Titles. The position itself is returned to the caller, so reordering also changes
     * what each returned index means.
     */
    int[] Images = {
            R.drawable.coming_call_whatsapp_new,
            R.drawable.coming_call_moto_g,
            R.drawable.coming_call_xiaomi,
            R.drawable.coming_call_mi,
            R.drawable.coming_call_xiaomi_a1,
            R.drawable.coming_call_miui11,
            R.drawable.coming_call_samsung,
            R.drawable.coming_call_m40,
            R.drawable.coming_call_vivo,
            R.drawable.coming_call_vivos1,
            R.drawable.coming_call_oppo_k1,
            R.drawable.coming_call_oppo,
            R.drawable.coming_call_oppo_f3,
            R.drawable.coming_call_sony,
            R.drawable.coming_call_sonyxperia,
            R.drawable.coming_call_lenovo,
            R.drawable.coming_call_lenovok5,
            R.drawable.coming_call_one_plus,
            R.drawable.coming_call_onepluse_nord,
            R.drawable.ss_6t,
            R.drawable.ss_7t,
            R.drawable.coming_call_asus,
            R.drawable.coming_call_lg,
            R.drawable.coming_call_lg_v40,
            R.drawable.coming_call_huawei,
            R.drawable.coming_call_huawei_p20,
            R.drawable.coming_call_huawei_mate_20_pro,
            R.drawable.coming_call_nokia_5,
            R.drawable.coming_call_nokia_6,
            R.drawable.coming_call_coolpad,
            R.drawable.coming_call_iphone,
            R.drawable.coming_call_iphone14,
            R.drawable.coming_call_google_pixel3,
            R.drawable.coming_call_realme,
            R.drawable.coming_call_realme,
            R.drawable.coming_call_realme7,
            R.drawable.coming_call_whatsapp
    };

    /**
     * Filled in initComponents rather than at declaration because getResources needs the created
     * activity. It stays null until then, and the click listener reads it by position.
     */
    String[] Titles;
    /**
     * Raw preference strings compared against fixed markers in prepareView and onResume; the empty
     * defaults match no marker, so ads are shown.
     */
    private String success = "";
    private String yearlyRemoveAds = "";
    private String yearlyGoPro = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_select_phone_theme;
    }

    @Override
    protected void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        simpleGrid = findViewById(R.id.simpleGridView); // init GridView
        adView = findViewById(R.id.adview);

        Titles = new String[]{
                getResources().getString(R.string.Whatsapp_new),
                getResources().getString(R.string.Motorola),
                getResources().getString(R.string.Xiaomi),
                getResources().getString(R.string.Miui_10),
                getResources().getString(R.string.Xiaomi_A1),
                getResources().getString(R.string.miui_11),
                getResources().getString(R.string.Samsung),
                getResources().getString(R.string.Samsung_galaxy_m40),
                getResources().getString(R.string.Vivo),
                getResources().getString(R.string.VivoS1),
                getResources().getString(R.string.oppo_k1),
                getResources().getString(R.string.Oppo),
                getResources().getString(R.string.OppoF3),
                getResources().getString(R.string.Sony),
                getResources().getString(R.string.Sony_Xperia),
                getResources().getString(R.string.Lenovo),
                getResources().getString(R.string.Lenovo_Vibe_k5_plus),
                getResources().getString(R.string.Oneplus),
                getResources().getString(R.string.OneplusNord),
                getResources().getString(R.string.Oneplus6t),
                getResources().getString(R.string.Oneplus7t),
                getResources().getString(R.string.Asus),
                getResources().getString(R.string.LG),
                getResources().getString(R.string.LG_V40_ThinQ),
                getResources().getString(R.string.Huawei),
                getResources().getString(R.string.Huawei_P20_Pro),
                getResources().getString(R.string.Huawei_mate_20_Pro),
                getResources().getString(R.string.Nokia_5_plus),
                getResources().getString(R.string.Nokia_6_plus),
                getResources().getString(R.string.Coolpad),
                getResources().getString(R.string.iPhone),
                getResources().getString(R.string.ios14),
                getResources().getString(R.string.Google_Pixel_3),
                getResources().getString(R.string.Realme_C2),
                getResources().getString(R.string.Realme_6),
                getResources().getString(R.string.Realme_7),
                getResources().getString(R.string.Whatsapp)
        };
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // Only the exact stored values checked in prepareView hide ads: smsSuccess is compared
        // ignoring case, and the two yearly keys are compared case-sensitively.
        success = preferences.getString("smsSuccess", "");
        yearlyRemoveAds = preferences.getString("yearlyRemoveAds", "");
        yearlyGoPro = preferences.getString("yearlyGoPro", "");

        // Built only after Titles is filled, since creating it earlier would hand the adapter a
        // null titles array.
        GridViewAdapter customAdapter = new GridViewAdapter(this, Images, Titles);
        simpleGrid.setAdapter(customAdapter);


    }

    @Override
    protected void prepareView() {
        toolbar.setTitle(R.string.selectTheme);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);


        // Any one of the three markers is enough to hide the banner and skip all interstitial
        // work. For example, smsSuccess stored as "SUCCESS" hides ads, while yearlyRemoveAds
        // stored as "removeadsyearly" does not, because that key is compared with equals.
        if (("success".equalsIgnoreCase(success)) || ("removeAdsYearly".equals(yearlyRemoveAds)) || ("goProYearly".equals(yearlyGoPro))) {
            adView.setVisibility(View.GONE);

        } else {
            prepareAd();
            adView.setVisibility(View.VISIBLE);
            BannerAdds();
            // Runs showInterstitial on the main thread after 5000 ms. If the load has not finished
            // by then, interstitialAds is still null and nothing is shown, with no later retry.
            new Handler().postDelayed(this::showInterstitial, 5000);
        }
    }

    public void prepareAd() {
        // The completion listener is empty, so the interstitial load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,
                getString(R.string.admob_ad_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Keeps the loaded ad in the field that showInterstitial checks; the
                        // callback set next clears it so a dismissed or failed ad is not shown
                        // again.
                        interstitialAds = interstitialAd;
                        interstitialAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAds = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAds = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Logs the load error message and leaves the field null, so the delayed
                        // showInterstitial call does nothing.
                        Log.i("TAG", loadAdError.getMessage());
                        interstitialAds = null;
                    }

                });
    }


    @Override
    protected void setActionListener() {
        simpleGrid.setOnItemClickListener((parent, view, position, id) -> {
            // Builds the analytics event name from the tapped title, removing plain spaces and
            // lowercasing in the default locale; a title such as "Moto G" gives
            // select_motog_theme.
            FirebaseAnalyticsEvent.addEvent(SelectPhoneThemeActivity.this, "select_theme", "select_" + Titles[position].replaceAll(" ", "").toLowerCase() + "_theme", "select_theme");
            Intent data = new Intent();
            // The caller receives the grid position under "result" and the displayed title under
            // "title"; finish right after setResult delivers them.
            data.putExtra("result", position);
            data.putExtra("title", Titles[position]);
            setResult(RESULT_OK, data);
            finish();

        });


        toolbar.setNavigationOnClickListener(view -> finish());

    }



    private void BannerAdds() {


        new Banneradds(adView);
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
        // Only smsSuccess is read again on resume, so a change to it made while this screen was
        // paused can hide or show the banner. The two yearly values keep what initComponents read.
        success = preferences.getString("smsSuccess", "");
        if (("success".equalsIgnoreCase(success)) || ("removeAdsYearly".equals(yearlyRemoveAds)) || ("goProYearly".equals(yearlyGoPro))) {
            adView.setVisibility(View.GONE);

        } else {
            adView.setVisibility(View.VISIBLE);
            // Banner setup runs again on every resume when ads are shown, in addition to the call
            // in prepareView; no interstitial is loaded or shown here.
            BannerAdds();
        }
    }


    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    private void showInterstitial() {
        // The null check covers both an ad that has not loaded yet and one already shown or failed
        // to show, since those callbacks reset the field to null.
        if (interstitialAds != null) {
            // Show the ad if it's ready.
            interstitialAds.show(SelectPhoneThemeActivity.this);
        }
    }
}
