/*
 * Shows three game entries in a RecyclerView under a toolbar with a back arrow, plus a banner ad
 * unless one of three stored preference values says ads are removed. initComponents opens the
 * default preferences and binds views. prepareView reads the flags, sets up the toolbar and the
 * ad, then fills the list. setActionListener makes the back arrow close the screen.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.mitetra.android.fakecallme.Adapter.GameZopProductListAdapter;
import com.mitetra.android.fakecallme.Model.GameZopList;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Banneradds;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GameZopListActivity extends BaseActivity {

    RecyclerView rvGameZopProductList;
    GameZopProductListAdapter gameZopProductListAdapter;
    List<GameZopList> gameZopProductList;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    Toolbar toolbar;
    /**
     * Empty defaults, so a preference that was never stored fails the matching check below and
     * leaves the ad visible.
     */
    String success = "", yearlyRemoveAds = "", yearlyGoPro = "";
    AdView adView;

    @Override
    protected int setLayout() {
        return R.layout.activity_gamezop_list;
    }

    @Override
    protected void initComponents() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        rvGameZopProductList = findViewById(R.id.rv_gameZop_product_list);
        toolbar = findViewById(R.id.toolbar);
        adView = findViewById(R.id.adview);
    }

    @Override
    protected void prepareView() {
        success = prefs.getString("smsSuccess", "");
        yearlyRemoveAds = prefs.getString("yearlyRemoveAds", "");
        yearlyGoPro = prefs.getString("yearlyGoPro", "");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        toolbar.setTitle(getString(R.string.gamezop));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // smsSuccess is compared ignoring case and the other two exactly; a match on any one hides
        // the banner, and only three misses show it.
        if (!"success".equalsIgnoreCase(success) && !"removeAdsYearly".equals(yearlyRemoveAds) && !"goProYearly".equals(yearlyGoPro)) {
            adView.setVisibility(View.VISIBLE);
            // The Banneradds instance is not kept; it is given the view it works on.
            new Banneradds(adView);

        } else {
            adView.setVisibility(View.GONE);
        }
        // The list scrolls vertically, with no paging or grid.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvGameZopProductList.setLayoutManager(linearLayoutManager);
        gameZopProductListAdapter = new GameZopProductListAdapter(this, getGameZopProductData());
        rvGameZopProductList.setAdapter(gameZopProductListAdapter);
    }

    @Override
    protected void setActionListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Rebuilds the gameZopProductList field on each call with three entries in fixed order, each
     * pairing a drawable with a localized name; the adapter gets this same list.
     */
    private List<GameZopList> getGameZopProductData() {

        gameZopProductList = new ArrayList<>();

        GameZopList gameZopList = new GameZopList();
        gameZopList.setGameZopProductImage(R.drawable.gamezop_game);
        gameZopList.setGameZopProductName(getString(R.string.gameZopGame));
        gameZopProductList.add(gameZopList);

        GameZopList gameZopList1 = new GameZopList();
        gameZopList1.setGameZopProductImage(R.drawable.gamezop_quiz);
        gameZopList1.setGameZopProductName(getString(R.string.gameZopQuiz));
        gameZopProductList.add(gameZopList1);

        GameZopList gameZopList2 = new GameZopList();
        gameZopList2.setGameZopProductImage(R.drawable.gamezop_cricket);
        gameZopList2.setGameZopProductName(getString(R.string.cricket));
        gameZopProductList.add(gameZopList2);

        return gameZopProductList;
    }
}
