/*
 * Collects the settings for a fake incoming call and turns them into a stored, scheduled rule. For
 * paying users it can instead turn them into a home-screen shortcut. The settings are caller name,
 * number, photo, ringtone, song, theme, repeat mode and one of three timing choices. setLayout
 * supplies the screen. initComponents finds the views and sets fields that prepareView and
 * setActionListener then read, so it has to run before both. Two preference stores are shared: the
 * default preferences hold call settings and purchase flags, and USER_PREF remembers the last form
 * input. Pickers report back through onActivityResult by request code, and permission grants
 * resume the pending pick through onRequestPermissionsResult. A banner ad and a timed interstitial
 * run unless a purchase flag is set.
 */
package com.mitetra.android.fakecallme.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.mitetra.android.fakecallme.CalendarResolver;
import com.mitetra.android.fakecallme.Database.DatabaseHandler;
import com.mitetra.android.fakecallme.Model.CallModel;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Scheduler;
import com.mitetra.android.fakecallme.Utils.Banneradds;
import com.mitetra.android.fakecallme.Utils.CADateUtils;
import com.mitetra.android.fakecallme.Utils.Pref;
import com.mitetra.android.fakecallme.Utils.billing.BillingManager;
import com.mitetra.android.fakecallme.Utils.billing.BillingUpdatesListener;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements BillingUpdatesListener so the BillingManager built with this activity can report
 * purchases and errors back to it.
 */
public class MainActivity extends BaseActivity implements BillingUpdatesListener {

    /**
     * Request code for the system overlay-permission screen. onActivityResult reaches its case
     * only when that screen returns RESULT_OK, because all other result codes are dropped first.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1001;
    /**
     * Request code for the camera intent, whose small bitmap result is saved to a file by
     * saveBitmap.
     */
    private static final int CAMERA_REQUEST = 1888;
    static final int GALLERY = 5;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private static final int MY_PERMISSIONS_REQUEST_NOTIFICATION = 101;
    /**
     * Same value as the literal 1 that the contact picker passes to startActivityForResult.
     * Activity result codes and permission request codes are separate, so reusing 0 and 1 for
     * permissions does not clash.
     */
    static final int PICK_CONTACT = 1;
    static final int PICK_RingTone = 4;
    static final int PICK_SONG = 3;
    static final int PICK_THEME = 2;

    /**
     * Timer for the interstitial ad. It is created in onStart and shut down and cleared in onStop,
     * so at most one runs per visible period.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Holds the user's "call me at" moment. It starts as the current time, the date picker changes
     * only the date fields and the time picker changes only hour, minute and second.
     */
    private Calendar calendar = null;
    /**
     * Rebuilt by getSpinnerTime on every use as the current time plus the chosen delay.
     */
    private Calendar spinnerCalendar;
    private AudioManager audioManager;
    RadioGroup radioGroup;
    RadioButton radioCallBtn;
    RadioButton radioCallAt, radioCallAfter, radioCallNow;
    Spinner spinner;
    private EditText nameInput, numberInput;
    private EditText tvTime;
    private EditText tvDate;
    private TextView nowTimeInput;
    private Button callBtn;
    private Button addHomeScreenApp;
    private ImageButton selectContactButton;
    TextView title_text, songTitleText, ringToneTitleTV;
    TextView repeatCallText;
    ImageView userImage;
    ImageView changeRepeatImg;
    ViewGroup selectUserPic;
    LinearLayout selectPhoneTheme, selectSong, selectRingtone;
    LinearLayout repeatCallLL;
    DatabaseHandler mDatabase;

    Toolbar toolbar;
    /**
     * Keys in the USER_PREF file that keep the last entered name, number, time, spinner index and
     * photo so prepareView can refill the form.
     */
    public static final String USER_PREF = "USER_PREF";
    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_NUMBER = "KEY_NUMBER";
    public static final String KEY_TIME = "KEY_TIME";
    public static final String KEY_SPINNER_TIME = "KEY_SPINNER_TIME";
    public static final String KEY_IMAGE = "KEY_IMAGE";
    /**
     * sp is the USER_PREF file for form input. _prefs is the default preference file for call
     * settings and purchase flags, and editor writes only to _prefs.
     */
    SharedPreferences sp;
    private SharedPreferences _prefs;
    SharedPreferences.Editor editor;
    SimpleDateFormat dateFormat;
    String nowCallTime;
    Date scheduleTime;
    AdView adView;

    List<String> values;
    /**
     * Counts spinner selection callbacks, so the first one, fired by the adapter setup rather than
     * by the user, can be ignored.
     */
    int check = 0;
    private int ringTonePosition, songPosition, themePosition;
    /**
     * Epoch milliseconds for the "call me after" choice, equal to the current time plus the
     * spinner delay, or the weekly resolver result.
     */
    private long spinnerCalTime;
    /**
     * Epoch milliseconds for the "call me now" choice. It is set in prepareView and refreshed by
     * getNowTime when a call is created.
     */
    private long nowCalTime;
    /**
     * Epoch milliseconds for the "call me at" choice, taken from calendar or, in weekly mode, from
     * the resolver result.
     */
    private long cal;
    private Ringtone ringtone;
    BillingManager billingManager;
    private InterstitialAd interstitialAds;
    private boolean isVisible;
    /**
     * Purchase flags. Any of the matching values hides ads, and the shortcut feature checks its
     * own subset of them.
     */
    private String success = "";

    private String yearlyShortcut = "";
    private String yearlyRemoveAds = "";
    private String yearlyGoPro = "";

    String AM_PM;
    private String ModelName;
    private String manufacturer;
    private String shortcutPermission;
    private String shortcutScreen;
    private String userChoosenTask;
    int _year;
    int month;
    int day;
    int cDate;
    int cHour;
    int cMinute;
    private int mDay;
    private int mMonth;
    private int mYear;
    String data;
    String second;
    String spinnerTime;
    /**
     * Spinner index stored under KEY_SPINNER_TIME so the same delay is preselected next time.
     */
    int selectedPosition;
    /**
     * Built by casting the current millisecond time to int, which keeps only its low 32 bits, so
     * the value can be negative.
     */
    int fakeCallID;
    /**
     * Weekday picked in the weekly dialog, from Sunday as 1 to Saturday as 7, which matches
     * java.util.Calendar day-of-week numbering. It stays 0 until a day is picked.
     */
    int pos;
    String homeScreen;
    String torch;
    String sound;
    String vibrate;
    int ringTime;
    int talkTime;
    int seekbarProgress;
    int mediaSoundProgress;
    int mediaVolume;
    String path;
    String ringPath;
    String ringTonePath;
    String ringToneTitle;
    String song_title;
    String songs;
    String time;
    String weekOfDay;
    Uri photoURI;
    String name = "";
    String number = "";
    String photo = "";
    /**
     * Repeat mode text, one of RECURRING_NO, RECURRING_DAILY or RECURRING_WEEKLY. It stays empty
     * until the repeat dialog or the shortcut path sets it, and the empty value takes the one-off
     * branches.
     */
    String mode = "";
    private String title = "";
    boolean repeatClick = false;
    boolean nowClick = false;
    /**
     * Remembers which action asked for media permission so the request-code-1 result can continue
     * it. The values are "song", "ringtone", "gallery" and "defaultTitle".
     */
    String checkSong = "defaultTitle";
    /**
     * Working model used only to carry a calendar, a recurring mode and a call time through
     * CalendarResolver. Each saved rule is a separate CallModel built from the fields.
     */
    private CallModel callModel = new CallModel();
    /**
     * Passed into every rule and shortcut as the creation time, but nothing in this class assigns
     * it, so it stays 0.
     */
    long timestampCreated = 0L;

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initComponents() {
        // This activity serves as both the context and the listener for billing callbacks.
        billingManager = new BillingManager(this, this);
        // The notification permission prompt is only attempted on Android 12 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestPostNotification();
        }
        // Pan mode keeps the form from being resized when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        _prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = _prefs.edit();
        // First read of the purchase flags, which prepareView uses to decide whether to show the
        // banner.
        success = _prefs.getString("smsSuccess", "");
        yearlyShortcut = _prefs.getString("yearlyShortcut", "");
        yearlyRemoveAds = _prefs.getString("yearlyRemoveAds", "");
        yearlyGoPro = _prefs.getString("yearlyGoPro", "");
        toolbar = findViewById(R.id.toolbar);
        nameInput = findViewById(R.id.nameInput);
        numberInput = findViewById(R.id.numberInput);
        adView = findViewById(R.id.adview);
        userImage = findViewById(R.id.user_Image);

        selectUserPic = findViewById(R.id.select_user_pic);
        selectContactButton = findViewById(R.id.selectContactButton);
        tvTime = findViewById(R.id.scheduleTimePicker);
        tvDate = findViewById(R.id.select_call_date);

        selectPhoneTheme = findViewById(R.id.select_phone_layout);
        selectSong = findViewById(R.id.select_song_layout);
        selectRingtone = findViewById(R.id.select_ringtone_layout);

        ringToneTitleTV = findViewById(R.id.ringtone_title_textview);
        songTitleText = findViewById(R.id.song_title_textview);
        nowTimeInput = findViewById(R.id.show_timeTV);
        sp = getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);

        radioGroup = findViewById(R.id.radio_group);
        radioCallAt = findViewById(R.id.radio_callMeAt);
        radioCallAfter = findViewById(R.id.radio_callMeAfter);
        radioCallNow = findViewById(R.id.radio_callMeNow);
        // "Call me now" starts checked, so a press of the call button with no other input
        // schedules an immediate call.
        radioCallNow.setChecked(true);

        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        numberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        spinner = findViewById(R.id.spinnerValue);
        callBtn = findViewById(R.id.call_btn);
        repeatCallLL = findViewById(R.id.repeat_call_LL);
        repeatCallText = findViewById(R.id.repeate_text);
        changeRepeatImg = findViewById(R.id.change_repeate_img);
        addHomeScreenApp = findViewById(R.id.add_shortcut);

        // Both calendars start at the current time. Later pickers mutate calendar in place, so any
        // field that is not picked keeps today's value.
        calendar = Calendar.getInstance();
        spinnerCalendar = Calendar.getInstance();
        cHour = calendar.get(Calendar.HOUR_OF_DAY);
        cMinute = calendar.get(Calendar.MINUTE);
        cDate = calendar.get(Calendar.DATE);
        title_text = findViewById(R.id.title_textview);
        mDatabase = new DatabaseHandler(this);

        values = new ArrayList<>();
        // getSpinnerTime reads each label as a number, a space and a unit. "sec" adds seconds and
        // any other unit adds minutes, so "5 minutes" adds 5 minutes. New labels must keep this
        // two-token form or the split and parse will fail.
        String[] lvItems = {"10 sec", "30 sec", "1 minutes", "5 minutes", "10 minutes", "15 minutes", "20 minutes", "25 minutes"};
        ArrayList<String> items = new ArrayList<String>(Arrays.asList(lvItems));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        spinner.setAdapter(adapter);
        // The repeat label saved with each rule defaults to the localized "no repeat" text.
        weekOfDay = getResources().getString(R.string.no_repeat);

    }

    @Override
    protected void prepareView() {
        toolbar.setTitle(R.string.app_name);
        toolbar.inflateMenu(R.menu.our_app_menu);
        // The banner is hidden when any of the three purchase flags has its matching value.
        // Otherwise it is made visible and loaded.
        if ("success".equalsIgnoreCase(success) || "removeAdsYearly".equals(yearlyRemoveAds) || "goProYearly".equals(yearlyGoPro)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            BannerAdds();
        }

        // Asks for media access at startup if it is missing. The result arrives under request code
        // 1 with checkSong at its default "defaultTitle", so a grant fills in the default ringtone
        // title.
        if (!checkSongPermission()) {
            requestSongPermission();
        }
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Current ring volume. The call button saves it into the rule as seekbarProgress.
        seekbarProgress = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Calendar c = Calendar.getInstance();
        scheduleTime = c.getTime();
        // Seeds the "now" time. getNowTime overwrites it when a call is created.
        nowCalTime = c.getTimeInMillis();
        dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        tvTime.setHint(dateFormat.format(scheduleTime));
        // The handler posts to the main looper, so the runnable below can update views directly.
        Handler someHandler = new Handler(getMainLooper());
        // refreshes the shown current time every second
        someHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nowTimeInput.setText(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US).format(new Date()));
                // Reposts itself every 1000 ms until the activity is destroyed. The first run
                // happens 60 ms after prepareView.
                if (!isDestroyed()) someHandler.postDelayed(this, 1000);
            }
        }, 10 * 6);
        nowTimeInput.setText(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US).format(new Date()));
        // Snapshot of the displayed clock. The call button refreshes it through getNowTime before
        // use.
        nowCallTime = nowTimeInput.getText().toString();

        if (sp.contains(KEY_NAME)) {
            nameInput.setText(sp.getString(KEY_NAME, ""));
        }
        if (sp.contains(KEY_NUMBER)) {
            numberInput.setText(sp.getString(KEY_NUMBER, ""));
        }
        if (sp.contains(KEY_TIME)) {
            tvTime.setHint(sp.getString(KEY_TIME, ""));
        }

        if (sp.contains(KEY_SPINNER_TIME)) {
            spinner.setSelection(sp.getInt(KEY_SPINNER_TIME, 0));
        }

        if (sp.contains(KEY_IMAGE)) {
            String imageUri = sp.getString(KEY_IMAGE, "");
            if (imageUri != null) {
                // The restored value goes back into photo, so a rule saved without picking a new
                // picture reuses the previous one.
                photo = imageUri;
                Uri imageURI = Uri.parse(imageUri);
                try {
                    userImage.setImageURI(imageURI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.user1);
                userImage.setImageDrawable(drawable);
            }

        }

        // The date field shows today as dd/MM/yy and the time field shows the current time as
        // hh:mm a, in US locale.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy", Locale.US);
        tvDate.setText(df.format(c.getTime()));
        Date d = c.getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("hh:mm a", Locale.US);
        tvTime.setText(df1.format(d));

        // Call settings come from the default preferences, with fallbacks of 40 for
        // phone_ring_time and 5400 for talk_time. The call and shortcut buttons read them again.
        homeScreen = _prefs.getString("home", "false");
        torch = _prefs.getString("torch", "off");
        sound = _prefs.getString("sound", "on");
        vibrate = _prefs.getString("vibrate", "on");
        ringTime = _prefs.getInt("phone_ring_time", 40);
        talkTime = _prefs.getInt("talk_time", 5400);
        // If no media volume has been saved, the current music stream volume is used.
        mediaSoundProgress = _prefs.getInt("media_seekbar_value", mediaVolume);
        // -1 means no theme has been chosen yet. The block at the end of this method may store a
        // default.
        themePosition = _prefs.getInt("result", -1);

        manufacturer = Build.MANUFACTURER;
        ModelName = manufacturer;
        // The caller screen title defaults to the device manufacturer string until a theme is
        // picked.
        title = _prefs.getString("title", ModelName);
        shortcutPermission = _prefs.getString("shortcut_permission","");
        // On one manufacturer this dialog appears on every prepareView until the
        // shortcut_permission preference holds "true". Nothing in this class writes that
        // preference.
        if("vivo".equalsIgnoreCase(manufacturer) && !"true".equalsIgnoreCase(shortcutPermission)){
            showShortcutDialog();
        }
        title_text.setText(title);
        // "None" is stored as a marker for "no song" and is shown as the localized text instead.
        song_title = _prefs.getString("songTitle", "None");
        if (song_title.equalsIgnoreCase("None")) {
            songTitleText.setText(getResources().getString(R.string.none));
        } else {
            songTitleText.setText(song_title);
        }
        ringToneTitle = _prefs.getString("ringtoneTitle", "None");
        // With no saved ringtone, the label shows the system default ringtone title, but only when
        // media permission is already granted.
        if (ringToneTitle.equalsIgnoreCase("None")) {
            checkSong = "defaultTitle";
            if (checkSongPermission()) {
                getDefaultRingtone();
            }
        } else {
            ringToneTitleTV.setText(ringToneTitle);
        }
        ringPath = _prefs.getString("ringtonePathUri", "");
        path = _prefs.getString("song", "");
        // On the first run, three manufacturer strings map to theme indexes 0, 1 and 2, and any
        // other manufacturer keeps -1. Only the preference is written, so the themePosition field
        // stays -1 in this session.
        if (themePosition == -1) {
            if (ModelName.equalsIgnoreCase("Motorola")) {
                editor.putInt("result", 0);
                editor.commit();
            } else if (ModelName.equalsIgnoreCase("Xiaomi")) {
                editor.putInt("result", 1);
                editor.commit();
            } else if (ModelName.equalsIgnoreCase("Samsung")) {
                editor.putInt("result", 2);
                editor.commit();
            }
        }
    }
    /**
     * Full-width dialog whose OK button opens the general system settings screen. It records
     * nothing, so the prepareView check shows it again next time.
     */
    private void showShortcutDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.show_shortcut_permission_layout);
        Window window = dialog.getWindow();
        dialog.setCancelable(true);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button permissionOk = dialog.findViewById(R.id.permission_ok);
        Button permissionCancel = dialog.findViewById(R.id.permission_cancle);
        permissionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        permissionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Puts the system default ringtone's title in the ringtone label, or the localized "none" text
     * if no ringtone can be resolved.
     */
    private void getDefaultRingtone() {
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone == null) {
            ringToneTitleTV.setText(getResources().getString(R.string.none));
        } else {
            try {
                // Removes "Default ringtone", all spaces and both parentheses. For example
                // "Default ringtone (Soft Bell)" becomes "SoftBell", so words in the title run
                // together.
                String title = ringtone.getTitle(this).replaceAll("Default ringtone", "");
                title = title.replaceAll(" ", "");
                title = title.replaceAll("\\(", "");
                title = title.replaceAll("\\)", "");
                ringToneTitleTV.setText(title);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The Banneradds instance is not kept, so only the work its constructor does on adView has any
     * effect.
     */
    private void BannerAdds() {
        Banneradds banneradds = new Banneradds(adView);
    }

    @Override
    protected void setActionListener() {
        selectUserPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
        // checkSong is set before the permission check so that, if access must be requested, the
        // grant reopens the ringtone picker.
        selectRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkSong = "ringtone";
                if (checkSongPermission()) {
                    Intent in = new Intent(MainActivity.this, SelectRingtoneActivity.class);
                    startActivityForResult(in, PICK_RingTone);
                } else {
                    requestSongPermission();
                }
            }
        });
        // Same pattern as the ringtone picker: marks "song" so a later grant opens the song
        // picker.
        selectSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkSong = "song";
                if (checkSongPermission()) {
                    Intent songIntent = new Intent(MainActivity.this, SelectSongActivity.class);
                    startActivityForResult(songIntent, PICK_SONG);
                } else {
                    requestSongPermission();
                }
            }
        });
        // Theme picking needs no permission. Its result comes back under PICK_THEME.
        selectPhoneTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1 = new Intent(MainActivity.this, SelectPhoneThemeActivity.class);
                startActivityForResult(i1, PICK_THEME);
            }
        });
        // Opens the settings screen or the game list. Returning false for every item leaves the
        // click unconsumed.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.our_app:
                        Intent setting = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(setting);
                        break;
                    case R.id.gamezop:
                        Intent gamezop = new Intent(MainActivity.this, GameZopListActivity.class);
                        startActivity(gamezop);
                        break;
                }
                return false;
            }
        });
        selectContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only READ_CONTACTS is checked here, but both contact permissions are requested
                // under code 0. A grant of both then opens the picker from
                // onRequestPermissionsResult.
                if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 0);
                } else {
                    // This branch also needs WRITE_CONTACTS, so with read granted and write denied
                    // it asks again instead of opening the picker.
                    if (checkContactPermission()) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            // The literal 1 is PICK_CONTACT, so onActivityResult handles the
                            // picked contact.
                            startActivityForResult(intent, 1);
                        } catch (SecurityException se) {
                            se.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        requestContactPermission();
                    }
                }
            }
        });

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The date dialog opens on whatever date calendar currently holds, and opening it
                // switches the timing choice to "call me at".
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                radioCallAt.setChecked(true);

                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this,
                        R.style.DateTimePickerTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Only year, month and day change, so an hour and minute picked
                                // earlier are kept.
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                month = monthOfYear + 1;
                                day = dayOfMonth;
                                _year = year;
                                // cal is updated here, but the call button recomputes it from
                                // calendar before saving.
                                cal = calendar.getTimeInMillis();
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
                                tvDate.setText(dateFormat.format(calendar.getTime()));

                            }
                        }, mYear, mMonth, mDay);
                // The minimum date is one second before now, which blocks past days in the picker.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is cleared first, so if the picked time is rejected it stays empty and
                // the call button refuses to schedule.
                tvTime.setText("");
                radioCallAt.setChecked(true);
                // Reference moment for validation: the current time with seconds set to 0 and
                // milliseconds unchanged.
                final Calendar cal = Calendar.getInstance();
                cal.set(Calendar.SECOND, 0);
                TimePickerDialog timepickerdialog = new TimePickerDialog(MainActivity.this,
                        R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {
                        calendar.set(Calendar.HOUR_OF_DAY, i);
                        calendar.set(Calendar.MINUTE, i1);
                        calendar.set(Calendar.SECOND, 0);
                        // The hour and minute are also copied into callModel's calendar, which
                        // CalendarResolver works on when a repeating call is built.
                        callModel.getCalendar().set(Calendar.HOUR_OF_DAY, i);
                        callModel.getCalendar().set(Calendar.MINUTE, i1);
                        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                            AM_PM = "am";
                        } else {
                            AM_PM = "pm";
                        }
                        // The picked time is accepted when it is on or after the reference,
                        // comparing calendar's full date. Example: at 10:30 with today's date,
                        // 09:00 is rejected with a toast, but with tomorrow's date picked, 09:00
                        // is accepted.
                        if (calendar.after(cal)) {
                            tvTime.setText(CADateUtils.getFormattedTime(calendar.getTime()));
                        } else if (calendar.equals(cal)) {
                            tvTime.setText(CADateUtils.getFormattedTime(calendar.getTime()));
                        } else {
                            tvTime.setText("");
                            Toast.makeText(MainActivity.this, R.string.invalid_time, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                // The dialog cannot be cancelled, so the user must set a time or confirm the one
                // shown.
                timepickerdialog.setCancelable(false);
                timepickerdialog.show();

            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // skip the selection fired during setup
                check++;
                // Only callbacks after the first count as user choices. Each one switches the
                // timing choice to "call me after".
                if (check > 1) {

                    selectedPosition = spinner.getSelectedItemPosition();
                    data = spinner.getSelectedItem().toString();
                    spinnerTime = data;
                    // A label such as "30 sec" splits into data "30" and second "sec".
                    // getSpinnerTime repeats this parse when a call is created.
                    String[] splitData = data.split(" ");
                    data = splitData[0];
                    second = splitData[1];
                    radioCallAfter.setChecked(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        repeatCallLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                repeatClick = true;
                nowClick = true;
                final Dialog dialog = new Dialog(MainActivity.this, R.style.PauseDialog);
                dialog.setContentView(R.layout.repeat_call_dialog);
                dialog.setTitle(R.string.select_day);

                Window window = dialog.getWindow();
                dialog.setCancelable(true);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                // Anchors the repeat dialog to the bottom-left corner, offset 10 pixels on each
                // axis.
                wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                wmlp.x = 10;
                wmlp.y = 10;

                RelativeLayout rv_once = dialog.findViewById(R.id.once_rv);
                RelativeLayout rv_daily = dialog.findViewById(R.id.daily_rv);
                RelativeLayout rv_custom = dialog.findViewById(R.id.custom_text_rv);
                rv_once.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each option sets mode, pushes it into callModel through setMode, and
                        // updates the repeat label, the weekOfDay text and the icon.
                        mode = "RECURRING_NO";
                        setMode(mode);
                        repeatCallText.setText(R.string.no_repeat);
                        weekOfDay = getResources().getString(R.string.no_repeat);
                        changeRepeatImg.setImageResource(R.drawable.ic_alarm);
                        dialog.dismiss();

                    }
                });
                rv_daily.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mode = "RECURRING_DAILY";
                        setMode(mode);
                        repeatCallText.setText(R.string.daily);
                        weekOfDay = getResources().getString(R.string.daily);
                        changeRepeatImg.setImageResource(R.drawable.ic_daily_calendar);
                        dialog.dismiss();

                    }
                });
                rv_custom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Weekly mode is stored before a day is chosen. If the day dialog is
                        // dismissed without a pick, pos keeps its earlier value, which is 0 before
                        // any pick.
                        mode = "RECURRING_WEEKLY";
                        setMode(mode);
                        setWeeklyCallDialog();
                        dialog.dismiss();


                    }

                    // Second dialog with one entry per weekday. Each entry stores its Calendar day
                    // number in pos and that day's name in weekOfDay.
                    private void setWeeklyCallDialog() {
                        final Dialog dialog = new Dialog(MainActivity.this, R.style.PauseDialog);
                        dialog.setContentView(R.layout.custom_alarm_dialog);
                        dialog.setTitle(R.string.select_day);

                        Window window = dialog.getWindow();
                        dialog.setCancelable(true);
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                        wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        wmlp.x = 10;
                        wmlp.y = 10;
                        TextView tv_monday = dialog.findViewById(R.id.tv_monday);
                        TextView tv_tuesday = dialog.findViewById(R.id.tv_tuesday);
                        TextView tv_wednessday = dialog.findViewById(R.id.tv_wednesday);
                        TextView tv_thursday = dialog.findViewById(R.id.tv_thursday);
                        TextView tv_friday = dialog.findViewById(R.id.tv_friday);
                        TextView tv_saturday = dialog.findViewById(R.id.tv_saturday);
                        TextView tv_sunday = dialog.findViewById(R.id.tv_sunday);

                        tv_sunday.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Sunday is 1 here, the same as Calendar.SUNDAY, and the numbers
                                // increase to Saturday as 7.
                                pos = 1;
                                repeatCallText.setText(R.string.Sunday);
                                weekOfDay = getResources().getString(R.string.Sunday);
                                changeRepeatImg.setImageResource(R.drawable.ic_weekly_calendar);
                                dialog.dismiss();
                            }
                        });
                        tv_monday.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                pos = 2;
                                repeatCallText.setText(R.string.Monday);
                                weekOfDay = getResources().getString(R.string.Monday);
                                changeRepeatImg.setImageResource(R.drawable.ic_weekly_calendar);
                                dialog.dismiss();
                            }
                        });
                        tv_tuesday.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                pos = 3;
                                repeatCallText.setText(R.string.Tuesday);
                                weekOfDay = getResources().getString(R.string.Tuesday);
                                changeRepeatImg.setImageResource(R.drawable.ic_weekly_calendar);
                                dialog.dismiss();
                            }
                        });
                        tv_wednessday.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                pos = 4;
                                repeatCallText.setText(R.string.Wednesday);
                                weekOfDay = getResources().getString(R.string.Wednesday);
                                changeRepeatImg.setImageResource(R.drawable.ic_weekly_calendar);
                                dialog.dismiss();
                            }
                        });

                        tv_thursday.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                pos = 5;
                                repeatCallText.setText(R.string.Thursday);
                                weekOfDay = getResources().getString(R.string.Thursday);
                                changeRepeatImg.setImageResource(R.drawable.ic_weekly_calendar);
                                dialog.dismiss();
                            }
                        });
                        tv_friday.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                pos = 6;
                                repeatCallText.setText(R.string.Friday);
                                weekOfDay = getResources().getString(R.string.Friday);
                                changeRepeatImg.setImageResource(R.drawable.ic_weekly_calendar);
                                dialog.dismiss();
                            }
                        });
                        tv_saturday.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                pos = 7;
                                repeatCallText.setText(R.string.Saturday);
                                weekOfDay = getResources().getString(R.string.Saturday);
                                changeRepeatImg.setImageResource(R.drawable.ic_weekly_calendar);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

                dialog.show();

            }
        });

        // Validates permissions, builds a CallModel from the form and the stored settings, saves
        // it, schedules it and closes the screen. The checked radio button decides which time is
        // used.
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On one manufacturer the first press only shows the background pop-up dialog and
                // schedules nothing. After the user taps Settings there, the flag is stored and
                // later presses go on.
                if (ModelName.equals("Xiaomi") && !sp.getBoolean("POP_WINDOWS_PERMISSION",false)) {
                    XiaomiBackGroundPapWindowsPermission();


                } else {
                    // Without overlay permission, the press opens the permission screen and stops
                    // before anything is saved.
                    if (!Settings.canDrawOverlays(MainActivity.this)) {
                        RequestPermissionForPie();
                        return;
                    }

                    // Settings are read again here so values changed in preferences after
                    // prepareView, for example on the settings screen, are used.
                    editor.putString("modelName", manufacturer);
                    editor.commit();
                    homeScreen = _prefs.getString("home", "false");
                    torch = _prefs.getString("torch", "off");
                    ringTime = _prefs.getInt("phone_ring_time", 40);
                    talkTime = _prefs.getInt("talk_time", 5400);
                    sound = _prefs.getString("sound", "on");
                    vibrate = _prefs.getString("vibrate", "on");
                    mediaSoundProgress = _prefs.getInt("media_seekbar_value", mediaVolume);
                    // The ring volume comes straight from the audio stream here, while the
                    // shortcut path reads the seekbar_value preference instead.
                    seekbarProgress = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    path = _prefs.getString("song", "");
                    ringPath = _prefs.getString("ringtonePathUri", "");
                    name = nameInput.getText().toString();
                    number = numberInput.getText().toString();
                    time = tvTime.getText().toString();

                    // An empty number is replaced with a fixed fallback number and an empty name
                    // with the localized "unknown" text.
                    if (number.equals("")) {
                        number = "1829679845";
                    }

                    if (nameInput.getText().toString().isEmpty() || nameInput.getText().toString().length() == 0 || nameInput.getText().toString() == "" || nameInput.getText().toString() == null) {
                        name = getResources().getString(R.string.unknown);
                    }

                    // Finds the checked timing button. -1, or no matching view, means nothing is
                    // checked.
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    radioCallBtn = findViewById(selectedId);

                    if (radioCallBtn == null || selectedId <= -1) {
                        Toast.makeText(MainActivity.this, R.string.radio_btn_not_selected, Toast.LENGTH_SHORT).show();

                    } else {

                        // "Call me at" uses cal, "call me after" uses spinnerCalTime and "call me
                        // now" uses nowCalTime as the rule's trigger time.
                        if (radioCallBtn.getId() == R.id.radio_callMeAt) {
                            // An empty time field, which is what a rejected time pick leaves,
                            // stops the press before anything is saved.
                            if (time.equals("")) {
                                Toast.makeText(MainActivity.this, R.string.time_cannot_be_empty, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                fakeCallID = (int) System.currentTimeMillis();

                                // In the daily and one-off branches cal stays the picked calendar
                                // time. Only the weekly branch reads a resolver result back,
                                // through savePosition.
                                if (mode.equalsIgnoreCase("RECURRING_DAILY")) {
                                    Date d = new Date(callModel.getCalltime());
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                    cal = calendar.getTimeInMillis();
                                    new CalendarResolver()
                                            .setCalendar(callModel.getCalendar())
                                            .setRecurringMode(callModel.getRecurringMode()).reset()
                                            .setCalendar(callModel.getCalendar())
                                            .setRecurringMode(callModel.getRecurringMode()).reset()
                                            .advance();
                                } else if (mode.equalsIgnoreCase("RECURRING_WEEKLY")) {
                                    cal = calendar.getTimeInMillis();
                                    CalendarResolver calendarResolver = new CalendarResolver()
                                            .setCalendar(callModel.getCalendar())
                                            .setRecurringMode(callModel.getRecurringMode())
                                            .reset();
                                    // Because "call me at" is checked, savePosition replaces cal
                                    // with the call time the resolver computed for weekday pos.
                                    savePosition(calendarResolver, pos);

                                } else {
                                    Date d = new Date(callModel.getCalltime());
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                    String formattedcallDate = df.format(d);
                                    cal = calendar.getTimeInMillis();
                                    new CalendarResolver()
                                            .setCalendar(callModel.getCalendar())
                                            .setRecurringMode(callModel.getRecurringMode()).reset()
                                            .advance();
                                    Date d1 = new Date(callModel.getCalltime());
                                    SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                    String formattedcallDate1 = df1.format(d1);
                                }

                                // The rule's time label is the text shown in the time field, and
                                // its trigger time is cal.
                                CallModel rule = new CallModel(name, number, time, title, path, ringPath, cal, fakeCallID, ringTime, talkTime, sound, vibrate, seekbarProgress, torch, homeScreen, mediaSoundProgress, mode, timestampCreated, photo, weekOfDay,"audio_call","");
                                // The rule is stored before it is handed to the Scheduler.
                                mDatabase.AddRule(rule);
                                new Scheduler(getApplicationContext()).schedule(rule);

                                // finish() only marks the activity to close, so the form-saving
                                // code after this branch still runs.
                                setResult(RESULT_FIRST_USER, new Intent());
                                Toast.makeText(MainActivity.this, R.string.fake_call_scheduled, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else if (radioCallBtn.getId() == R.id.radio_callMeAfter) {
                            fakeCallID = (int) System.currentTimeMillis();
                            // Each repeat branch first calls getSpinnerTime, which sets
                            // spinnerCalTime to now plus the delay and copies it into callModel.
                            if (mode.equalsIgnoreCase("RECURRING_DAILY")) {
                                getSpinnerTime();
                                new CalendarResolver()
                                        .setCalendar(callModel.getCalendar())
                                        .setRecurringMode(callModel.getRecurringMode()).reset()
                                        .setCalendar(callModel.getCalendar())
                                        .setRecurringMode(callModel.getRecurringMode()).reset()
                                        .advance();
                            } else if (mode.equalsIgnoreCase("RECURRING_WEEKLY")) {
                                getSpinnerTime();
                                CalendarResolver calendarResolver = new CalendarResolver().setCalendar(callModel.getCalendar()).setRecurringMode(callModel.getRecurringMode()).reset();
                                Date d = new Date(callModel.getCalltime());
                                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
                                // With "call me after" checked, savePosition replaces
                                // spinnerCalTime with the resolver's weekday-adjusted time.
                                savePosition(calendarResolver, pos);

                            } else {
                                getSpinnerTime();
                                new CalendarResolver()
                                        .setCalendar(callModel.getCalendar())
                                        .setRecurringMode(callModel.getRecurringMode()).reset()
                                        .advance();
                            }

                            // For this choice the rule's time label is the spinner text, such as
                            // "5 minutes", not a clock time.
                            CallModel rule = new CallModel(name, number, spinnerTime, title, path, ringPath, spinnerCalTime,
                                    fakeCallID, ringTime, talkTime, sound, vibrate, seekbarProgress, torch, homeScreen, mediaSoundProgress, mode, timestampCreated, photo, weekOfDay,"audio_call","");

                            mDatabase.AddRule(rule);
                            new Scheduler(getApplicationContext()).schedule(rule);
                            setResult(RESULT_FIRST_USER, new Intent());
                            Toast.makeText(MainActivity.this, R.string.fake_call_scheduled, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            fakeCallID = (int) System.currentTimeMillis();
                            // getNowTime sets nowCalTime to the current time and copies it into
                            // callModel before any resolver step.
                            if (mode.equalsIgnoreCase("RECURRING_DAILY")) {
                                getNowTime();
                                new CalendarResolver()
                                        .setCalendar(callModel.getCalendar())
                                        .setRecurringMode(callModel.getRecurringMode()).reset()
                                        .setCalendar(callModel.getCalendar())
                                        .setRecurringMode(callModel.getRecurringMode()).reset()
                                        .advance();
                            } else if (mode.equalsIgnoreCase("RECURRING_WEEKLY")) {
                                getNowTime();
                                CalendarResolver calendarResolver = new CalendarResolver().setCalendar(callModel.getCalendar()).setRecurringMode(callModel.getRecurringMode()).reset();
                                savePosition(calendarResolver, pos);

                            } else {
                                getNowTime();
                                new CalendarResolver()
                                        .setCalendar(callModel.getCalendar())
                                        .setRecurringMode(callModel.getRecurringMode()).reset()
                                        .setCalendar(callModel.getCalendar())
                                        .setRecurringMode(callModel.getRecurringMode()).reset()
                                        .advance();
                            }

                            // The time label is the dd-MM-yyyy hh:mm:ss a text that getNowTime
                            // just showed.
                            CallModel rule = new CallModel(name, number, nowCallTime, title, path, ringPath, nowCalTime, fakeCallID,
                                    ringTime, talkTime, sound, vibrate, seekbarProgress, torch, homeScreen, mediaSoundProgress, mode, timestampCreated, photo, weekOfDay,"audio_call","");

                            mDatabase.AddRule(rule);
                            new Scheduler(getApplicationContext()).schedule(rule);
                            setResult(RESULT_FIRST_USER, new Intent());
                            Toast.makeText(MainActivity.this, R.string.fake_call_scheduled, Toast.LENGTH_SHORT).show();
                            finish();

                        }
                    }

                    // Saves the last form input to USER_PREF. This runs after every branch above
                    // except the empty-time return.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(KEY_NAME, name);
                    editor.putString(KEY_NUMBER, number);
                    editor.putString(KEY_TIME, time);
                    editor.putInt(KEY_SPINNER_TIME, selectedPosition);
                    editor.putString(KEY_IMAGE, photo);
                    editor.commit();
                }
            }
        });

        // Builds a home-screen shortcut that starts the call later, or offers the shortcut
        // subscription to users without a matching purchase.
        addHomeScreenApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearlyShortcut = _prefs.getString("yearlyShortcut", "");
                yearlyGoPro = _prefs.getString("yearlyGoPro", "");
                success = _prefs.getString("smsSuccess", "");
                // The shortcut purchase, the go-pro purchase or the success flag unlocks this
                // feature. The remove-ads purchase alone does not.
                if ("shortcutYearly".equals(yearlyShortcut) || "goProYearly".equals(yearlyGoPro) || "success".equals(success)) {
                    // Passed as the "shortcut" extra so the launched activity receives "yes".
                    shortcutScreen = "yes";
                    editor.putString("modelName", manufacturer);
                    editor.commit();
                    homeScreen = _prefs.getString("home", "false");
                    torch = _prefs.getString("torch", "off");
                    ringTime = _prefs.getInt("phone_ring_time", 40);
                    talkTime = _prefs.getInt("talk_time", 5400);
                    sound = _prefs.getString("sound", "on");
                    vibrate = _prefs.getString("vibrate", "on");
                    // Unlike the call button, the ring volume here comes from the seekbar_value
                    // preference and falls back to the current value.
                    seekbarProgress = _prefs.getInt("seekbar_value", seekbarProgress);
                    mediaSoundProgress = _prefs.getInt("media_seekbar_value", mediaVolume);
                    path = _prefs.getString("song", "");
                    ringPath = _prefs.getString("ringtonePathUri", "");
                    name = nameInput.getText().toString();
                    number = numberInput.getText().toString();
                    time = tvTime.getText().toString();

                    if (number.equals("")) {
                        number = "1829679845";
                    }

                    if (nameInput.getText().toString().isEmpty() || nameInput.getText().toString().length() == 0 || nameInput.getText().toString() == "" || nameInput.getText().toString() == null) {
                        name = getResources().getString(R.string.unknown);
                    }

                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    radioCallBtn = findViewById(selectedId);
                    if (radioCallBtn == null || selectedId <= -1) {
                        Toast.makeText(MainActivity.this, R.string.radio_btn_not_selected, Toast.LENGTH_SHORT).show();

                    } else {

                        // Shortcuts do not support a fixed clock time, so "call me at" only shows
                        // a toast.
                        if (radioCallBtn.getId() == R.id.radio_callMeAt) {
                            Toast.makeText(MainActivity.this, R.string.not_select_at, Toast.LENGTH_SHORT).show();
                        } else if (radioCallBtn.getId() == R.id.radio_callMeAfter) {
                            fakeCallID = (int) System.currentTimeMillis();
                            // Shortcuts never repeat. setMode keeps callModel's mode in step for
                            // the resolver.
                            mode = "RECURRING_NO";
                            setMode(mode);
                            getSpinnerTime();
                            new CalendarResolver()
                                    .setCalendar(callModel.getCalendar())
                                    .setRecurringMode(callModel.getRecurringMode()).reset()
                                    .setCalendar(callModel.getCalendar())
                                    .setRecurringMode(callModel.getRecurringMode()).reset()
                                    .advance();
                            // Android versions before 8.0 use the launcher broadcast, and 8.0 and
                            // later use ShortcutManager.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                setShortcut(spinnerTime, spinnerCalTime);
                            } else {
                                setOreoShortcut(spinnerTime, spinnerCalTime);
                            }
                        } else {

                            fakeCallID = (int) System.currentTimeMillis();
                            mode = "RECURRING_NO";
                            setMode(mode);
                            getNowTime();
                            new CalendarResolver()
                                    .setCalendar(callModel.getCalendar())
                                    .setRecurringMode(callModel.getRecurringMode()).reset()
                                    .setCalendar(callModel.getCalendar())
                                    .setRecurringMode(callModel.getRecurringMode()).reset()
                                    .advance();

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                setShortcut(nowCallTime, nowCalTime);
                            } else {
                                setOreoShortcut(nowCallTime, nowCalTime);
                            }
                        }
                    }
                    // The form is saved even when the "call me at" toast was shown and no shortcut
                    // was made.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(KEY_NAME, name);
                    editor.putString(KEY_NUMBER, number);
                    editor.putString(KEY_TIME, time);
                    editor.putInt(KEY_SPINNER_TIME, selectedPosition);
                    editor.putString(KEY_IMAGE, photo);
                    editor.commit();
                } else {
                    // Without a qualifying purchase, the press starts the shortcut subscription
                    // purchase instead.
                    shortcutPurchase();
                }
            }
        });
    }

    /**
     * Stores the mode in callModel, where isWeekly and CalendarResolver read it.
     */
    private void setMode(String mode) {
        callModel.setRecurringMode(mode);
        callModel.getRecurringMode();
    }

    /**
     * Starts the purchase flow for the yearly shortcut subscription. A completed purchase arrives
     * in onPurchaseSuccess.
     */
    public void shortcutPurchase() {
        billingManager.initiatePurchaseFlow(this, "com.mitetra.android.fakecallme.shortcuts.yearly.subscription");
    }

    /**
     * Publishes a dynamic shortcut that opens TransparentSplashActivity with every call setting as
     * an extra. It also asks the launcher to pin it when pinning is supported. calldeletetime
     * carries the trigger time in epoch milliseconds.
     */
    private void setOreoShortcut(String time, long calldeletetime) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager myShortcutManager = this.getSystemService(ShortcutManager.class);
            // Shortcut intents need an action, so ACTION_MAIN is set with an empty data URI.
            Intent intent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, TransparentSplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("shortcut", shortcutScreen);
            intent.putExtra("name", name);
            intent.putExtra("number", number);
            intent.putExtra("time", time);
            intent.putExtra("title", title);
            // The extra keys here are the same as in setShortcut, so both paths deliver identical
            // data.
            intent.putExtra("calldeletetime", calldeletetime);
            intent.putExtra("path", path);
            intent.putExtra("ringPath", ringPath);
            intent.putExtra("ringTime", ringTime);
            intent.putExtra("talkTime", talkTime);
            intent.putExtra("call_sound", sound);
            intent.putExtra("call_vibrate", vibrate);
            intent.putExtra("ring_freq", seekbarProgress);
            intent.putExtra("call_flash", torch);
            intent.putExtra("call_home_screen", homeScreen);
            intent.putExtra("call_media_sound_freq", mediaSoundProgress);
            intent.putExtra("mode", mode);
            intent.putExtra("contactImage", photo);
            intent.putExtra("createdTime", timestampCreated);
            intent.putExtra("fakecallid", fakeCallID);

            // The caller name serves as both the shortcut id and its labels, so two calls with the
            // same name share one shortcut id.
            ShortcutInfo mShortcutCall = new ShortcutInfo.Builder(this, name).setShortLabel(name).setLongLabel(name).setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher)).setIntent(intent).build();
            Toast.makeText(this, R.string.shortcut_create, Toast.LENGTH_SHORT).show();
            // setDynamicShortcuts replaces the whole dynamic list, so only the latest shortcut
            // remains in it.
            myShortcutManager.setDynamicShortcuts(Arrays.asList(mShortcutCall));

            if (myShortcutManager.isRequestPinShortcutSupported()) {

                // A pin request built with just the id refers to the dynamic shortcut published
                // above under the same id.
                ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(this, name).build();
                Intent pinnedShortcutCallback = myShortcutManager.createShortcutResultIntent(pinShortcutInfo);

                // The launcher fires this immutable broadcast after pinning. Nothing in this class
                // listens for it.
                PendingIntent successCallback = PendingIntent.getBroadcast(this, 0, pinnedShortcutCallback, PendingIntent.FLAG_IMMUTABLE);
                myShortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());

            }
        }
    }

    /**
     * Older-launcher path that sends the INSTALL_SHORTCUT broadcast with the same extras as
     * setOreoShortcut. Unlike that method, it closes the screen afterwards.
     */
    private void setShortcut(String time, long calldeletetime) {
        Intent myIntent = new Intent(getApplicationContext(), TransparentSplashActivity.class);
        myIntent.setAction(Intent.ACTION_MAIN);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myIntent.putExtra("shortcut", shortcutScreen);
        myIntent.putExtra("name", name);
        myIntent.putExtra("number", number);
        myIntent.putExtra("time", time);
        myIntent.putExtra("title", title);
        myIntent.putExtra("calldeletetime", calldeletetime);
        myIntent.putExtra("path", path);
        myIntent.putExtra("ringPath", ringPath);
        myIntent.putExtra("ringTime", ringTime);
        myIntent.putExtra("talkTime", talkTime);
        myIntent.putExtra("call_sound", sound);
        myIntent.putExtra("call_vibrate", vibrate);
        myIntent.putExtra("ring_freq", seekbarProgress);
        myIntent.putExtra("call_flash", torch);
        myIntent.putExtra("call_home_screen", homeScreen);
        myIntent.putExtra("call_media_sound_freq", mediaSoundProgress);
        myIntent.putExtra("mode", mode);
        myIntent.putExtra("contactImage", photo);
        myIntent.putExtra("createdTime", timestampCreated);
        myIntent.putExtra("fakecallid", fakeCallID);


        // Whether this broadcast creates an icon depends on the launcher that receives it.
        Intent addCallShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addCallShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addCallShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));
        addCallShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        addCallShortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        addCallShortcut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        addCallShortcut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sendBroadcast(addCallShortcut);
        Toast.makeText(this, R.string.shortcut_create, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Sets the call time to the current moment by refreshing the clock text, nowCallTime,
     * nowCalTime and callModel's call time together.
     */
    private void getNowTime() {
        Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        nowTimeInput.setText(df.format(d));
        nowCallTime = nowTimeInput.getText().toString();
        nowCalTime = c.getTimeInMillis();
        callModel.setCalltime(nowCalTime);
    }

    /**
     * Does nothing unless callModel is in weekly mode. In weekly mode it moves the resolver to
     * weekday pos, advances it, and copies the resulting call time into the field of the checked
     * timing choice.
     */
    private void savePosition(CalendarResolver calendarResolver, int pos) {
        if (isWeekly()) {
            calendarResolver.setWeekDay(pos).advance();
            // Which field receives the weekly result follows the radio buttons, so they must not
            // change between the branch choice and this call.
            if (radioCallAt.isChecked()) {
                cal = callModel.getCalltime();
            } else if (radioCallAfter.isChecked()) {
                spinnerCalTime = callModel.getCalltime();
            } else {
                nowCalTime = callModel.getCalltime();
            }
        }
    }

    /**
     * Turns the selected spinner label into an absolute trigger time and records it in
     * spinnerCalTime and callModel.
     */
    private void getSpinnerTime() {
        spinnerCalendar = Calendar.getInstance();
        selectedPosition = spinner.getSelectedItemPosition();
        data = spinner.getSelectedItem().toString();
        spinnerTime = data;
        // "10 sec" gives data "10" and unit "sec". "1 minutes" gives "1" and "minutes".
        String[] splitData = data.split(" ");
        data = splitData[0];
        second = splitData[1];
        int dataValue = 0;
        // If parsing fails, the delay stays 0 and the call time is simply now.
        try {
            dataValue = Integer.parseInt(data);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        // Only the exact unit "sec" means seconds. Example: "30 sec" adds 30 seconds and "15
        // minutes" adds 15 minutes.
        if ("sec".equals(second)) {
            spinnerCalendar.add(Calendar.SECOND, dataValue);
        } else {
            spinnerCalendar.add(Calendar.MINUTE, dataValue);
        }
        spinnerCalTime = spinnerCalendar.getTimeInMillis();
        Date d = new Date(spinnerCalTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        String time = simpleDateFormat.format(d);
        callModel.setCalltime(spinnerCalTime);
    }

    /**
     * True only when callModel's recurring mode is exactly RECURRING_WEEKLY.
     */
    private boolean isWeekly() {
        return callModel.getRecurringMode().equals("RECURRING_WEEKLY");
    }

    /**
     * Offers camera, gallery or cancel. Choices are matched by comparing the tapped text with the
     * same localized strings.
     */
    private void selectImage() {
        final CharSequence[] items = {getResources().getString(R.string.take_photo), getResources().getString(R.string.Choose_from_library),
                getResources().getString(R.string.message_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_photo);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The camera needs both camera and media access. Without them, a request under
                // MY_CAMERA_PERMISSION_CODE opens the camera once granted.
                if (items[item].equals(getResources().getString(R.string.take_photo))) {
                    userChoosenTask = "Take Photo";
                    if (checkCameraPermission()) {
                        try {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(cameraIntent, CAMERA_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        requestCameraPermission();
                    }

                } else if (items[item].equals(getResources().getString(R.string.Choose_from_library))) {
                    userChoosenTask = "Choose from Library";
                    // Marks "gallery" so a media grant under request code 1 opens the gallery.
                    checkSong = "gallery";

                    if (checkSongPermission()) {
                        galleryIntent();
                    } else {
                        requestSongPermission();
                    }

                } else if (items[item].equals(getResources().getString(R.string.message_cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        try {
            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(gallery, GALLERY);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when both read and write contact access are granted.
     */
    private boolean checkContactPermission() {
        int readContactPermisson = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        int writeContactPermisson = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS);
        return readContactPermisson == PackageManager.PERMISSION_GRANTED && writeContactPermisson == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkSongPermission() {
        // Android 13 and later use the separate audio, video and image permissions. Older versions
        // use the storage permissions, and all listed permissions must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO);
            int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO);
            int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
        } else {
            int writeStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            return writeStoragePermission == PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Both branches use request code 1, and that result resumes the action named in checkSong.
     */
    private void requestSongPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String read_media_audio = Manifest.permission.READ_MEDIA_AUDIO;
            String read_media_video = Manifest.permission.READ_MEDIA_VIDEO;
            String read_media_images = Manifest.permission.READ_MEDIA_IMAGES;
            ActivityCompat.requestPermissions(this, new String[]{read_media_audio, read_media_video, read_media_images}, 1);
        } else {
            String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String readStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
            ActivityCompat.requestPermissions(this, new String[]{writeStoragePermission, readStoragePermission}, 1);
        }

    }

    /**
     * Same media or storage check as checkSongPermission, with camera access required as well.
     */
    private boolean checkCameraPermission() {
        int camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO);
            int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO);
            int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
            return camera == PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
        } else {
            int writeStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            return camera == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED;

        }
    }

    /**
     * The request order fixes the result indexes: camera first, then the two permissions that
     * onRequestPermissionsResult reads at indexes 1 and 2.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String camera = Manifest.permission.CAMERA;
            String read_media_audio = Manifest.permission.READ_MEDIA_AUDIO;
            String read_media_video = Manifest.permission.READ_MEDIA_VIDEO;
            String read_media_images = Manifest.permission.READ_MEDIA_IMAGES;

            ActivityCompat.requestPermissions(this, new String[]{camera, read_media_audio, read_media_video, read_media_images}, MY_CAMERA_PERMISSION_CODE);

        } else {
            String camera = Manifest.permission.CAMERA;
            String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String readStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE;

            ActivityCompat.requestPermissions(this, new String[]{camera, writeStoragePermission, readStoragePermission}, MY_CAMERA_PERMISSION_CODE);

        }

    }

    /**
     * Asks only when notification permission is not already granted.
     */
    private void requestPostNotification() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, MY_PERMISSIONS_REQUEST_NOTIFICATION);
        }
    }

    private void requestContactPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 0);
    }

    /**
     * Continues the action that asked for each permission once it is granted. Each request code
     * reads the result indexes in the order its request listed the permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // Code 0 is the contact request: index 0 is read and index 1 is write, and both must
            // be granted to open the picker.
            case 0: {
                if (grantResults.length > 0) {
                    boolean readContactAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeContactAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (readContactAccepted && writeContactAccepted) {
                        try {
                            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(contactPickerIntent, 1);
                        } catch (ActivityNotFoundException ex) {
                        }
                    } else {
                        Toast.makeText(MainActivity.this, R.string.call_assistant_requires_access_contact, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_NOTIFICATION: {
                if (requestCode == MY_PERMISSIONS_REQUEST_NOTIFICATION) {
                    if (grantResults.length > 0) {
                        boolean readNotifiAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    }
                }
                break;
            }

            // Code 1 is the media request. Indexes 0 and 1 are audio and video on Android 13 and
            // later, or write and read storage on earlier versions.
            case 1: {
                if (grantResults.length > 0) {
                    boolean cameraAudioAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraVideoAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (cameraAudioAccepted && cameraVideoAccepted) {
                        // checkSong decides what to resume. "gallery" also refreshes the default
                        // ringtone title before the gallery opens.
                        if (checkSong.equals("song")) {
                            Intent songIntent = new Intent(MainActivity.this, SelectSongActivity.class);
                            startActivityForResult(songIntent, PICK_SONG);
                        }
                        if (checkSong.equals("ringtone")) {
                            Intent in = new Intent(MainActivity.this, SelectRingtoneActivity.class);
                            startActivityForResult(in, PICK_RingTone);
                        }
                        if (checkSong.equals("gallery")) {
                            getDefaultRingtone();
                            galleryIntent();
                        }
                        if (checkSong.equals("defaultTitle")) {
                            getDefaultRingtone();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, R.string.call_assistant_requires_access_Media, Toast.LENGTH_LONG).show();

                    }
                }
                break;
            }

            // Code 100 is the camera request. All three of the first results must be granted
            // before the camera opens.
            case MY_CAMERA_PERMISSION_CODE: {
                if (grantResults.length > 0) {
                    boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStoragePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    Log.d("Print CameraPermission", "===>" + cameraPermission);
                    Log.d("Print WriteStoragePerm", "===>" + readStoragePermission);
                    Log.d("Print ReadStoragePerm", "===>" + writeStoragePermission);
                    if (readStoragePermission && writeStoragePermission && cameraPermission) {
                        Toast.makeText(MainActivity.this, R.string.camera_permission_granted, Toast.LENGTH_LONG).show();
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    } else {
                        Toast.makeText(MainActivity.this, R.string.call_assistant_requires_access_Media, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }

        }
    }

    /**
     * Refreshes purchase state and banner visibility each time the screen returns, so a purchase
     * recorded while away hides ads.
     */
    @Override
    public void onResume() {
        try {
            // A new BillingManager is created on every resume, and it asks for purchases the user
            // already owns. A NullPointerException from this is ignored.
            billingManager = new BillingManager(this, this);
            billingManager.alreadyOwnedPurchases();
        } catch (NullPointerException e) {

        }
        // Flags are read through Pref here, while initComponents and the shortcut button use
        // _prefs directly.
        success = Pref.getValue(this, "smsSuccess", "");
        yearlyRemoveAds = Pref.getValue(this, "yearlyRemoveAds", "");
        yearlyGoPro = Pref.getValue(this, "yearlyGoPro", "");

        if ("success".equalsIgnoreCase(success) || "removeAdsYearly".equals(yearlyRemoveAds) || "goProYearly".equals(yearlyGoPro)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            BannerAdds();
        }
        super.onResume();

}

    /**
     * Handles results from the pickers, the camera and the overlay settings screen. Anything other
     * than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (reqCode) {
            // Reads the picked contact's id, display name, phone flag and photo URI, then fills
            // the form with its phone number from the contact's entity rows.
            case PICK_CONTACT:
                Uri uri = data.getData();
                Cursor phones = null, phoneDetail = null;

                try {
                    phones = getContentResolver().query(uri, null, null, null, null);
                    String id = "", name = "", number = "";
                    // photo is overwritten here even if the contact then turns out to have no
                    // phone number and the method returns.
                    if (phones != null && phones.moveToFirst()) {
                        id = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));
                        name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        int hasPhone = phones.getInt(phones.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        photo = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));


                        // Contacts without a phone number show a toast and leave the name and
                        // number fields unchanged.
                        if (hasPhone != 1) {
                            Toast.makeText(MainActivity.this, R.string.contact_does_not_number, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Uri entityUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id).buildUpon().appendPath(ContactsContract.Contacts.Entity.CONTENT_DIRECTORY).build();
                        String[] columns = {ContactsContract.Contacts.Entity.RAW_CONTACT_ID, ContactsContract.Contacts.Entity.DATA1, ContactsContract.Contacts.Entity.MIMETYPE, ContactsContract.Contacts.Entity.PHOTO_URI};

                        // Entity rows for all raw contacts of this contact, ordered by raw contact
                        // id.
                        phoneDetail = getContentResolver().query(entityUri, columns, null, null, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " ASC");
                        int mimeTypeIdx = phoneDetail.getColumnIndex(ContactsContract.Contacts.Entity.MIMETYPE);
                        int dataIdx = phoneDetail.getColumnIndex(ContactsContract.Contacts.Entity.DATA1);

                        // Every phone row overwrites number, so the last phone in the ordered rows
                        // wins. Example: a contact with two phones gets the second one.
                        if (phoneDetail.moveToFirst()) {
                            do {
                                String mimeType = phoneDetail.getString(mimeTypeIdx);
                                if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/phone_v2")) {
                                    number = phoneDetail.getString(dataIdx);
                                }

                            } while (phoneDetail.moveToNext());
                        }
                    }
                    if (phoneDetail != null) {
                        phoneDetail.close();
                    } else {
                        phones.close();
                    }
                    // Any exception in this case is swallowed, which leaves the form as it was.
                    nameInput.setText("");
                    numberInput.setText("");
                    nameInput.setText(name);
                    numberInput.setText(number);
                    // Without a contact photo the default user picture is shown. photo stays null
                    // and is saved that way with the rule.
                    if (photo != null) {
                        photoURI = Uri.parse(photo);
                        try {
                            userImage.setImageURI(photoURI);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.user1);
                        userImage.setImageDrawable(drawable);
                    }

                } catch (Exception e) {

                }
                break;

            // Stores the chosen song path and title in the default preferences, where the call
            // button reads "song" as path.
            case PICK_SONG:
                songs = data.getStringExtra("song");
                song_title = data.getStringExtra("songTitle");
                songPosition = _prefs.getInt("radio", 0);
                // "None" is the "no song" marker and is shown as the localized text.
                if (song_title.equalsIgnoreCase("None")) {
                    songTitleText.setText(getResources().getString(R.string.none));
                } else {
                    songTitleText.setText(song_title);
                }
                editor.putString("song", songs);
                editor.putString("songTitle", song_title);
                editor.commit();
                break;

            // Resolves the picked image to a file path through the DATA column, and that path
            // becomes photo.
            case GALLERY:
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                photo = cursor.getString(columnIndex);
                cursor.close();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one eighth of each dimension, 64 times fewer pixels. Example: a
                // 4000x3000 image becomes 500x375.
                options.inSampleSize = 8;
                final Bitmap bitmap = BitmapFactory.decodeFile(photo, options);
                userImage.setImageBitmap(bitmap);

                break;

            // Without EXTRA_OUTPUT, the camera returns only a small bitmap in the "data" extra.
            // That bitmap is saved to a file and also shown.
            case CAMERA_REQUEST:
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                saveBitmap(thumbnail);
                userImage.setImageBitmap(thumbnail);
                break;

            // Saves the chosen theme index and its caller screen title. The title is passed into
            // each later rule.
            case PICK_THEME:
                if (resultCode == RESULT_OK) {
                    themePosition = data.getIntExtra("result", 0);
                    title = data.getStringExtra("title");
                    title_text.setText(title);

                    editor.putInt("result", themePosition);
                    editor.putString("title", title);
                    editor.commit();
                }
                break;

            // Stores the chosen ringtone URI and title. A "None" title falls back to showing the
            // system default ringtone's name.
            case PICK_RingTone:
                ringTonePath = data.getStringExtra("ringtonePathUri");
                ringToneTitle = data.getStringExtra("ringtoneTitle");
                ringTonePosition = _prefs.getInt("ring", 0);
                if (ringToneTitle.equalsIgnoreCase("None")) {
                    if (checkSongPermission()) {
                        getDefaultRingtone();
                    }
                } else {
                    ringToneTitleTV.setText(ringToneTitle);
                }
                editor.putString("ringtonePathUri", ringTonePath);
                editor.putString("ringtoneTitle", ringToneTitle);
                editor.commit();
                break;
            // Reached only on RESULT_OK. If overlay permission is still missing, the user gets a
            // toast.
            case ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE:
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "please add permission", Toast.LENGTH_SHORT).show();
                }
        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a CallAssistant/MyCamera folder under the
     * public Pictures directory, and points photo at the file.
     */
    public void saveBitmap(Bitmap bitmap) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        // The file name uses the local time to the second, so two photos taken within the same
        // second share a name and the second overwrites the first.
        File sdcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/CallAssistant/MyCamera");
        boolean success = true;
        if (!sdcard.exists()) {
            success = sdcard.mkdirs();
        }
        if (success) {
            File imageFile = new File(sdcard, imageFileName);
            // photo is set before writing, so it points at this path even if the write then fails.
            // If the folder cannot be created, photo is left unchanged.
            photo = imageFile.getAbsolutePath();
            try {
                OutputStream fout = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses the banner while the screen is not in the foreground.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /**
     * Releases the banner and the billing connection before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        if (billingManager != null) {
            billingManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * Loads an interstitial and starts a timer that tries to show it, first after one minute and
     * then every two minutes, unless a purchase flag is set.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;

        // This is the only place a new interstitial is loaded, so after one is shown or fails to
        // show, no other appears until the next onStart.
        prepareAd();

        // The null check avoids a second timer if onStart runs again before onStop has cleared it.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();

            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // The timer thread hands the work to the UI thread because showing an ad and
                    // reading views must happen there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            success = Pref.getValue(MainActivity.this, "smsSuccess", "");
                            yearlyRemoveAds = Pref.getValue(MainActivity.this, "yearlyRemoveAds", "");
                            yearlyGoPro = Pref.getValue(MainActivity.this, "yearlyGoPro", "");

                            // Flags are read again on every tick, so a purchase made during this
                            // session stops the interstitials.
                            if ("success".equalsIgnoreCase(success) || "removeAdsYearly".equals(yearlyRemoveAds) || "goProYearly".equals(yearlyGoPro)) {
                                Log.e("close ads", "==>");
                            } else {
                                showInterstitial();
                            }
                        }
                    });
                }
            }, 1, 2, TimeUnit.MINUTES);
        }
    }

    /**
     * Shows the loaded interstitial if one is ready. Otherwise the tick does nothing.
     */
    private void showInterstitial() {
        if (interstitialAds != null) {
            interstitialAds.show(this);
        }

    }

    /**
     * Stops the interstitial timer and clears it so the next onStart builds a new one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        scheduler.shutdownNow();
        scheduler = null;
        isVisible = false;
    }

    /**
     * Starts Mobile Ads initialization with an empty callback and asks for an interstitial right
     * away, without waiting for it to finish.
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
     * Loads an interstitial using the ad unit id from the admob_ad_id string resource. A loaded ad
     * is kept in interstitialAds until it is dismissed or fails.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(MainActivity.this, getString(R.string.admob_ad_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAds = interstitialAd;
                        // Dismissal and show failure both clear the ad, so showInterstitial skips
                        // until a new one is loaded.
                        interstitialAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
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
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves no ad, and the timer ticks then show nothing.
                        interstitialAds = null;
                    }
                });
    }

    /**
     * Opens the overlay permission screen for this package. Its result returns under
     * ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE.
     */
    private void RequestPermissionForPie() {
        try {
            if (!Settings.canDrawOverlays(this)) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Explains the background pop-up permission and offers to open the vendor's per-app permission
     * editor.
     */
    private void XiaomiBackGroundPapWindowsPermission() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission");
        builder.setMessage("Please Allow permission 'Display pop-up windows while running in the background'");
        builder.setCancelable(true);
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                try {
                    // The flag is stored before the editor is opened, so even if that screen does
                    // not exist, the next call press goes on to the overlay check.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("POP_WINDOWS_PERMISSION", true);
                    editor.commit();
                    Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", getPackageName());
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Cancel stores nothing, so the dialog returns on the next press of the call button.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Only hides the banner here. The purchase flags that the other checks read come from
     * preferences.
     */
    @Override
    public void onPurchaseSuccess(String productId) {
        adView.setVisibility(View.GONE);
    }

    @Override
    public void onBillingError(String error) {

    }
}
