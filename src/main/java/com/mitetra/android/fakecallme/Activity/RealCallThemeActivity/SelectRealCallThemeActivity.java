/*
 * Shows five caller-screen themes in a grid and asks the user to confirm a tap in a dialog. The
 * chosen index and title are returned to the caller through setResult, and the activity finishes.
 * Images and Titles are parallel arrays indexed by grid position. Banner and interstitial ads are
 * set up unless any of three purchase markers in the default preferences matches. onResume shows
 * or hides the banner again and onPause tears it down. Every ad call is wrapped so that its
 * exceptions are swallowed.
 */
package com.mitetra.android.fakecallme.Activity.RealCallThemeActivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mitetra.android.fakecallme.Adapter.GridViewAdapter;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.FirebaseAnalyticsEvent;
import com.mitetra.android.fakecallme.Utils.IronSourceBannerAds;
import com.mitetra.android.fakecallme.Utils.IronSourceInterstitialAds;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

public class SelectRealCallThemeActivity extends BaseActivity {
    Toolbar toolbar;
    GridView simpleGrid;
    IronSourceBannerAds ironSourceBannerAds;
    IronSourceInterstitialAds ironSourceInterstitialAds;
    FrameLayout mBannerParentLayout;
    String[] Titles;
    private FirebaseAnalytics mFirebaseAnalytics;


    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Thumbnail drawables in grid order. The entry at index i must match Titles[i] and the index
     * the caller receives.
     */
    int [] Images = {R.drawable.coming_call_moto_g,
            R.drawable.coming_call_m40,
            R.drawable.coming_call_realme,
            R.drawable.coming_call_iphone,
            R.drawable.coming_call_iphone14};

    private int themePosition;
    /**
     * Purchase markers read from the default preferences. A matching value in any one of them
     * hides the ads.
     */
    private String success = "",yearlyRemoveAds = "",yearlyGoPro = "";;

    @Override
    protected int setLayout() {
        return R.layout.activity_select_phone_theme;
    }

    @Override
    protected void initComponents() {
        Toast.makeText(SelectRealCallThemeActivity.this,getResources().getString(R.string.pls_sel_thm),Toast.LENGTH_SHORT).show();
        // If the banner wrapper fails to construct, the field stays null. Later banner calls then
        // throw inside their own catches, and the screen just shows no ad.
        try{
            ironSourceBannerAds = new IronSourceBannerAds(this);
        }catch (Exception e){

        }
        mBannerParentLayout = (FrameLayout) findViewById(R.id.banner_footer);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        simpleGrid = (GridView) findViewById(R.id.simpleGridView); // init GridView
        // Same order and length as Images, five entries. The position passed to the dialog indexes
        // this array directly.
        Titles = new String[]{getResources().getString(R.string.Motorola),getResources().getString(R.string.Samsung_galaxy_m40),getResources().getString(R.string.Realme_6),getResources().getString(R.string.iPhone),getResources().getString(R.string.ios14)};
        preferences = PreferenceManager.getDefaultSharedPreferences(SelectRealCallThemeActivity.this);
        editor = preferences.edit();

        success = preferences.getString("smsSuccess", "");
        yearlyRemoveAds = preferences.getString("yearlyRemoveAds", "");
        yearlyGoPro = preferences.getString("yearlyGoPro", "");
        Log.e("main ads log", success);

        themePosition = preferences.getInt("real_theme_result", 0);
        Log.e("Image position:-", String.valueOf(themePosition));

        // Create an object of CustomAdapter and set Adapter to GirdView
        GridViewAdapter customAdapter = new GridViewAdapter(SelectRealCallThemeActivity.this, Images,Titles,true);
        simpleGrid.setAdapter(customAdapter);
    }

    @Override
    protected void prepareView() {
        toolbar.setTitle(R.string.selectTheme);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        System.out.println("select thme : " +success+"  "+yearlyRemoveAds+"  "+yearlyGoPro);
        // Checks the three markers. "success" is compared ignoring case, while the yearly markers
        // must match exactly.
        if("success".equalsIgnoreCase(success) || "removeAdsYearly".equals(yearlyRemoveAds) ||  "goProYearly".equals(yearlyGoPro)){
            mBannerParentLayout.setVisibility(View.GONE);

        }else{
            // The interstitial is prepared once, here. onResume only reinitialises the banner.
            prepareAd();
            mBannerParentLayout.setVisibility(View.VISIBLE);
            BannerAdds();
        }
    }
    public void prepareAd() {
        //IronSource
        try{
            ironSourceInterstitialAds = new IronSourceInterstitialAds(SelectRealCallThemeActivity.this, true);
        }catch (Exception e){

        }
    }
    private void BannerAdds(){
        //IronSource
        try{
            // Places the banner in the footer layout. It is called again on each resume after
            // onPause has destroyed it.
            ironSourceBannerAds.initUi(mBannerParentLayout,"");
        }
        catch (Exception e){

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only smsSuccess is re-read on resume. The two yearly markers keep the values loaded in
        // initComponents.
        success = preferences.getString("smsSuccess", "");
        if(!"success".equalsIgnoreCase(success) && !"removeAdsYearly".equals(yearlyRemoveAds) && !"goProYearly".equals(yearlyGoPro)){
            mBannerParentLayout.setVisibility(View.VISIBLE);
            BannerAdds();
        }else{
            mBannerParentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Destroys and detaches the banner whenever the screen leaves the foreground. onResume
            // builds it again unless the user has paid.
            ironSourceBannerAds.destroyAndDetachBanner();
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void setActionListener() {
        simpleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is passed on unchanged, so it doubles as an index into Titles
                // and Images.
                openSelectedThemDialog(i);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows a confirmation dialog for one theme. The dialog cannot be cancelled with back or an
     * outside tap, so the set button is its only exit.
     */
    private void openSelectedThemDialog(int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_when_set_theme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button btnSetTheme = dialog.findViewById(R.id.btn_dialog_set_theme);
        TextView dialog_text = dialog.findViewById(R.id.tv_set_theme_dialog_text);
        TextView set_theme_text = dialog.findViewById(R.id.tv_selected_theme_text);
        dialog_text.setText(Titles[position]);

        btnSetTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The analytics label is built from the lower-cased title. For example, a title
                // "Abc" gives "select_abc_theme".
                FirebaseAnalyticsEvent.addEvent(SelectRealCallThemeActivity.this,"select_theme","select_"+Titles[position].toLowerCase()+"_theme","select_theme");
                Intent intent = new Intent();
                // These extras are read by the PICK_THEME case in RequiredPermissionActivity: the
                // position under "result" and the title under "title".
                intent.putExtra("result", position);
                intent.putExtra("title", Titles[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        dialog.show();
    }

    private void showInterstitial() {
    }
}
