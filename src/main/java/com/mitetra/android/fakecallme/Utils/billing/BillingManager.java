/*
 * Connects to the Play Billing client on construction, then loads product details for the
 * subscription and in-app IDs from BillingConstants, queries owned purchases and acknowledges
 * unacknowledged ones. Entitlements live as string flags in the default SharedPreferences, written
 * when a new purchase arrives through onPurchasesUpdated and by a restore pass after every
 * successful connection. Requests go through executeServiceRequest, which runs them at once while
 * isServiceConnected is true and otherwise connects first. initiatePurchaseFlow only finds a
 * product once the asynchronous detail queries have filled the cached lists, and outcomes reach
 * the caller through BillingUpdatesListener.
 */
package com.mitetra.android.fakecallme.Utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.google.common.collect.ImmutableList;
import com.mitetra.android.fakecallme.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = BillingManager.class.getCanonicalName();
    /**
     * Receives each purchase passed to handlePurchase; entries are only appended, never removed,
     * for the life of the manager.
     */
    private final List<Purchase> myPurchasesResultList = new ArrayList<>();
    /**
     * Product details cached for initiatePurchaseFlow to search by ID. querySkuDetails clears both
     * lists before refilling them, but getSubSkuDetails and getInAppSkuDetails append without
     * clearing, so repeated calls can leave duplicate entries; lookups take the first match, so
     * duplicates do not change which product launches.
     */
    List<ProductDetails> mSkuDetailsInAppList = new ArrayList<>();
    List<ProductDetails> mSkuDetailsSubsList = new ArrayList<>();
    SharedPreferences.Editor editor;
    private SharedPreferences _prefs;
    private BillingClient myBillingClient;
    private Context context;
    private BillingUpdatesListener billingUpdatesListener;
    /**
     * Set true only when setup returns OK and false when the service disconnects;
     * executeServiceRequest reads it, not isReady, to decide whether to connect first.
     */
    private boolean isServiceConnected;
    /**
     * Purchase tokens already handed to consumeAsync, created lazily on first use; tokens are
     * never removed, so a token is sent for consumption at most once per manager even if the
     * consume call fails.
     */
    private Set<String> tokensToBeConsumed;
    /**
     * Read by the getters ending in Fun; this class only ever assigns them the empty string, while
     * purchase state is recorded in SharedPreferences keys instead.
     */
    String isYearlyShortcut = "";
    String isYearlyRemoveAds = "";
    String isYearlyGoPro = "";
    String isLifetime = "";
    String isDialerSubs = "";

    /**
     * Takes the listener that receives purchase successes and billing errors; the work started
     * here finishes asynchronously, so the product lists are still empty when the constructor
     * returns.
     */
    public BillingManager(Context context, final BillingUpdatesListener updatesListener) {
        this.context = context;
        this.billingUpdatesListener = updatesListener;
        Log.e(TAG, "Creating Billing client.");

        _prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = _prefs.edit();
        // purchaseEditor is declared further down but is a field, so it is assigned here before
        // any billing callback can use it; it is one editor shared by the restore and
        // subscription-verification callbacks.
        purchaseEditor = _prefs.edit();

        // setListener(this) routes every purchase-flow result to onPurchasesUpdated.
        myBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this).build();
        // Starting the connection here means product details and the restore pass run without any
        // further call from the owner.
        connectToPlayBillingService();

        isYearlyShortcut = "";
        isYearlyRemoveAds = "";
        isYearlyGoPro = "";
        isLifetime = "";
        isDialerSubs = "";

    }

    private void connectToPlayBillingService() {
        Log.e(TAG, "connectToPlayBillingService");
        // Does nothing if the client already reports ready, so the three steps below run only for
        // a connection this call starts.
        if (!myBillingClient.isReady()) {

            // The runnable runs inside onBillingSetupFinished only on an OK result, and before the
            // restore queries that startServiceConnection issues itself, so owned purchases are
            // queried more than once per connection.
            startServiceConnection(() -> {
                Log.e(TAG, "Setup successful. Querying inventory.");
                querySkuDetails();
                queryPurchasesAsync();
                alreadyOwnedPurchases();
            });

        }
    }

    /**
     * Queries owned in-app purchases and, when supported, subscriptions, keeping those that are
     * purchased but not yet acknowledged. It runs through executeServiceRequest, so it connects
     * first if needed; the result callbacks fire later, on the client's schedule.
     */
    private void queryPurchasesAsync() {
        executeServiceRequest(() -> {
            final List<Purchase> purchases = new ArrayList<>();
            myBillingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.SkuType.INAPP)
                            .build(),
                    (billingResult, list) -> {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : list) {
                                // Pending purchases and ones already acknowledged are skipped.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                    purchases.add(purchase);
                                }
                            }
                        }
                    }

            );


            // When subscriptions are unsupported only the in-app query runs, and
            // areSubscriptionsSupported also sends onBillingError to the listener.
            if (areSubscriptionsSupported()) {
                myBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.SkuType.SUBS)
                                .build(),
                        (billingResult, list) -> {
                            int responseCode = billingResult.getResponseCode();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                for (Purchase purchase : list) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                        purchases.add(purchase);
                                    }
                                }
                            }
                        }

                );
            }
        });
    }

    /**
     * Handles a batch from onPurchasesUpdated in two passes: first each PURCHASED item updates
     * flags via handlePurchase and each PENDING one is only logged, then an acknowledge request is
     * sent for every purchase in the batch whatever its state. Any other state gets no flag and no
     * log.
     */
    private void processPurchases(List<Purchase> purchases) {
        if (purchases.size() > 0) {
            Log.e(TAG, "purchase list size: " + purchases.size());
        }
        for (final Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                handlePurchase(purchase);

            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Log.e(TAG, "Received a pending purchase of SKU: " + purchase.getSkus());
            }
        }
        for (Purchase purchase : purchases)
            acknowledgeNonConsumablePurchasesAsync(purchase);
    }

    /**
     * Acknowledges a purchase by its token through executeServiceRequest, connecting first if
     * needed; the response is only logged, so a failed acknowledgement is not retried here.
     */
    private void acknowledgeNonConsumablePurchasesAsync(final Purchase nonConsumables) {
        executeServiceRequest(() -> {

            final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(nonConsumables.getPurchaseToken())
                    .build();
            myBillingClient.acknowledgePurchase(params, billingResult -> {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "onAcknowledgePurchaseResponse: " + responseCode);
                } else {
                    Log.e(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getDebugMessage());
                }
            });

        });
    }

    /**
     * Client callback after a billing flow or other purchase update. Only OK with a non-null list
     * is processed; USER_CANCELED and all other codes go to logErrorType alike. An OK result with
     * a null list also reaches logErrorType, which then logs its OK message.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            logErrorType(billingResult);
        } else {
            logErrorType(billingResult);
        }
    }

    /**
     * A single editor reused across callbacks: puts stay staged in it until the next apply or
     * commit on it, which writes everything staged so far, including puts made without their own
     * apply.
     */
    SharedPreferences.Editor purchaseEditor;

    /**
     * Maps a new purchase to a preference flag and notifies the listener. The key is built by
     * printing the getSkus() list and stripping the brackets: a list holding one ID p prints as
     * [p] and becomes p, while a purchase with two IDs prints as [a, b], becomes a, b and matches
     * no branch.
     */
    private void handlePurchase(Purchase purchase) {
        Log.e("Print ", "Got a purchase: " + purchase.getProducts().get(0) + "  sku name : " + purchase.getSkus());

        String st1 = String.valueOf(purchase.getSkus());
        String replacedStr = st1.replaceAll("\\[", "");
        replacedStr = replacedStr.replaceAll("]", "");

        // Only these four IDs set a flag and call onPurchaseSuccess; any other product, including
        // the non-yearly subscription IDs that the restore pass accepts, is just recorded in
        // myPurchasesResultList.
        if (replacedStr.equals("com.mitetra.android.fakecallme.pro")) {
            _prefs.edit().putString("smsSuccess", "success").apply();
            billingUpdatesListener.onPurchaseSuccess(replacedStr);

        } else if (replacedStr.equals("com.mitetra.android.fakecallme.removeads.yearly.subscription")) {
            _prefs.edit().putString("yearlyRemoveAds", "removeAdsYearly").apply();
            billingUpdatesListener.onPurchaseSuccess(replacedStr);

        } else if (replacedStr.equals("com.mitetra.android.fakecallme.shortcuts.yearly.subscription")) {
            _prefs.edit().putString("yearlyShortcut", "shortcutYearly").apply();
            billingUpdatesListener.onPurchaseSuccess(replacedStr);

        } else if (replacedStr.equals("com.mitetra.android.fakecallme.pro.yearly.subscription")) {
            _prefs.edit().putString("yearlyGoPro", "goProYearly").apply();
            billingUpdatesListener.onPurchaseSuccess(replacedStr);

        }

        _prefs.edit().commit();
        myPurchasesResultList.add(purchase);
    }

    private void handleConsumablePurchasesAsync(final Purchase purchase) {
        // On the first call the set is created empty, so no contains check is needed; the token is
        // added before the request is sent, so a repeat call arriving before the response is also
        // skipped.
        if (tokensToBeConsumed == null) {
            tokensToBeConsumed = new HashSet<>();
        } else if (tokensToBeConsumed.contains(purchase.getPurchaseToken())) {
            Log.e(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        tokensToBeConsumed.add(purchase.getPurchaseToken());

        // The consume outcome is only logged; the listener is not told.
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "onConsumeResponse, Purchase Token: " + purchaseToken);

            } else {
                Log.e(TAG, "onConsumeResponse: " + billingResult.getDebugMessage());

            }
        };

        // Sent through executeServiceRequest so the consume waits for a connection when the
        // service is down.
        executeServiceRequest(() -> {

            final ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            myBillingClient.consumeAsync(consumeParams, listener);


        });
    }

    /**
     * Turns a result code into a log line; only SERVICE_DISCONNECTED and SERVICE_UNAVAILABLE reach
     * the listener, as onBillingError with a localized message, and two codes also trigger
     * follow-up work. It runs for every setup result as well as for purchase updates that are not
     * processed.
     */
    private void logErrorType(BillingResult result) {
        int responseCode = result.getResponseCode();

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                Log.e(TAG, "Setup successful!");
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.e(TAG, "User has cancelled Purchase!");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.e(TAG, "Failure to consume since item is not owned");
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            // DEVELOPER_ERROR falls through and shares the billing-unavailable message.
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG, "Billing unavailable. Make sure your Google Play app is setup correctly");
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Log.e(TAG, "Billing feature is not supported on your device");
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                Log.e(TAG, "Product is not available for purchase");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                billingUpdatesListener.onBillingError(context.getString(R.string.err_service_disconnected));
                // Reconnects only if the client is not ready; a successful reconnect repeats the
                // detail query and the restore pass.
                connectToPlayBillingService();
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.e(TAG, "Failure to purchase since item is already owned");
                // Re-queries owned purchases after a purchase fails because the item is already
                // owned.
                queryPurchasesAsync();
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                Log.e(TAG, "Billing service timeout occurred");
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                billingUpdatesListener.onBillingError(context.getString(R.string.err_no_internet));
                break;
            case BillingClient.BillingResponseCode.ERROR:
                Log.e(TAG, "fatal error during API action");
                break;
            default:
                Log.e(TAG, "Billing unavailable. Please check your device");
                break;
        }
    }

    /**
     * Runs the request at once when the flag says connected; otherwise the request becomes the
     * success callback of a new connection attempt, so each request made while disconnected starts
     * its own attempt, and a failed setup drops the request.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            // Not connected: connect first, then run the request on success.
            startServiceConnection(runnable);
        }
    }

    /**
     * Starts a connection and, on OK setup, marks the service connected, runs executeOnSuccess,
     * then restores entitlement flags from owned subscriptions and owned in-app products. On any
     * other setup result only logErrorType runs and executeOnSuccess is dropped.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        myBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }


                    // Subscription restore: each owned subscription sets the flag for its family,
                    // judged by its first product ID only. Flags are only set, never cleared,
                    // while the list is non-empty, so owning only a remove-ads subscription sets
                    // yearlyRemoveAds and leaves yearlyShortcut and yearlyGoPro at whatever they
                    // held before. An empty list clears all three.
                    myBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.SkuType.SUBS)
                                    .build(),
                            (billingResult1, list) -> {
                                int responseCode = billingResult1.getResponseCode();
                                if (responseCode == BillingClient.BillingResponseCode.OK) {
                                    if (list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getProducts().get(0).equals("com.mitetra.android.fakecallme.shortcuts.subscription") || list.get(i).getProducts().get(0).equals("com.mitetra.android.fakecallme.shortcuts.yearly.subscription")) {
                                                // This put has no apply of its own; it is written by
                                                // the next apply on purchaseEditor or by the commit
                                                // after the loop.
                                                purchaseEditor.putString("yearlyShortcut", "shortcutYearly");
                                            } else if (list.get(i).getProducts().get(0).equals("com.mitetra.android.fakecallme.removeads.yearly.subscription") || list.get(i).getProducts().get(0).equals("com.mitetra.android.fakecallme.removeads.subscription")) {
                                                purchaseEditor.putString("yearlyRemoveAds", "removeAdsYearly").apply();
                                            } else if (list.get(i).getProducts().get(0).equals("com.mitetra.android.fakecallme.pro.subscription") || list.get(i).getProducts().get(0).equals("com.mitetra.android.fakecallme.pro.yearly.subscription")) {
                                                purchaseEditor.putString("yearlyGoPro", "goProYearly").apply();
                                            }
                                        }
                                    } else {
                                        purchaseEditor.putString("yearlyShortcut", "").apply();
                                        purchaseEditor.putString("yearlyRemoveAds", "").apply();
                                        purchaseEditor.putString("yearlyGoPro", "").apply();
                                    }

                                    // Runs on every OK response, whether the list was empty or
                                    // not, after all puts are staged.
                                    purchaseEditor.commit();
                                }
                            }

                    );

                    // In-app restore: smsSuccess is set when any owned product's first ID is the
                    // pro product and cleared only when no in-app products are owned; if every
                    // owned product is something else, the stored value stays unchanged.
                    myBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.SkuType.INAPP)
                                    .build(),
                            (billingResult2, list) -> {
                                int responseCode2 = billingResult2.getResponseCode();
                                if (responseCode2 == BillingClient.BillingResponseCode.OK) {
                                    if (list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getProducts().get(0).equals("com.mitetra.android.fakecallme.pro")) {
                                                purchaseEditor.putString("smsSuccess", "success").apply();
                                            }
                                        }
                                    } else {
                                        purchaseEditor.putString("smsSuccess", "").apply();
                                    }

                                }
                            }

                    );
                }
                // Runs for OK too, where it only logs, and for failures, where
                // SERVICE_DISCONNECTED triggers another connect attempt.
                logErrorType(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; no reconnect starts here, so the next
                // executeServiceRequest call is what connects again.
                isServiceConnected = false;
            }
        });
    }

    /**
     * Clears both caches and sends one detail query per ID of each type; each response appends its
     * products. The queries are independent, so list order follows response order rather than the
     * order of the ID lists, and the lists are incomplete until every response has arrived.
     */
    private void querySkuDetails() {
        mSkuDetailsSubsList.clear();
        mSkuDetailsInAppList.clear();
        final Map<String, ProductDetails> skuResultMap = new HashMap<>();
        for (String skuType : BillingConstants.getSkuList(BillingClient.SkuType.SUBS)) {
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(
                            ImmutableList.of(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(skuType)
                                            .setProductType(BillingClient.SkuType.SUBS)
                                            .build()))
                    .build();

            myBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                    // The response code is not checked; whatever products the list holds are
                    // appended.
                    for (ProductDetails skuDetails : list) {
                        mSkuDetailsSubsList.add(skuDetails);

                        skuResultMap.put(skuDetails.getProductId(), skuDetails);
                    }
                }
            });
        }
        for (String skuType : BillingConstants.getSkuList(BillingClient.SkuType.INAPP)) {
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(
                            ImmutableList.of(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(skuType)
                                            .setProductType(BillingClient.SkuType.INAPP)
                                            .build()))
                    .build();

            myBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                    for (ProductDetails skuDetails : list) {
                        mSkuDetailsInAppList.add(skuDetails);

                        skuResultMap.put(skuDetails.getProductId(), skuDetails);
                    }
                }
            });
        }
    }


    private void storeSkuDetailsLocally(Map<String, SkuDetails> skuResultMap) {
    }

    /**
     * Launches the purchase screen for productId, searching the cached subscription details first
     * and then the in-app details; only the first match launches. Both searches sit inside the
     * subscriptions-supported check, so when it fails nothing launches, in-app products included,
     * and the listener gets onBillingError. An ID not yet in either cache launches nothing and
     * reports nothing.
     */
    public void initiatePurchaseFlow(Activity activity, String productId) {

        if (areSubscriptionsSupported()) {
            for (int i = 0; i < mSkuDetailsSubsList.size(); i++) {
                Log.e("Launching in-app ", "====>" + mSkuDetailsSubsList.get(i).getProductId());
                if (mSkuDetailsSubsList.get(i).getProductId().equals(productId)) {
                    ImmutableList productDetailsParamsList =
                            ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(mSkuDetailsSubsList.get(i))
                                            .setOfferToken(mSkuDetailsSubsList.get(i).getSubscriptionOfferDetails().get(0).getOfferToken())
                                            .build()
                            );

                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                    // The result of the flow arrives later in onPurchasesUpdated; returning here
                    // stops the search after the first match.
                    myBillingClient.launchBillingFlow(activity, billingFlowParams);
                    return;
                }
            }

            for (int i = 0; i < mSkuDetailsInAppList.size(); i++) {
                if (mSkuDetailsInAppList.get(i).getProductId().equals(productId)) {
                    // In-app products are launched without an offer token.
                    ImmutableList productDetailsParamsList =
                            ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(mSkuDetailsInAppList.get(i))
                                            .build()
                            );

                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                    myBillingClient.launchBillingFlow(activity, billingFlowParams);
                    return;
                }
            }
        }

    }


    /**
     * Returns false when the client has been nulled by destroy. Any non-OK feature check also
     * calls onBillingError, so on a device without subscription support every call produces one
     * error callback.
     */
    private boolean areSubscriptionsSupported() {
        if (myBillingClient == null) {
            Log.e(TAG, "Billing client was null and quitting");
            return false;
        }

        BillingResult billingResult = myBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
            billingUpdatesListener.onBillingError(context.getString(R.string.err_subscription_not_supported));
        }

        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }


    /**
     * Ends the connection and drops the client only when it reports ready; a client that is not
     * ready keeps its reference and is not ended.
     */
    public void destroy() {
        Log.e(TAG, "Destroying the manager.");
        if (myBillingClient != null) {
            if (myBillingClient.isReady()) {
                myBillingClient.endConnection();
                myBillingClient = null;
            }
        }
    }

    /**
     * Checks owned in-app products, then owned subscriptions, acknowledging each purchased but
     * unacknowledged one and updating flags only after its acknowledgement succeeds. It calls the
     * client directly rather than through executeServiceRequest, so it expects a connected client,
     * as when run from the setup callback.
     */
    public void alreadyOwnedPurchases() {

        setInAppOwnedPurchase();

        myBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.SUBS)
                        .build(),
                (billingResult, list) -> {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                verifySubPurchase(purchase);
                            }
                        }
                    }
                }

        );
    }

    /**
     * After a successful acknowledgement, sets the flag of the subscription's family and clears
     * the other two. With several unacknowledged subscriptions each response clears the others'
     * flags, so acknowledging shortcuts then remove-ads leaves only yearlyRemoveAds set; the last
     * response decides.
     */
    void verifySubPurchase(Purchase purchases) {


        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchases.getPurchaseToken())
                        .build();
        myBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {


            int billingResponseCode = billingResult.getResponseCode();
            if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                if (purchases.getProducts().get(0).equals("com.mitetra.android.fakecallme.shortcuts.subscription") || purchases.getProducts().get(0).equals("com.mitetra.android.fakecallme.shortcuts.yearly.subscription")) {
                    // No apply here; the put is written by the next apply on purchaseEditor, the
                    // one in the remove-ads check just below.
                    purchaseEditor.putString("yearlyShortcut", "shortcutYearly");
                } else {
                    purchaseEditor.putString("yearlyShortcut", "").apply();
                }
                if (purchases.getProducts().get(0).equals("com.mitetra.android.fakecallme.removeads.yearly.subscription") || purchases.getProducts().get(0).equals("com.mitetra.android.fakecallme.removeads.subscription")) {
                    purchaseEditor.putString("yearlyRemoveAds", "removeAdsYearly").apply();
                } else {

                    purchaseEditor.putString("yearlyRemoveAds", "").apply();
                }
                if (purchases.getProducts().get(0).equals("com.mitetra.android.fakecallme.pro.subscription") || purchases.getProducts().get(0).equals("com.mitetra.android.fakecallme.pro.yearly.subscription")) {
                    purchaseEditor.putString("yearlyGoPro", "goProYearly").apply();
                } else {

                    purchaseEditor.putString("yearlyGoPro", "").apply();
                }
                purchaseEditor.commit();
            } else {
                // A failed acknowledgement only logs; no flag changes.
                Log.e("Print else", "====>");
            }
        });
    }

    /**
     * Queries owned in-app products and verifies each one that is purchased but unacknowledged;
     * already acknowledged ones are skipped here.
     */
    private void setInAppOwnedPurchase() {
        myBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.INAPP)
                        .build(),
                (billingResult, list) -> {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                verifyInAppPurchase(purchase);
                            }
                        }
                    }
                }

        );
    }

    /**
     * Sets smsSuccess when the acknowledged product is the pro product and clears it for any other
     * in-app product, using fresh editors from _prefs rather than purchaseEditor.
     */
    void verifyInAppPurchase(Purchase purchases) {


        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchases.getPurchaseToken())
                        .build();
        myBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {


            int billingResponseCode = billingResult.getResponseCode();
            if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                if (purchases.getProducts().get(0).equals("com.mitetra.android.fakecallme.pro")) {
                    _prefs.edit().putString("smsSuccess", "success").apply();
                } else {
                    _prefs.edit().putString("smsSuccess", "").apply();
                }

            }
        });
    }


    public String isYearlyShortcutFun() {
        return isYearlyShortcut;
    }

    public String isYearlyRemoveAdsFun() {
        return isYearlyRemoveAds;
    }

    public String isYearlyGoProFun() {
        return isYearlyGoPro;
    }

    public String isLifetimeFun() {
        return isLifetime;
    }

    public String isDialerSubsFun() {
        return isDialerSubs;
    }

    /**
     * Sends a detail query per subscription ID and returns the live cached list at once, before
     * any response; products are appended as responses arrive and nothing is cleared first. If
     * three IDs are already loaded and each query returns one product, the call returns a list of
     * three that later grows to six.
     */
    public List<ProductDetails> getSubSkuDetails() {

        for (int i = 0; i < BillingConstants.getSkuList(BillingClient.SkuType.SUBS).size(); i++) {
            String skuType = BillingConstants.getSkuList(BillingClient.SkuType.SUBS).get(i);
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(
                            ImmutableList.of(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(skuType)
                                            .setProductType(BillingClient.SkuType.SUBS)
                                            .build()))
                    .build();

            myBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                    for (ProductDetails skuDetails : list) {
                        mSkuDetailsSubsList.add(skuDetails);
                    }
                }
            });
        }
        return mSkuDetailsSubsList;
    }

    /**
     * Same pattern for in-app IDs: returns the live mSkuDetailsInAppList immediately and appends
     * to it, without clearing, as responses come in.
     */
    public List<ProductDetails> getInAppSkuDetails() {

        for (String skuType : BillingConstants.getSkuList(BillingClient.SkuType.INAPP)) {
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(
                            ImmutableList.of(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(skuType)
                                            .setProductType(BillingClient.SkuType.INAPP)
                                            .build()))
                    .build();

            myBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                    for (ProductDetails skuDetails : list) {
                        mSkuDetailsInAppList.add(skuDetails);

                    }
                }
            });
        }
        return mSkuDetailsInAppList;
    }

}
