/*
 * Serves as an entry screen that either saves and schedules a fake call from shortcut extras, or
 * forwards to SplashActivity. onCreate sets the window flags and calls initComponents, which reads
 * the "shortcut" extra, opens the database and preferences, then runs initBilling. initBilling
 * starts a BillingManager and finishes at once for a "from_call" launch. Otherwise it checks three
 * stored purchase flags and runs createShortcut if any one matches, or starts SplashActivity if
 * none does. createShortcut builds a CallModel from the intent extras, stores it through
 * DatabaseHandler, passes it to Scheduler and records shortcut_permission before finishing.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.mitetra.android.fakecallme.Database.DatabaseHandler;
import com.mitetra.android.fakecallme.Model.CallModel;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Scheduler;
import com.mitetra.android.fakecallme.Utils.billing.BillingManager;
import com.mitetra.android.fakecallme.Utils.billing.BillingUpdatesListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TransparentSplashActivity extends AppCompatActivity implements BillingUpdatesListener {
    BillingManager billingManager;
    Context mContext;
    Intent getIntent;
    private String ShortcutData = "";
    /**
     * Every call saved by createShortcut gets this fixed repeat status.
     */
    String repeateStatus = "No Repeat";
    private String name, number, sound, vibrate, photo, mode, selectTheme, second;
    private String time, RingTonePath, flashlight, Path, homeScreen;
    private int fakeCallID, nowRingTime, nowTalkTime, mediaSoundFreqency, ringFreqency;
    private long cal, callDeleteTime, currentTime;
    private DatabaseHandler mDatabase;
    private SQLiteDatabase sqLiteDatabase;
    private SharedPreferences _prefs;
    private String shortcutPermission = "";
    SharedPreferences.Editor editor;
    CallModel callGetLastData;
    String shortcutCancel = "", goProShortcut = "", lifeTimePurchase = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, because Android rejects it once
        // content has been added. Both layout flags are also set before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent_splash);
        initComponents();
        prepareView();
        // Because initBilling runs inside initComponents, the activity may already have finished
        // or started SplashActivity by this point. These two hooks are empty.
        setActionListener();
    }

    public void initComponents() {
        getIntent = getIntent();
        mContext = getApplicationContext();
        try {
            // If the intent has no extras, getExtras() returns null and the exception is caught.
            // ShortcutData then stays "", which sends createShortcut to SplashActivity.
            if (getIntent().getExtras().getString("shortcut") != null) {
                ShortcutData = getIntent().getExtras().getString("shortcut");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDatabase = new DatabaseHandler(this);
        sqLiteDatabase = openOrCreateDatabase("CallList_Provider",
                MODE_PRIVATE, null);
        _prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = _prefs.edit();
        // This call has to stay last, since initBilling reads _prefs, which is assigned just
        // above.
        initBilling();
    }

    public void prepareView() {

    }

    public void setActionListener() {

    }

    private void createShortcut() {
        if ("yes".equals(ShortcutData)) {
            try {
                name = getIntent().getExtras().getString("name");
                number = getIntent().getExtras().getString("number");
                time = getIntent().getExtras().getString("time");
                selectTheme = getIntent().getExtras().getString("title");
                callDeleteTime = getIntent().getExtras().getLong("calldeletetime");
                Path = getIntent().getExtras().getString("path");
                RingTonePath = getIntent().getExtras().getString("ringPath");
                nowRingTime = getIntent().getExtras().getInt("ringTime");
                nowTalkTime = getIntent().getExtras().getInt("talkTime");
                sound = getIntent().getExtras().getString("call_sound");
                vibrate = getIntent().getExtras().getString("call_vibrate");
                ringFreqency = getIntent().getExtras().getInt("ring_freq");
                flashlight = getIntent().getExtras().getString("call_flash");
                homeScreen = getIntent().getExtras().getString("call_home_screen");
                mediaSoundFreqency = getIntent().getExtras().getInt("call_media_sound_freq");
                mode = getIntent().getExtras().getString("mode");
                photo = getIntent().getExtras().getString("contactImage");
                currentTime = getIntent().getExtras().getLong("createdTime");
                fakeCallID = getIntent().getExtras().getInt("fakecallid");

                String delims = " ";
                String[] tokens = time.split(delims);
                String time_seconds = tokens[0];
                // If time has no space, tokens[1] throws, and the outer catch skips the rest of
                // the parsing. cal then keeps its earlier value (0 on a first run), and the call
                // is still saved.
                second = tokens[1];
                // An amount of up to two characters is a relative delay. With "30 sec", tokens are
                // "30" and "sec", so cal is now plus 30 seconds. With "5 min", cal is now plus 5
                // minutes, because any unit other than exactly "sec" adds minutes. A non-numeric
                // amount leaves seconds at 0, so cal is now.
                if (time_seconds.length() <= 2) {
                    int seconds = 0;
                    try {
                        seconds = Integer.parseInt(time_seconds);
                        Log.e("Checked item", "Checked item=" + seconds);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Calendar calendar = Calendar.getInstance();
                    if ("sec".equals(second))
                        calendar.add(Calendar.SECOND, seconds);
                    else
                        calendar.add(Calendar.MINUTE, seconds);
                    cal = calendar.getTimeInMillis();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    Date currentLocalTime = calendar.getTime();
                    DateFormat date = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                    time = date.format(currentLocalTime);
                    cal = calendar.getTimeInMillis();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The repeat status, the "audio_call" type and the trailing "" are fixed for every
            // shortcut call.
            CallModel callSaveData = new CallModel(name, number, time, selectTheme, Path, RingTonePath,
                    cal, fakeCallID, nowRingTime, nowTalkTime, sound, vibrate,
                    ringFreqency, flashlight, homeScreen, mediaSoundFreqency, mode, currentTime, photo, repeateStatus, "audio_call", "");
            mDatabase.AddRule(callSaveData);
            callGetLastData = callSaveData;
            // The object just passed to AddRule is the one scheduled; callGetLastData only keeps a
            // reference to it.
            new Scheduler(getApplicationContext()).schedule(callGetLastData);
            // Gives a caller that started this activity for a result the code 1 and an empty
            // intent.
            setResult(1, new Intent());
            shortcutPermission = "true";
            _prefs.edit().putString("shortcut_permission", shortcutPermission).apply();
            finish();
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

    }

    private void initBilling() {
        billingManager = new BillingManager(this, this);
        billingManager.alreadyOwnedPurchases();
        try {
            // If the "from_call" extra is absent, getStringExtra returns null and equals throws.
            // The empty catch swallows that and the flag check below runs. Only an exact "yes"
            // finishes here, before any shortcut or splash work.
            if (getIntent != null && getIntent.getStringExtra("from_call").equals("yes")) {
                finish();
                return;
            }
        }catch (Exception ex){}
        shortcutCancel = _prefs.getString("yearlyShortcut", "");
        goProShortcut = _prefs.getString("yearlyGoPro", "");
        lifeTimePurchase =_prefs.getString("smsSuccess", "");
         // smsSuccess is compared to "success" case-sensitively here, unlike SupportActivityNew.
         // Any one match is enough, for example yearlyShortcut "shortcutYearly" alone.
         if ("shortcutYearly".equals(shortcutCancel) || "goProYearly".equals(goProShortcut) || "success".equals(lifeTimePurchase)) {
            createShortcut();
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billingManager is set in initBilling during onCreate, so it exists whenever onCreate ran
        // to that point.
        billingManager.destroy();
    }

    /**
     * Both billing callbacks do nothing; this class takes purchase state only from the preference
     * flags read in initBilling.
     */
    @Override
    public void onBillingError(String error) {

    }

    @Override
    public void onPurchaseSuccess(String productId) {

    }
}
