/*
 * Full-screen popup that shows one of four banners, chosen by the gameZopBannerCount extra, and
 * opens the matching destination when the banner is tapped. Choosing a banner also stores the next
 * index in the rotation 1→2→3→4→1 under the gamezop_banner_count preference. The close button and
 * the back key both finish with a slide-out transition.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.AppUtils;
import com.mitetra.android.fakecallme.Utils.Pref;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

public class GameZopProductActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivClose;
    ImageView ivGameZopProductView;
    Intent intent;
    int gameZopBannerCount;

    @Override
    protected int setLayout() {
        // requestWindowFeature only takes effect before the content view is set. The two layout
        // flags let the window extend over the whole screen, including the system bar areas.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        return R.layout.gamezop_product_popup_view;
    }

    @Override
    protected void initComponents() {
        ivClose = findViewById(R.id.iv_close);
        ivGameZopProductView = findViewById(R.id.iv_gamezop_product);
        intent = getIntent();
        // A missing extra defaults to 1. Any value outside 1–4 leaves the preference and the
        // background unchanged and makes banner taps do nothing.
        gameZopBannerCount = intent.getIntExtra("gameZopBannerCount", 1);
        if (gameZopBannerCount == 1) {
            // Example: showing banner 1 stores 2, so the next launch that passes the stored value
            // shows banner 2.
            Pref.setValue(this, "gamezop_banner_count", 2);
            ivGameZopProductView.setBackgroundResource(R.drawable.game);
        } else if (gameZopBannerCount == 2) {
            Pref.setValue(this, "gamezop_banner_count", 3);
            ivGameZopProductView.setBackgroundResource(R.drawable.quiz);
        } else if (gameZopBannerCount == 3) {
            Pref.setValue(this, "gamezop_banner_count", 4);
            ivGameZopProductView.setBackgroundResource(R.drawable.cricket);
        } else if (gameZopBannerCount == 4) {
            Pref.setValue(this, "gamezop_banner_count", 1);
            ivGameZopProductView.setBackgroundResource(R.drawable.full_screen_astrology_banner);
        }
    }

    @Override
    protected void prepareView() {

    }

    @Override
    protected void setActionListener() {
        ivClose.setOnClickListener(this);
        ivGameZopProductView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

    /**
     * One listener serves both views, chosen by view id; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else if (id == R.id.iv_gamezop_product) {
            // Uses the same index as initComponents, and nothing changes it in between, so a tap
            // opens the destination that matches the banner shown.
            if (gameZopBannerCount == 1) {
                AppUtils.playGame(this);
            } else if (gameZopBannerCount == 2) {
                AppUtils.playQuiz(this);
            } else if (gameZopBannerCount == 3) {
                AppUtils.cricket(this);
            } else if (gameZopBannerCount == 4) {
                AppUtils.astrology(this);
            }
        }
    }
}
