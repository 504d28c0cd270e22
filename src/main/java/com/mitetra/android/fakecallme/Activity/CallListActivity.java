/*
 * Shows the stored list of scheduled fake calls and serves as the app's home screen around it.
 * Hooks from the base activity wire it up: initComponents binds views and reads purchase flags,
 * prepareView builds the list adapter, swipe-to-delete and the product slider, and
 * setActionListener attaches the click, scroll and menu handlers. Three preference strings
 * (smsSuccess, yearlyRemoveAds, yearlyGoPro) decide whether the banner shows, whether the product
 * screen opens at launch and whether the timed interstitial appears. onStart and onStop own a
 * single-thread timer for that interstitial, and onPause and onResume stop and restart the
 * slider's handler chain and reload the rows.
 */
package com.mitetra.android.fakecallme.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.mitetra.android.fakecallme.Adapter.AdapterItem;
import com.mitetra.android.fakecallme.Adapter.ImageSliderAdapter;
import com.mitetra.android.fakecallme.Database.DatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.ContactListActivity;
import com.mitetra.android.fakecallme.Model.CallModel;
import com.mitetra.android.fakecallme.Model.GameZopList;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Scheduler;
import com.mitetra.android.fakecallme.Utils.AlarmCallClass;
import com.mitetra.android.fakecallme.Utils.AppUtils;
import com.mitetra.android.fakecallme.Utils.Banneradds;
import com.mitetra.android.fakecallme.Utils.Pref;
import com.mitetra.android.fakecallme.Utils.SwipeHelper;
import com.mitetra.android.fakecallme.Utils.billing.BillingManager;
import com.mitetra.android.fakecallme.Utils.billing.BillingUpdatesListener;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity implements the adapter's load-more callback, the pull-to-refresh callback and
 * billing updates, so it passes itself as the listener to AdapterItem, SwipeRefreshLayout and
 * BillingManager.
 */
public class CallListActivity extends BaseActivity implements AdapterItem.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, BillingUpdatesListener {
    /**
     * Request code handed to startUpdateFlowForResult; onActivityResult matches on it to decide
     * whether to check for an update again.
     */
    private static final int RC_APP_UPDATE = 123;

    /**
     * Value read from the adapter for the swiped row; zero sends the delete down the adapter's
     * update path, and any other value is passed to Scheduler.unschedule, as it is for each row
     * when the whole list is cleared.
     */
    long t;
    int fakeId;
    String Theme;
    FloatingActionButton floatingActionButton, fabVideoCall, fabFakeCall, fabGame, fabQuiz, fabNews, fabCricket, fabAstrology;
    ConstraintLayout clFakeCall, clVideoCall, clQuiz, clGame, clCricket, clNews, clAstrology;
    ConstraintLayout clGameZopProductView;
    ViewPager2 viewPager2 ;
    ImageView ivDownArrow;
    ImageView ivGameZopProductImageOne, ivGameZopProductImageTwo, ivGameZopProductImageThree, ivGameZopProductImageFour;
    List<GameZopList> gameZopProductList;
    LinearLayout llDownArrow;
    Toolbar toolbar;
    /**
     * True while the action rows under the main button are showing; every handler that collapses
     * the rows sets it back to false, so the next tap on the main button expands them again.
     */
    boolean isFabExpanded = false;

    /**
     * Rows currently loaded from the database; loadData replaces it, onLoadMore appends to it, and
     * the delete-all menu walks it to unschedule each call.
     */
    List<CallModel> CallList = new ArrayList<>();
    private RecyclerView mRuleListView;
    private TextView mEmpty;
    private DatabaseHandler mDatabase;
    private AdapterItem mAdapter;
    /**
     * Offset passed to GetCallList: loadData resets it to 0 and each onLoadMore adds 10 before
     * fetching, so successive loads pass 0, 10, 20 and so on.
     */
    int TotalCount = 0;
    private Calendar calendar = null;
    private int cHour;
    private int cMinute;
    private int cDate;
    private SharedPreferences sharedPreferences;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Non-null only between onStart and onStop; onStart checks for null so that a second onStart
     * without an onStop between them does not start a second timer.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Swipe deletions since the last forced reload; it goes back to 0 when it reaches 10 and also
     * whenever the list becomes empty.
     */
    int counter = 0;

    private SharedPreferences _prefs;
    /**
     * Purchase flags. Ads are hidden when success equals "success" ignoring case, or
     * yearlyRemoveAds equals removeAdsYearly, or yearlyGoPro equals goProYearly; prepareView only
     * opens the product screen when all three are empty strings.
     */
    private String success = "";
    private String yearlyRemoveAds = "";
    private String yearlyGoPro = "";
    BillingManager billingManager;

    private String TAG = "InAppBilling";

    private boolean isVisible;
    private String shortcutScreen = "";
    private String name = "", number, photo, time, sound, vibrate, flashlight, homeScreen, mode, fixTime;
    private String selectTheme, RingTonePath;
    private String Path;
    private long callDeleteTime;
    private int ringFreqency, nowRingTime, nowTalkTime, mediaSoundFreqency, fakeCallID;
    String repeateStatus = "No Repeat", notificationType;
    private SwipeRefreshLayout swipeRefresh;
    private static final int MY_STORAGE_PERMISSION_CODE = 101;
    /**
     * Bound to the main looper, so slider runnables update viewPager2 on the UI thread; onPause
     * and the collapse toggle cancel every pending runnable at once with
     * removeCallbacksAndMessages(null).
     */
    private Handler sliderHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the next slider page to show, not the visible one: each tick shows currentPage and
     * then increments it, so with four pages it runs from 0 to 4 and is reset to 0 when it equals
     * the list size.
     */
    private int currentPage = 0;
    private static final int MY_PERMISSIONS_REQUEST_NOTIFICATION = 106;

    private String currentVersion;
    String defaultDialerName = "";
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Holds a loaded interstitial; it stays null until onAdLoaded runs and is set back to null
     * after the ad closes, fails to show or fails to load.
     */
    private InterstitialAd interstitialAds;
    private CallModel callGetLastData;
    private long currentTime;
    long cal;
    String status;
    String deleteCallStatus;
    Button btn_update;
    TextView tv_no_thanks;
    /**
     * Layout states for the product panel, both cloned from the panel in prepareView; the
     * down-arrow toggle applies one or the other.
     */
    private ConstraintSet collapsedSet = new ConstraintSet();
    private ConstraintSet expandedSet = new ConstraintSet();
    /**
     * True while the slider auto-advances and the product grid is hidden; the down arrow flips it,
     * and the autoScroll runnable stops reposting itself once it is false.
     */
    boolean isAutoScrolling = true;
    AlarmCallClass alarmCallClass;
    Intent intent;
    SharedPreferences.Editor editor;
    AdView adView;

    @Override
    protected int setLayout() {
        return R.layout.activity_call_list;
    }

    /**
     * Before any view is looked up, a notification launch is dispatched to its content and the
     * runtime permissions are requested; views and purchase flags are then read for later hooks to
     * use.
     */
    @Override
    protected void initComponents() {
        // A notification can start this screen with a notification_type extra; it is compared with
        // string resources and opens the matching game, quiz, cricket or astrology content at
        // once, while a null or unmatched value does nothing here.
        intent = getIntent();
        if(intent != null)
        {
            notificationType = intent.getStringExtra("notification_type");
            if(notificationType != null)
            {
                if(notificationType.equals(getResources().getString(R.string.str_gamezop)))
                {
                    AppUtils.playGame(CallListActivity.this);
                }
                else if(notificationType.equals(getResources().getString(R.string.quizzop)))
                {
                    AppUtils.playQuiz(CallListActivity.this);
                }
                else if(notificationType.equals(getResources().getString(R.string.criczop)))
                {
                    AppUtils.cricket(CallListActivity.this);
                }
                else if(notificationType.equals(getResources().getString(R.string.astrology)))
                {
                    AppUtils.astrology(CallListActivity.this);
                }
            }
        }
        // POST_NOTIFICATIONS is only a runtime permission from API 33, so the request is limited
        // to those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPostNotification();
        }
        // Requests SMS, phone-state and answer-calls permissions each time the screen is set up;
        // request code 1034 has no case in onRequestPermissionsResult, so its result only reaches
        // super.
        ActivityCompat.requestPermissions(CallListActivity.this, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS}, 1034);
        viewPager2 = findViewById(R.id.viewPager);
        toolbar = findViewById(R.id.toolbar);
        floatingActionButton = findViewById(R.id.fab);
        fabVideoCall = findViewById(R.id.fab_video_call);
        fabFakeCall = findViewById(R.id.fab_fake_call);
        fabGame = findViewById(R.id.fab_game);
        fabQuiz = findViewById(R.id.fab_quiz);
        clFakeCall = findViewById(R.id.cl_fake_call);
        clVideoCall = findViewById(R.id.cl_video_call);
        clGame = findViewById(R.id.cl_game);
        clQuiz = findViewById(R.id.cl_quiz);
        fabNews = findViewById(R.id.fab_news);
        fabCricket = findViewById(R.id.fab_cricket);
        clCricket = findViewById(R.id.cl_cricket);
        clNews = findViewById(R.id.cl_news);

        // One handler serves both the first page and later pages; loadData and onLoadMore read
        // their rows through it.
        mDatabase = new DatabaseHandler(this);
        mRuleListView = findViewById(R.id.rv_ruleList);
        mEmpty = findViewById(R.id.txt_empty);
        adView = findViewById(R.id.calllist_adview);

        clGameZopProductView = findViewById(R.id.cl_gamezop_product_view);
        ivGameZopProductImageOne = findViewById(R.id.iv_gamezop_product_1);
        ivGameZopProductImageTwo = findViewById(R.id.iv_gamezop_product_2);
        ivGameZopProductImageThree = findViewById(R.id.iv_gamezop_product_3);
        ivGameZopProductImageFour = findViewById(R.id.iv_gamezop_product_4);
        fabAstrology = findViewById(R.id.fab_astrology);
        clAstrology = findViewById(R.id.cl_astrology);
        llDownArrow = findViewById(R.id.ll_down_arrow);
        ivDownArrow = findViewById(R.id.down_arrow);
        swipeRefresh = findViewById(R.id.swipeRefresh);


        calendar = Calendar.getInstance();
        cHour = calendar.get(Calendar.HOUR_OF_DAY);
        cMinute = calendar.get(Calendar.MINUTE);
        sqLiteDatabase = openOrCreateDatabase("CallList_Provider", Context.MODE_PRIVATE, null);
        // _prefs and sharedPreferences both point at the default preferences file, so the three
        // purchase keys come from the same store whichever field reads them.
        _prefs = PreferenceManager.getDefaultSharedPreferences(CallListActivity.this);
        editor = _prefs.edit();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        defaultDialerName = _prefs.getString("DEFAULT_DIALER_PACKAGE_NAME", "");
            success = sharedPreferences.getString("smsSuccess", "");
            yearlyRemoveAds = _prefs.getString("yearlyRemoveAds", "");
            yearlyGoPro = _prefs.getString("yearlyGoPro", "");
            System.out.println("getDetails : "+success+" "+yearlyRemoveAds+"  "+yearlyGoPro);
            // Any one matching flag hides the banner; otherwise it is shown and BannerAdds
            // attaches an ad. Example: smsSuccess "SUCCESS" hides it because that test ignores
            // case, while yearlyRemoveAds "removeadsyearly" does not.
            if ("success".equalsIgnoreCase(success) || "removeAdsYearly".equals(yearlyRemoveAds) || "goProYearly".equals(yearlyGoPro)) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);
                BannerAdds();
            }

    }

    /**
     * Collects the package name of every activity that answers ACTION_DIAL; one entry is added per
     * resolved activity, so a package with two such activities appears twice, and the list is
     * empty when nothing matches.
     */
    public List<String> getPackagesOfDialerApps(Context context) {
        List<String> dialerApps = new ArrayList<>();
        Intent dialerIntent = new Intent();
        dialerIntent.setAction(Intent.ACTION_DIAL);
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(dialerIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            dialerApps.add(resolveInfo.activityInfo.applicationInfo.packageName);
        }
        return dialerApps;
    }

    /**
     * Uses the views and purchase flags set in initComponents, so it depends on running after it;
     * it opens the product screen when needed, then sets up the list, swipe actions, slider and
     * panel layout states.
     */
    @Override
    protected void prepareView() {
        // A non-empty flag that fails the ad test still skips the product screen while the banner
        // stays visible. gamezop_banner_count defaults to 1 when unset and is passed on as
        // gameZopBannerCount.
        if (success.isEmpty() && yearlyRemoveAds.isEmpty() && yearlyGoPro.isEmpty() && notificationType == null) {
            int gameZopBannerCount = Pref.getValue(CallListActivity.this, "gamezop_banner_count", 1);
            Intent gameZopIntent = new Intent(CallListActivity.this, GameZopProductActivity.class)
                    .putExtra("gameZopBannerCount", gameZopBannerCount);
            startActivity(gameZopIntent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }

        toolbar.inflateMenu(R.menu.delete_call_list);
        // If the package lookup fails the error is only logged and currentVersion stays null.
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        alarmCallClass = new AlarmCallClass(CallListActivity.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRuleListView.setLayoutManager(mLayoutManager);

        // The activity is passed in as context and listeners; because it implements
        // AdapterItem.OnLoadMoreListener, this is how the adapter can reach onLoadMore.
        mAdapter = new AdapterItem(this, this, this);
        mRuleListView.setAdapter(mAdapter);

        initializeListeners();
        calendar = Calendar.getInstance();
        cHour = calendar.get(Calendar.HOUR_OF_DAY);
        cMinute = calendar.get(Calendar.MINUTE);
        cDate = calendar.get(Calendar.DATE);
        // Storage access is requested when either read or write is missing; the answer arrives in
        // onRequestPermissionsResult under MY_STORAGE_PERMISSION_CODE.
        if (!checkStoragePermission()) {
            requestStoragePermission();
        }

        // The slider gets four pages in the fixed order game, quiz, cricket, astrology; autoScroll
        // and the down-arrow grid both index into this order.
        ImageSliderAdapter adapter = new ImageSliderAdapter(CallListActivity.this,getGameZopProductData());

        viewPager2.setAdapter(adapter);

        autoScroll();

        // Both sets start as copies of the panel's current constraints, and expandedSet only adds
        // VISIBLE for the panel id, so the two differ only in that visibility.
        collapsedSet.clone(clGameZopProductView);
        expandedSet.clone(clGameZopProductView);
        expandedSet.setVisibility(R.id.cl_gamezop_product_view, View.VISIBLE);

    }

    /**
     * Builds the four slider entries in the order game, quiz, cricket, astrology and stores them
     * in gameZopProductList, whose size the slider runnables use to wrap currentPage.
     */
    private List<GameZopList> getGameZopProductData() {
        gameZopProductList = new ArrayList<>();

        GameZopList item1 = new GameZopList();
        item1.setGameZopProductImage(R.drawable.gamezop_game_slider);
        item1.setGameZopProductName(getString(R.string.gameZopGame));
        gameZopProductList.add(item1);

        GameZopList item2 = new GameZopList();
        item2.setGameZopProductImage(R.drawable.gamezop_quiz_slider);
        item2.setGameZopProductName(getString(R.string.gameZopQuiz));
        gameZopProductList.add(item2);

        GameZopList item3 = new GameZopList();
        item3.setGameZopProductImage(R.drawable.gamezop_cricket_slider);
        item3.setGameZopProductName(getString(R.string.cricket));
        gameZopProductList.add(item3);

        GameZopList item4 = new GameZopList();
        item4.setGameZopProductImage(R.drawable.gamezop_astrologoy_slider);
        item4.setGameZopProductName(getString(R.string.gameZopAstrology));
        gameZopProductList.add(item4);


    return gameZopProductList;
    }

    /**
     * Fills the three-image grid with the products other than the page in view. Because
     * currentPage is one past the shown page, index 2 means page 1 (quiz) is visible, so game,
     * cricket and astrology are shown; indices 0 and 1 both mean page 0 (game). The fourth image
     * is hidden for each index from 0 to 4, and any other index leaves all four visible with their
     * previous images.
     */
    public void setGameZopProductImage(int index) {
        ivGameZopProductImageOne.setVisibility(View.VISIBLE);
        ivGameZopProductImageTwo.setVisibility(View.VISIBLE);
        ivGameZopProductImageThree.setVisibility(View.VISIBLE);
        ivGameZopProductImageFour.setVisibility(View.VISIBLE);
        if (index == 0) {
            ivGameZopProductImageOne.setImageResource(R.drawable.gamezop_quiz_slider);
            ivGameZopProductImageTwo.setImageResource(R.drawable.gamezop_cricket_slider);
            ivGameZopProductImageThree.setImageResource(R.drawable.gamezop_astrologoy_slider);
            ivGameZopProductImageFour.setVisibility(View.GONE);

        } else if (index == 1) {
            ivGameZopProductImageOne.setImageResource(R.drawable.gamezop_quiz_slider);
            ivGameZopProductImageTwo.setImageResource(R.drawable.gamezop_cricket_slider);
            ivGameZopProductImageThree.setImageResource(R.drawable.gamezop_astrologoy_slider);
            ivGameZopProductImageFour.setVisibility(View.GONE);

        } else if (index == 2) {
            ivGameZopProductImageOne.setImageResource(R.drawable.gamezop_game_slider);
            ivGameZopProductImageTwo.setImageResource(R.drawable.gamezop_cricket_slider);
            ivGameZopProductImageThree.setImageResource(R.drawable.gamezop_astrologoy_slider);
            ivGameZopProductImageFour.setVisibility(View.GONE);

        } else if (index == 3) {
            ivGameZopProductImageOne.setImageResource(R.drawable.gamezop_game_slider);
            ivGameZopProductImageTwo.setImageResource(R.drawable.gamezop_quiz_slider);
            ivGameZopProductImageThree.setImageResource(R.drawable.gamezop_astrologoy_slider);
            ivGameZopProductImageFour.setVisibility(View.GONE);

        } else if (index == 4) {
            ivGameZopProductImageOne.setImageResource(R.drawable.gamezop_game_slider);
            ivGameZopProductImageTwo.setImageResource(R.drawable.gamezop_quiz_slider);
            ivGameZopProductImageThree.setImageResource(R.drawable.gamezop_cricket_slider);
            ivGameZopProductImageFour.setVisibility(View.GONE);

        }
    }

    /**
     * Posts a runnable that shows currentPage with animation every 5 seconds and advances it. With
     * four pages it shows 0, 1, 2, 3 and leaves currentPage at 4; the next tick resets it to 0.
     * Once isAutoScrolling is false, the runnable returns without reposting, which ends the chain.
     */
    private void autoScroll() {
        sliderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAutoScrolling) {
                    if (currentPage == gameZopProductList.size()) {
                        currentPage = 0;
                    }
                    viewPager2.setCurrentItem(currentPage++, true);
                    // Reposting from inside run keeps the chain going; only a false
                    // isAutoScrolling or removeCallbacksAndMessages(null) ends it.
                    sliderHandler.postDelayed(this, 5000);
                }
            }
        }, 5000);
    }


    /**
     * Shows the update notice once: the flag defaults to "true", and after the dialog is shown it
     * is stored as "false" with commit, which writes synchronously before returning. Both buttons
     * only dismiss the dialog, and because of setCancelable(false) the back key cannot close it.
     */
    private void openFirstTimeUpdateDialog() {
        String FIRSTTIME = _prefs.getString("FIRST_TIME_UPDATE_DIALOG_OPEN", "true");
        if (FIRSTTIME.equals("true")) {
            final Dialog dialog = new Dialog(CallListActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.new_update_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView btn_no_thanks = dialog.findViewById(R.id.btn_update_dialog_close);
            TextView btn_update = dialog.findViewById(R.id.btn_update_dialog_set_theme);



            btn_no_thanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

            editor.putString("FIRST_TIME_UPDATE_DIALOG_OPEN", "false");
            editor.commit();
        }
    }

    /**
     * Uses appUpdateManager without a null check, so updateApps must have created it. An available
     * update that allows the flexible type starts the update flow; otherwise, if an update has
     * already downloaded, the install snackbar is offered.
     */
    private void checkUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                startUpdateFlow(appUpdateInfo);
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK and RESULT_CANCELED are skipped, so only other result codes from the update
        // flow lead to a fresh check.
        if (requestCode == RC_APP_UPDATE && resultCode != RESULT_CANCELED && resultCode != RESULT_OK) {
            checkUpdate();
        }
    }

    /**
     * Indefinite snackbar whose Install action calls completeUpdate to install the downloaded
     * update; the action does nothing when no update manager exists.
     */
    private void popupSnackBarForCompleteUpdate() {
        Snackbar.make(findViewById(android.R.id.content).getRootView(),
                "New app is ready!",
                Snackbar.LENGTH_INDEFINITE)
                .setAction("Install", view -> {
                    if (appUpdateManager != null) {
                        Log.e("Print call update", "===>");
                        appUpdateManager.completeUpdate();
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorAccent))
                .show();
    }

    /**
     * Null-checks the manager so that onStop can call this whether or not updateApps ever ran.
     */
    private void removeInstallStateUpdateListener() {
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    /**
     * A SendIntentException from starting the flow is only logged; otherwise the outcome comes
     * back to onActivityResult under RC_APP_UPDATE.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, RC_APP_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches swipe-to-reveal delete buttons to the list through SwipeHelper and ItemTouchHelper;
     * if building them throws, the error is logged and the list has no swipe actions.
     */
    private void initializeListeners() {
        try {
            SwipeHelper swipeHelper = new SwipeHelper(this, mRuleListView) {
                @Override
                public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                    underlayButtons.add(new UnderlayButton(getResources().getString(R.string.delete), 0, Color.parseColor("#FF3C30"), new UnderlayButtonClickListener() {
                        @Override
                        public void onClick(int pos) {
                            // The item count is read before anything is removed, so a value of 1
                            // means this delete empties the list.
                            int count = mAdapter.getItemCount();

                            // Zero sends the row down the adapter's update path after recording
                            // its fakeId and Theme; any other value removes the row, unschedules
                            // that value with Scheduler and sets result code 2 for the caller.
                            t = mAdapter.getTimePos(pos);
                            if (t == 0) {
                                fakeId = mAdapter.getItemFakeId(pos);
                                Theme = mAdapter.getThemePosition(pos);
                                mAdapter.getTimePosUpdate(pos);
                                mAdapter.removeUpdateItem(pos);
                            } else {
                                mAdapter.removeItem(pos);
                                new Scheduler(getApplicationContext()).unschedule(t);
                                setResult(2, new Intent());
                            }

                            // Reload the list after every ten deletions
                            counter++;
                            // The reload is posted 500 ms later and also stops the refresh
                            // spinner; counter is reset immediately, so the next ten deletions are
                            // counted from zero.
                            if (counter == 10) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        swipeRefresh.setRefreshing(false);
                                        loadData();
                                    }
                                }, 500);
                                counter = 0;
                            }

                            // The empty state is shown at once instead of waiting for a reload,
                            // resetting the list, refresh layout and counter the way loadData does
                            // for an empty result.
                            if (count == 1) {
                                CallList.clear();
                                mRuleListView.setVisibility(View.GONE);
                                swipeRefresh.setVisibility(View.GONE);
                                mEmpty.setVisibility(View.VISIBLE);
                                mEmpty.setText(getString(R.string.empty_String));
                                counter = 0;
                            }
                        }
                    }));
                }
            };
            ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeHelper);
            itemTouchhelper.attachToRecyclerView(mRuleListView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Banneradds instance is not kept, so only work its constructor does with adView has any
     * effect.
     */
    private void BannerAdds() {
        Banneradds ads = new Banneradds(adView);
    }


    /**
     * Attaches every click, refresh, scroll and menu handler, using the views bound in
     * initComponents and the adapter and panel layout states from prepareView.
     */
    @Override
    protected void setActionListener() {
        // Switches between the auto-scrolling slider and the static three-image grid, animating
        // the layout change over 300 ms.
        llDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTransition autoTransition = new AutoTransition();
                autoTransition.setDuration(300);
                TransitionManager.beginDelayedTransition(clGameZopProductView, autoTransition);

                // Collapsing: every slider runnable is cancelled first so the page cannot change
                // under the grid, and then the grid is filled from currentPage.
                if (isAutoScrolling) {
                    collapsedSet.applyTo(clGameZopProductView);
                    sliderHandler.removeCallbacksAndMessages(null);
                    clGameZopProductView.setVisibility(View.VISIBLE);
                    setGameZopProductImage(currentPage);

                } else {
                    // Expanding again: the runnable posted here does not check isAutoScrolling
                    // because the flag becomes true just below; it keeps running until onPause or
                    // the next collapse cancels it.
                    expandedSet.applyTo(clGameZopProductView);
                    clGameZopProductView.setVisibility(View.GONE);
                    sliderHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPage == gameZopProductList.size()) {
                                currentPage = 0;
                            }
                            viewPager2.setCurrentItem(currentPage++, true);
                            sliderHandler.postDelayed(this, 5000);
                        }
                    }, 5000);
                }
                isAutoScrolling = !isAutoScrolling;
                // The down arrow shows while the slider scrolls and the up arrow while the grid is
                // shown.
                ivDownArrow.setImageResource(isAutoScrolling ? R.drawable.down_arrow : R.drawable.image_up_arrow);
            }
        });
        // Grid taps map currentPage to a product the same way setGameZopProductImage chose the
        // images, so each tap opens the product shown in that slot; the first slot is quiz at 0
        // and 1 and game at 2 to 4.
        ivGameZopProductImageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage == 0) {
                    AppUtils.playQuiz(CallListActivity.this);
                } else if (currentPage == 1) {
                    AppUtils.playQuiz(CallListActivity.this);
                } else if (currentPage == 2) {
                    AppUtils.playGame(CallListActivity.this);
                } else if (currentPage == 3) {
                    AppUtils.playGame(CallListActivity.this);
                } else if (currentPage == 4) {
                    AppUtils.playGame(CallListActivity.this);
                }

            }
        });
        // Second slot: cricket at 0 to 2, quiz at 3 and 4.
        ivGameZopProductImageTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPage == 0) {
                    AppUtils.cricket(CallListActivity.this);
                } else if (currentPage == 1) {
                    AppUtils.cricket(CallListActivity.this);
                } else if (currentPage == 2) {
                    AppUtils.cricket(CallListActivity.this);
                } else if (currentPage == 3) {
                    AppUtils.playQuiz(CallListActivity.this);
                } else if (currentPage == 4) {
                    AppUtils.playQuiz(CallListActivity.this);
                }
            }
        });
        // Third slot: astrology at 0 to 3, cricket at 4.
        ivGameZopProductImageThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPage == 0) {
                    AppUtils.astrology(CallListActivity.this);
                } else if (currentPage == 1) {
                    AppUtils.astrology(CallListActivity.this);
                } else if (currentPage == 2) {
                    AppUtils.astrology(CallListActivity.this);
                } else if (currentPage == 3) {
                    AppUtils.astrology(CallListActivity.this);
                } else if (currentPage == 4) {
                    AppUtils.cricket(CallListActivity.this);
                }
            }
        });

        // The main button toggles the action rows; the news row stays hidden whether the menu is
        // expanded or collapsed.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFabExpanded) {
                    isFabExpanded = false;
                    floatingActionButton.setImageResource(R.drawable.ic_add_white_24dp);
                    clFakeCall.setVisibility(View.GONE);
                    clVideoCall.setVisibility(View.GONE);
                    clGame.setVisibility(View.GONE);
                    clQuiz.setVisibility(View.GONE);
                    clCricket.setVisibility(View.GONE);
                    clNews.setVisibility(View.GONE);
                    clAstrology.setVisibility(View.GONE);
                } else {
                    isFabExpanded = true;
                    floatingActionButton.setImageResource(R.drawable.ic_close_white_24dp);
                    clFakeCall.setVisibility(View.VISIBLE);
                    clVideoCall.setVisibility(View.VISIBLE);
                    clGame.setVisibility(View.VISIBLE);
                    clQuiz.setVisibility(View.VISIBLE);
                    clCricket.setVisibility(View.VISIBLE);
                    clNews.setVisibility(View.GONE);
                    clAstrology.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each item handler below starts its target and then collapses the menu by hand, resetting
        // the icon and isFabExpanded; onPause does the same for every row, astrology included.
        fabFakeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallListActivity.this, MainActivity.class);
                startActivity(intent);
                clFakeCall.setVisibility(View.GONE);
                clVideoCall.setVisibility(View.GONE);
                clGame.setVisibility(View.GONE);
                clQuiz.setVisibility(View.GONE);
                clCricket.setVisibility(View.GONE);
                clNews.setVisibility(View.GONE);
                floatingActionButton.setImageResource(R.drawable.ic_add_white_24dp);
                isFabExpanded = false;
            }
        });

        fabGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.playGame(CallListActivity.this);
                clFakeCall.setVisibility(View.GONE);
                clVideoCall.setVisibility(View.GONE);
                clGame.setVisibility(View.GONE);
                clQuiz.setVisibility(View.GONE);
                clCricket.setVisibility(View.GONE);
                clNews.setVisibility(View.GONE);
                floatingActionButton.setImageResource(R.drawable.ic_add_white_24dp);
                isFabExpanded = false;
            }
        });

        fabQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.playQuiz(CallListActivity.this);
                clFakeCall.setVisibility(View.GONE);
                clVideoCall.setVisibility(View.GONE);
                clGame.setVisibility(View.GONE);
                clQuiz.setVisibility(View.GONE);
                clCricket.setVisibility(View.GONE);
                clNews.setVisibility(View.GONE);
                floatingActionButton.setImageResource(R.drawable.ic_add_white_24dp);
                isFabExpanded = false;
            }
        });

        // Tapping a row's container does the same as tapping its small button.
        clFakeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallListActivity.this, MainActivity.class);
                startActivity(intent);
                clFakeCall.setVisibility(View.GONE);
                clVideoCall.setVisibility(View.GONE);
                clGame.setVisibility(View.GONE);
                clQuiz.setVisibility(View.GONE);
                clCricket.setVisibility(View.GONE);
                clNews.setVisibility(View.GONE);
                floatingActionButton.setImageResource(R.drawable.ic_add_white_24dp);
                isFabExpanded = false;
            }
        });

        fabVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallListActivity.this, ContactListActivity.class);
                startActivity(intent);
                clFakeCall.setVisibility(View.GONE);
                clVideoCall.setVisibility(View.GONE);
                clGame.setVisibility(View.GONE);
                clQuiz.setVisibility(View.GONE);
                clCricket.setVisibility(View.GONE);
                clNews.setVisibility(View.GONE);
                floatingActionButton.setImageResource(R.drawable.ic_add_white_24dp);
                isFabExpanded = false;
            }
        });
        clVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CallListActivity.this, ContactListActivity.class);
                startActivity(intent);
                clFakeCall.setVisibility(View.GONE);
                clVideoCall.setVisibility(View.GONE);
                clGame.setVisibility(View.GONE);
                clQuiz.setVisibility(View.GONE);
                clCricket.setVisibility(View.GONE);
                clNews.setVisibility(View.GONE);
                floatingActionButton.setImageResource(R.drawable.ic_add_white_24dp);
                isFabExpanded = false;
            }
        });

        fabCricket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.cricket(CallListActivity.this);
                clFakeCall.setVisibility(View.GONE);
                clVideoCall.setVisibility(View.GONE);
                clGame.setVisibility(View.GONE);
                clQuiz.setVisibility(View.GONE);
                clCricket.setVisibility(View.GONE);
                clNews.setVisibility(View.GONE);
                floatingActionButton.setImageResource(R.drawable.ic_add_white_24dp);
                isFabExpanded = false;
            }
        });

        fabNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.news(CallListActivity.this);
                clFakeCall.setVisibility(View.GONE);
                clVideoCall.setVisibility(View.GONE);
                clGame.setVisibility(View.GONE);
                clQuiz.setVisibility(View.GONE);
                clCricket.setVisibility(View.GONE);
                clNews.setVisibility(View.GONE);
                floatingActionButton.setImageResource(R.drawable.ic_add_white_24dp);
                isFabExpanded = false;
            }
        });

        fabAstrology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.astrology(CallListActivity.this);
                clFakeCall.setVisibility(View.GONE);
                clVideoCall.setVisibility(View.GONE);
                clGame.setVisibility(View.GONE);
                clQuiz.setVisibility(View.GONE);
                clCricket.setVisibility(View.GONE);
                clNews.setVisibility(View.GONE);
                clAstrology.setVisibility(View.GONE);
                floatingActionButton.setImageResource(R.drawable.ic_add_white_24dp);
                isFabExpanded = false;
            }
        });

        // Pull-to-refresh calls onRefresh on this activity.
        swipeRefresh.setOnRefreshListener(this);
        mRuleListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls count. When the last fully visible position is second from
                // the end, the adapter shows its loading row; with an item count of 10 that
                // happens when position 8 is fully visible.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (dy > 0) {
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getItemCount() - 2) {
                        mAdapter.showLoading();
                    }
                }
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.delete_call_list:

                        // No confirmation is shown when the list is empty.
                        if (CallList.size() > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CallListActivity.this, R.style.AlertDialogTheme);
                            builder.setMessage(R.string.are_you_sure_delete_history).setCancelable(false).setTitle(CallListActivity.this.getString(R.string.app_name)).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // On confirmation, each row in CallList is unscheduled by its
                                    // creation timestamp before the adapter's removeTable runs,
                                    // and the screen then switches to the empty message.
                                    for (int i = 0; i < CallList.size(); i++) {
                                        t = CallList.get(i).getTimestampCreated();
                                        new Scheduler(getApplicationContext()).unschedule(t);
                                        setResult(2, new Intent());
                                    }
                                    mAdapter.removeTable();
                                    CallList.clear();
                                    mRuleListView.setVisibility(View.GONE);
                                    swipeRefresh.setVisibility(View.GONE);
                                    mEmpty.setVisibility(View.VISIBLE);
                                    mEmpty.setText(getString(R.string.empty_String));
                                }
                            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                            builder.create().show();
                        }
                        break;
                    case R.id.game:
                        AppUtils.playGame(CallListActivity.this);
                        break;
                    case R.id.cricket:
                        AppUtils.cricket(CallListActivity.this);
                        break;
                }
                // Returning false reports every menu click as not consumed.
                return false;
            }
        });
    }

    /**
     * Builds a home-screen shortcut that opens TransparentSplashActivity with the current call
     * fields as extras; the shortcut is labelled with name and uses the launcher icon.
     */
    private void setShortcut() {

        Intent shortcutIntent = new Intent(getApplicationContext(), TransparentSplashActivity.class);

        // The call details are passed along so that they can be read
        // by the splash screen when the shortcut is opened
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.putExtra("shortcut", shortcutScreen);
        shortcutIntent.putExtra("name", name);
        shortcutIntent.putExtra("number", number);
        shortcutIntent.putExtra("time", time);
        shortcutIntent.putExtra("title", selectTheme);
        shortcutIntent.putExtra("calldeletetime", callDeleteTime);
        shortcutIntent.putExtra("path", Path);
        shortcutIntent.putExtra("ringPath", RingTonePath);
        shortcutIntent.putExtra("ringTime", nowRingTime);
        shortcutIntent.putExtra("talkTime", nowTalkTime);
        shortcutIntent.putExtra("call_sound", sound);
        shortcutIntent.putExtra("call_vibrate", vibrate);
        shortcutIntent.putExtra("ring_freq", ringFreqency);
        shortcutIntent.putExtra("call_flash", flashlight);
        shortcutIntent.putExtra("call_home_screen", homeScreen);
        shortcutIntent.putExtra("call_media_sound_freq", mediaSoundFreqency);
        shortcutIntent.putExtra("mode", mode);
        shortcutIntent.putExtra("contactImage", photo);
        shortcutIntent.putExtra("createdTime", currentTime);
        shortcutIntent.putExtra("fixtime", fixTime);
        shortcutIntent.putExtra("cal", cal);
        shortcutIntent.putExtra("fakecallid", fakeCallID);
        // Then a home screen shortcut to the splash screen is requested

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                .fromContext(getApplicationContext(), R.mipmap.ic_launcher));
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * The ad and billing work runs before super.onResume: the banner resumes, a new BillingManager
     * checks owned purchases, and the flags are read again through Pref so that a purchase made
     * while away hides the banner on return.
     */
    @Override
    protected void onResume() {

        if (adView != null) {
            adView.resume();
        }
        try {
            // A new BillingManager is built on every resume; a NullPointerException during setup
            // is ignored.
            billingManager = new BillingManager(CallListActivity.this, this);
            billingManager.alreadyOwnedPurchases();
        } catch (NullPointerException ignored) {

        }
        success = Pref.getValue(CallListActivity.this, "smsSuccess", "");
        yearlyRemoveAds = Pref.getValue(CallListActivity.this, "yearlyRemoveAds", "");
        yearlyGoPro = Pref.getValue(CallListActivity.this, "yearlyGoPro", "");
        if ("success".equalsIgnoreCase(success) || "removeAdsYearly".equals(yearlyRemoveAds) || "goProYearly".equals(yearlyGoPro))
        {
            adView.setVisibility(View.GONE);
        }
        else
        {
            adView.setVisibility(View.VISIBLE);
            BannerAdds();

        }
        super.onResume();

        // Rows are reloaded and the slider restarted on every resume, matching onPause, which
        // stops the slider.
        loadData();
        autoScroll();

    }

    /**
     * Reloads from offset 0, resets the paging offset, and shows either the empty message or the
     * rows through the adapter. CallList is replaced by the returned list, so the clear above only
     * empties the previous list.
     */
    public void loadData() {
        CallList.clear();
        TotalCount = 0;
        CallList = mDatabase.GetCallList(0);
        if (CallList.isEmpty()) {
            mRuleListView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            mEmpty.setText(getString(R.string.empty_String));
            counter = 0;
        } else {
            mRuleListView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            mAdapter.addAll(CallList);
        }
    }

    /**
     * Loads the next page in the background: the offset grows by 10, the fetched rows are appended
     * to CallList, and entries from index onward are copied into new CallModel objects. With an
     * item count of 11, index is 10 and CallList entries 10 onward are copied.
     */
    @Override
    public void onLoadMore() {
        new AsyncTask<Void, Void, List<CallModel>>() {
            @Override
            protected List<CallModel> doInBackground(Void... voids) {
                int index = mAdapter.getItemCount() - 1;
                TotalCount = TotalCount + 10;
                CallList.addAll(mDatabase.GetCallList(TotalCount));

                List<CallModel> items = new ArrayList<>();
                // Nothing is copied once index reaches the row count from getTotalTransaction, so
                // paging then returns an empty batch.
                if (index < mDatabase.getTotalTransaction().size()) {
                    for (int i = index; i < CallList.size(); i++) {
                        items.add(new CallModel(CallList.get(i).getCallID(), CallList.get(i).getName(), CallList.get(i).getNumber(),
                                CallList.get(i).getTime(), CallList.get(i).getTitle(), CallList.get(i).getPath(), CallList.get(i).getRingPath(),
                                CallList.get(i).getCalltime(), CallList.get(i).getFakeId(), CallList.get(i).getRingTime(),
                                CallList.get(i).getTalkTime(), CallList.get(i).getSound(), CallList.get(i).getVibrate(),
                                CallList.get(i).getRingFreq(), CallList.get(i).getFlashlight(), CallList.get(i).getHomeScreen(),
                                CallList.get(i).getMediaSoundFreq(), CallList.get(i).getRecurringMode(), CallList.get(i).getTimestampCreated(),
                                CallList.get(i).getPhoto(), CallList.get(i).getWeekOfDay(), CallList.get(i).getCallType(), CallList.get(i).getVideoPath()));
                    }
                }

                try {
                    // Holds the result back for 500 ms, so the loading row shown earlier stays
                    // visible at least that long; an interrupt is only logged.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return items;
            }

            // Runs on the UI thread after the background step: it removes the loading row, appends
            // the batch and calls setMore(true) on the adapter.
            @Override
            protected void onPostExecute(List<CallModel> items) {
                super.onPostExecute(items);
                mAdapter.dismissLoading();
                mAdapter.addItemMore(items);
                mAdapter.setMore(true);
            }
        }.execute();
    }

    /**
     * Besides pausing the banner, it collapses every action row, including astrology, and cancels
     * all slider runnables so nothing scrolls while the screen is hidden; onResume restarts the
     * slider.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

        clFakeCall.setVisibility(View.GONE);
        clVideoCall.setVisibility(View.GONE);
        clQuiz.setVisibility(View.GONE);
        clGame.setVisibility(View.GONE);
        clCricket.setVisibility(View.GONE);
        clNews.setVisibility(View.GONE);
        clAstrology.setVisibility(View.GONE);
        floatingActionButton.setImageResource(R.drawable.ic_add_white_24dp);
        isFabExpanded = false;

        sliderHandler.removeCallbacksAndMessages(null);
    }

    /**
     * billingManager is only created in onResume; if it is null or destroy throws, the exception
     * is ignored and super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            billingManager.destroy();
        } catch (Exception ignored) {

        }
        super.onDestroy();

    }

    /**
     * Creates the update manager, checks for an update and registers a listener that offers the
     * install snackbar once the update has downloaded and unregisters itself after install. It
     * must run before checkUpdate or startUpdateFlow, which use appUpdateManager without a null
     * check.
     */
    public void updateApps() {
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        checkUpdate();

        // Create a listener to track request state updates.
        installStateUpdatedListener = state -> {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                removeInstallStateUpdateListener();
            }
        };
        // Before starting an update, register a listener for updates.
        appUpdateManager.registerListener(installStateUpdatedListener);
    }


    /**
     * Marks the screen visible, loads an interstitial and starts the timer that offers it, first
     * after 40 seconds and then 90 seconds after each run ends. Each tick switches to the UI
     * thread, reads the purchase flags again and shows the ad only when none of them match.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
        prepareAd();
        try {
            // The null check keeps a single scheduler per start; onStop shuts it down and sets it
            // to null so the next onStart builds a new one.
            if (scheduler == null) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("hello", "world");
                        CallListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                success = Pref.getValue(CallListActivity.this, "smsSuccess", "");
                                yearlyRemoveAds = Pref.getValue(CallListActivity.this, "yearlyRemoveAds", "");
                                yearlyGoPro = Pref.getValue(CallListActivity.this, "yearlyGoPro", "");
                                System.out.println("purchase  : " + success + "  " + yearlyGoPro + "  " + yearlyRemoveAds);
                                try {
                                    if (!"success".equalsIgnoreCase(success) && !"removeAdsYearly".equals(yearlyRemoveAds) && !"goProYearly".equals(yearlyGoPro)) {
                                        showInterstitial();
                                    } else {
                                        Log.e("close ads", "==>");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, 40, 90, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only if one has loaded; otherwise this tick does nothing and the
     * timer tries again 90 seconds later.
     */
    private void showInterstitial() {

        if (interstitialAds != null)
            interstitialAds.show(CallListActivity.this);

    }

    /**
     * Stops the interstitial timer with shutdownNow, which also interrupts a tick in progress,
     * then unregisters the update listener if a manager exists; it relies on onStart having set
     * scheduler.
     */
    @Override
    protected void onStop() {
        super.onStop();
        scheduler.shutdownNow();
        scheduler = null;
        isVisible = false;
        removeInstallStateUpdateListener();
    }

    /**
     * Initialises the ads SDK with an empty completion callback and requests a new interstitial
     * without waiting for that callback.
     */
    public void prepareAd() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        loadInterstitialAd();
    }

    /**
     * Requests one interstitial using the ad unit id from resources; the callbacks below later set
     * or clear interstitialAds, so each loaded ad is shown at most once.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(CallListActivity.this, getString(R.string.admob_ad_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The interstitialAds reference stays null until
                // an ad is loaded.
                interstitialAds = interstitialAd;
                interstitialAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // The reference is cleared so the ad is not
                        // shown a second time.
                        interstitialAds = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // The reference is cleared so the ad is not
                        // shown a second time.
                        interstitialAds = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves no ad until the next onStart calls prepareAd again.
                Log.i("TAG", loadAdError.getMessage());
                interstitialAds = null;
            }
        });

    }

    /**
     * Waits 500 ms, then stops the spinner and reloads the list from the first page.
     */
    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                swipeRefresh.setRefreshing(false);
                loadData();
            }
        }, 500);
    }

    @Override
    public void onBillingError(String message) {

    }

    /**
     * Any completed plan hides the banner at once; the flags themselves are read again from Pref
     * on the next resume.
     */
    @Override
    public void onPurchaseSuccess(String PlanId) {
        adView.setVisibility(View.GONE);
    }

    /**
     * True only when both write and read external storage are granted.
     */
    private boolean checkStoragePermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    // Request For Storage Permission
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_STORAGE_PERMISSION_CODE);
    }

    /**
     * Checks POST_NOTIFICATIONS alone, with the same granted test as the storage check.
     */
    private boolean checkNotificationPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks only when not yet granted, so once the user allows it, later setups do not prompt
     * again.
     */
    private void requestPostNotification() {
        if (ContextCompat.checkSelfPermission(CallListActivity.this,
                Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(CallListActivity.this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, MY_PERMISSIONS_REQUEST_NOTIFICATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Checking the request code of our request
        switch (requestCode) {

            case MY_STORAGE_PERMISSION_CODE:
                // grantResults follows the request order, write first and read second; if either
                // is refused, a long toast explains that file access is needed.
                if (grantResults.length > 0) {
                    boolean writeExternalStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readExternalStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!writeExternalStoragePermission || !readExternalStoragePermission) {
                        Toast.makeText(this, R.string.callassistant_requires_access_to_files, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case MY_PERMISSIONS_REQUEST_NOTIFICATION:
                if (requestCode == MY_PERMISSIONS_REQUEST_NOTIFICATION) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
                break;
        }
    }
}
