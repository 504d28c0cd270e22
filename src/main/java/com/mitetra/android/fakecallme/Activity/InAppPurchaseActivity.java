/*
 * Shows a purchase screen offering one lifetime one-time product and three yearly subscriptions. A
 * BillingManager, with this activity as its listener, supplies the product details and runs the
 * purchase flows. A delayed main-thread task copies prices from the manager's product lists into
 * labels. Each buy button checks an ownership flag in the default SharedPreferences and then
 * either shows an already-owned toast or starts the purchase flow for its product ID.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.ProductDetails;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.billing.BillingManager;
import com.mitetra.android.fakecallme.Utils.billing.BillingUpdatesListener;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

import java.util.List;

/**
 * Registers itself as the BillingUpdatesListener of the BillingManager it creates, so billing
 * callbacks for this screen arrive on this instance.
 */
public class InAppPurchaseActivity extends BaseActivity implements BillingUpdatesListener {

    private String TAG = "BuyIAP";
    /**
     * Product ID of the one-time lifetime purchase; both the price lookup and the lifetime button
     * match on it, while its ownership flag is stored under the "smsSuccess" key.
     */
    public static final String ITEM_SKU_SMS = "com.mitetra.android.fakecallme.pro";

    public static final String SKU_REMOVEADS_SUBSCRIPTION = "com.mitetra.android.fakecallme.removeads.subscription";
    public static final String SKU_SHORTCUT_SUBSCRIPTION = "com.mitetra.android.fakecallme.shortcuts.subscription";
    public static final String SKU_YEARLY_GO_PRO = "com.mitetra.android.fakecallme.pro.subscription";

    /**
     * These three yearly product IDs are the ones the screen looks up prices for and hands to the
     * purchase flow.
     */
    public static final String SKU_REMOVEADS_SUBSCRIPTION_NEW = "com.mitetra.android.fakecallme.removeads.yearly.subscription";
    public static final String SKU_SHORTCUT_SUBSCRIPTION_NEW = "com.mitetra.android.fakecallme.shortcuts.yearly.subscription";
    public static final String SKU_YEARLY_GO_PRO_NEW = "com.mitetra.android.fakecallme.pro.yearly.subscription";

    private Toolbar toolbar;
    Button lifetimebuyGoPro;
    Button yearlyBuyGoPro;
    BillingManager billingManager;
    TextView tvYearlyGoProPrice;
    TextView tvYearlyShortcutPrice;
    TextView tvYearlyAdsPrice;
    TextView tvLifeTimePurchaseTime;
    Button yearlyBuyShortcut;
    Button yearlyBuyAds;
    /**
     * Holds the ownership flags; each key and its expected value must match exactly for an item to
     * count as owned.
     */
    private SharedPreferences _prefs;
    SharedPreferences.Editor editor;
    String removeAds;
    String shortcut;
    String goPro;
    String lifetimePurchase = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_in_app_purchase;
    }

    @Override
    protected void initComponents() {
        // Created first so the click listeners and the delayed price task both find a manager to
        // call.
        billingManager = new BillingManager(this, this);
        toolbar = findViewById(R.id.toolbar);
        lifetimebuyGoPro = findViewById(R.id.lifetime_puchase_btn);
        yearlyBuyGoPro = findViewById(R.id.yearly_go_pro_btn);
        tvYearlyGoProPrice = findViewById(R.id.yearly_go_pro_price);
        tvYearlyShortcutPrice = findViewById(R.id.yearly_shortcut_price);
        tvYearlyAdsPrice = findViewById(R.id.yearly_removeads_price);
        tvLifeTimePurchaseTime = findViewById(R.id.lifetime_puchase_price);
        yearlyBuyShortcut = findViewById(R.id.yearly_shortcut_btn);
        yearlyBuyAds = findViewById(R.id.yearly_removeads_btn);
        _prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = _prefs.edit();
        // Initial cached flags, with an empty string meaning no value stored; each click listener
        // reads its key again before deciding.
        removeAds = _prefs.getString("yearlyRemoveAds", "");
        shortcut = _prefs.getString("yearlyShortcut", "");
        goPro = _prefs.getString("yearlyGoPro", "");
        lifetimePurchase = _prefs.getString("smsSuccess", "");
        // Must come after the findViewById calls above, since it attaches listeners to those
        // buttons.
        initView();
    }

    @Override
    protected void prepareView() {
        // Relies on toolbar having been looked up in initComponents.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        toolbar.setTitle(getString(R.string.go_pro));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // Fill in prices shortly after start, once the billing manager has loaded product details
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the entry whose ID equals ITEM_SKU_SMS is used; its one-time price gets a
                // suffix, so "$9.99" shows as "$9.99/Lifetime".
                List<ProductDetails> inappDetailList = billingManager.getInAppSkuDetails();
                for (ProductDetails productDetailsInApp : inappDetailList) {
                    if (productDetailsInApp.getProductId().equals(ITEM_SKU_SMS)) {
                        tvLifeTimePurchaseTime.setText(productDetailsInApp.getOneTimePurchaseOfferDetails().getFormattedPrice() + "/Lifetime");
                    }
                }
                List<ProductDetails> skuDetailList = billingManager.getSubSkuDetails();
                for (ProductDetails productDetailsSub : skuDetailList) {
                    // Null entries are skipped. For the rest, the price comes from the first
                    // offer's first pricing phase, so "$2.99" shows as "$2.99/Yr"; product IDs not
                    // listed leave every label untouched.
                    if (productDetailsSub != null) {
                        if (productDetailsSub.getProductId().equals(SKU_YEARLY_GO_PRO_NEW)) {
                            tvYearlyGoProPrice.setText(productDetailsSub.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/Yr");
                        } else if (productDetailsSub.getProductId().equals(SKU_SHORTCUT_SUBSCRIPTION_NEW)) {
                            tvYearlyShortcutPrice.setText(productDetailsSub.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/Yr");
                        } else if (productDetailsSub.getProductId().equals(SKU_REMOVEADS_SUBSCRIPTION_NEW)) {
                            tvYearlyAdsPrice.setText(productDetailsSub.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/Yr");
                        }
                    }
                }
            }
        }, 500);
    }

    private void initView() {
        yearlyBuyAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries already owned purchases, then re-reads the flag instead of using the
                // cached field, so a value stored after the screen opened is seen. Only the exact
                // value "removeAdsYearly" counts as owned; anything else, including the empty
                // default, starts the remove-ads subscription purchase.
                billingManager.alreadyOwnedPurchases();
                removeAds = _prefs.getString("yearlyRemoveAds", "");
                if ("removeAdsYearly".equals(removeAds)) {
                    Toast.makeText(InAppPurchaseActivity.this, "remove ads purchased", Toast.LENGTH_SHORT).show();
                } else {
                    billingManager.initiatePurchaseFlow(InAppPurchaseActivity.this, SKU_REMOVEADS_SUBSCRIPTION_NEW);
                }

            }
        });

        yearlyBuyGoPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the remove-ads button: only "goProYearly" counts as owned,
                // otherwise the yearly go-pro purchase starts.
                billingManager.alreadyOwnedPurchases();
                goPro = _prefs.getString("yearlyGoPro", "");
                if ("goProYearly".equals(goPro)) {
                    Toast.makeText(InAppPurchaseActivity.this, "gopro purchased", Toast.LENGTH_SHORT).show();
                } else {
                    billingManager.initiatePurchaseFlow(InAppPurchaseActivity.this, SKU_YEARLY_GO_PRO_NEW);
                }

            }
        });

        yearlyBuyShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "shortcutYearly" counts as owned; otherwise the yearly shortcut
                // subscription purchase starts.
                billingManager.alreadyOwnedPurchases();
                shortcut = _prefs.getString("yearlyShortcut", "");
                if ("shortcutYearly".equals(shortcut)) {
                    Toast.makeText(InAppPurchaseActivity.this, "shortcut purchased", Toast.LENGTH_SHORT).show();
                } else {
                    billingManager.initiatePurchaseFlow(InAppPurchaseActivity.this, SKU_SHORTCUT_SUBSCRIPTION_NEW);
                }

            }
        });
        lifetimebuyGoPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lifetime flag uses the "smsSuccess" key with the value "success"; any other
                // value starts the one-time purchase of ITEM_SKU_SMS.
                billingManager.alreadyOwnedPurchases();
                lifetimePurchase = _prefs.getString("smsSuccess", "");
                if ("success".equals(lifetimePurchase)) {
                    Toast.makeText(InAppPurchaseActivity.this, "lifetime gopro purchased", Toast.LENGTH_SHORT).show();
                } else {
                    billingManager.initiatePurchaseFlow(InAppPurchaseActivity.this, ITEM_SKU_SMS);
                }
            }
        });
    }

    @Override
    protected void setActionListener() {
        // The back arrow set in prepareView closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the base class unchanged; this screen does not handle them itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is created once per activity in initComponents, so it is torn down here
        // along with the activity.
        billingManager.destroy();
    }

    /**
     * Listener callbacks are accepted without changing the screen or showing a message.
     */
    @Override
    public void onBillingError(String error) {
    }

    @Override
    public void onPurchaseSuccess(String sku) {
    }
}
