/*
 * Lets the user set up a scheduled fake video call for a contact whose name, number, image and
 * video path arrive as extras on the launching intent. prepareView fills the header and loads
 * defaults from shared preferences, and setActionListener wires the exact date and time pickers, a
 * delay spinner, a "now" option, repeat-mode dialogs and a ringtone picker. Tapping the schedule
 * button first passes overlay and camera/media permission gates. setVideoCall then picks the call
 * time for the checked radio button, builds a CallModel, stores it through DatabaseHandler, hands
 * it to VideoScheduler and finishes. Fields carry state between these steps: the working calendar,
 * one millisecond time per option, the repeat choice (mode, pos, weekOfDay) and preference values
 * that onResume reloads.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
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
import com.mitetra.android.fakecallme.Activity.SelectRingtoneActivity;
import com.mitetra.android.fakecallme.Activity.SettingActivity;
import com.mitetra.android.fakecallme.CalendarResolver;
import com.mitetra.android.fakecallme.Database.DatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Model.VideoCallModel;
import com.mitetra.android.fakecallme.FakeVideoCall.utils.VideoScheduler;
import com.mitetra.android.fakecallme.Model.CallModel;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Banneradds;
import com.mitetra.android.fakecallme.Utils.CADateUtils;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VideoCallDetailsActivity extends BaseActivity {
    Intent intent;
    Toolbar toolbar;

    ImageView ivUserImage, ivRepeatCallImage;
    TextView tvName, tvPhoneNumber, tvTitle, tvRepeatCall, tvRingtoneTitle;
    RadioButton rbCallAt, rbCallAfter, rbCallNow;
    EditText etCallDate, etCallTime;
    Spinner spCallMeAfter;
    TextView tvCallMeNow;
    RadioGroup radioGroup;
    Button btnScheduleVideoCall;
    LinearLayout llSelectTheme, lvSelectRingtone, llRepeatCall;
    RadioButton rbCallBtn;
    DatabaseHandler mDatabase;
    /**
     * Request code used by requestCameraPermission; the matching case in
     * onRequestPermissionsResult retries setVideoCall when the needed results are granted.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * Passed with the system overlay-permission screen in RequestPermissionForPie.
     */
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1001;
    /**
     * Default preference file holding the call settings (torch, ring and talk time, sound,
     * vibrate, ringtone, theme title) and the purchase flags read in initComponents. The separate
     * sp file below holds only the pop-up permission flag.
     */
    private SharedPreferences _prefs;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    static final int PICK_THEME = 2, PICK_RingTone = 4;
    /**
     * A single editor on _prefs, reused for every write in this class; each write path ends with
     * commit().
     */
    SharedPreferences.Editor editor;
    String strName = "";
    String strNumber = "";
    String strImage = "";
    String strVideoPath = "";
    private AudioManager audioManager;
    /**
     * nowCallTime is the formatted text of the "now" moment and becomes the rule's display time
     * when the now option is scheduled.
     */
    String nowCallTime = "", strVibrate, strSound, strTorch, strRingPath, ringToneTitle, strGoToHomeScreen;
    /**
     * check counts spinner selection callbacks so the listener can skip the first one.
     */
    int check = 0, selectedPosition;
    String spinnerTime, AM_PM, data, second;
    String strTime = "";
    long timestampCreated = 0;
    /**
     * Millisecond call time for the delay option. getSpinnerTime sets it, and in weekly mode
     * savePosition overwrites it.
     */
    private long spinnerCalTime;
    /**
     * Working date and time for the exact option: the date and time pickers write into it, and
     * setVideoCall copies its millis into cal.
     */
    Calendar calendar;
    VideoCallModel callModel;
    /**
     * Millisecond call time for the exact option, stored in the rule built from the "call me at"
     * branch.
     */
    private long cal;
    private Calendar spinnerCalendar;
    /**
     * Millisecond call time for the now option. It starts as the creation moment, and getNowTime
     * refreshes it at scheduling.
     */
    long nowCalTime;
    /**
     * Rule id, taken from the clock at scheduling; see setVideoCall.
     */
    int fakeCallID;
    int seekbarProgress;
    int mediaVolume;
    int ringTime, talkTime;
    /**
     * checkSong tells the permission callback whether the media request came from the ringtone row
     * ("ringtone"), which should then open the picker. mode stays "" until a repeat option is
     * chosen, and "" falls into the non-repeating branches of setVideoCall.
     */
    String checkSong = "defaultTitle", mode = "", ringTonePath;
    SharedPreferences sp;
    int mediaSoundProgress, ringTonePosition;
    boolean repeatClick = false, nowClick = false;
    private int mDay;
    private int mMonth;
    private int mYear;
    private String title = "";
    AdView adView;
    private InterstitialAd interstitialAds;
    String modelName = "";
    String weekOfDay;
    /**
     * Calendar day constant chosen in the weekly dialog. It stays 0 until a day is tapped, and 0
     * matches none of the Calendar day constants, which run 1 to 7.
     */
    int pos;
    @Override
    protected int setLayout() {
        return R.layout.activity_videocall_details;
    }

    @Override
    protected void initComponents() {
        // Fresh model per screen. Only its calendar, recurring mode and call time are used, as
        // scratch state for the repeat calculation.
        callModel = new VideoCallModel();
        toolbar = findViewById(R.id.toolbar);
        mDatabase = new DatabaseHandler(this);
        _prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = _prefs.edit();
        intent = getIntent();
        adView= findViewById(R.id.adview);
        ivUserImage = findViewById(R.id.iv_caller_image);
        tvName = findViewById(R.id.tv_caller_name);
        tvPhoneNumber = findViewById(R.id.tv_caller_phone_number);
        rbCallAt = findViewById(R.id.rb_callMeAt);
        rbCallAfter = findViewById(R.id.rb_callMeAfter);
        rbCallNow = findViewById(R.id.rb_callMeNow);
        etCallDate = findViewById(R.id.et_call_date);
        etCallTime = findViewById(R.id.et_schedule_time_picker);
        spCallMeAfter = findViewById(R.id.sp_call_me_after);
        tvCallMeNow = findViewById(R.id.tv_time_now);
        radioGroup = findViewById(R.id.radio_group);
        btnScheduleVideoCall = findViewById(R.id.btn_schedule_video_call);
        lvSelectRingtone = findViewById(R.id.select_ringtone_layout);
        tvRingtoneTitle = findViewById(R.id.tv_ringtone_title);
        llRepeatCall = findViewById(R.id.repeat_call_LL);
        tvRepeatCall = findViewById(R.id.repeate_text);
        ivRepeatCallImage = findViewById(R.id.change_repeate_img);
        tvTitle = findViewById(R.id.tv_title);
        llSelectTheme = findViewById(R.id.ll_phone_theme);

        // Both calendars start at the creation moment, so nowCalTime and the default date and time
        // shown are "now".
        calendar = Calendar.getInstance();
        spinnerCalendar = Calendar.getInstance();
        nowCalTime = calendar.getTimeInMillis();

        String smsSuccess=_prefs.getString("smsSuccess","");
        String yearlyRemoveAds=_prefs.getString("yearlyRemoveAds","");
        String yearlyGoPro=_prefs.getString("yearlyGoPro", "");

        // Any one of the three stored purchase markers hides the banner and skips all ad loading.
        if ("success".equalsIgnoreCase(smsSuccess) || "removeAdsYearly".equals(yearlyRemoveAds) || "goProYearly".equals(yearlyGoPro)) {
            adView.setVisibility(View.GONE);
        } else {

            adView.setVisibility(View.VISIBLE);
            BannerAdds();
            prepareAd();
            // The interstitial is shown once, 5 seconds after start. If loading has not finished
            // by then, showInterstitial finds null and nothing is shown, with no later retry.
            new Handler().postDelayed(this::showInterstitial, 5000);
        }
    }
    public void prepareAd() {
        // Initialization is started with an empty completion listener. The interstitial load below
        // runs immediately rather than waiting for that callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(VideoCallDetailsActivity.this, getString(R.string.admob_ad_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The loaded ad is kept in a field so the delayed showInterstitial can reach it.
                interstitialAds = interstitialAd;
                interstitialAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the reference after dismissal or a failed show means the same
                        // ad object is never shown twice.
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
                Log.i("TAG", loadAdError.getMessage());
                // A failed load leaves the field null, which turns the delayed show into a no-op.
                interstitialAds = null;
            }
        });
    }
    private void showInterstitial() {
        if (interstitialAds != null) {
            interstitialAds.show(VideoCallDetailsActivity.this);
        }
    }
    @Override
    protected void prepareView() {
        toolbar.setTitle("Contact Details");
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        toolbar.inflateMenu(R.menu.our_app_menu);

        // These extras are not checked here. They are copied unchanged into each rule built in
        // setVideoCall, so a missing extra reaches the rule as null.
        strName = intent.getStringExtra("name");
        strNumber = intent.getStringExtra("number");
        strImage = intent.getStringExtra("image_path");
        strVideoPath = intent.getStringExtra("video_path");

        tvName.setText(strName);
        tvPhoneNumber.setText(strNumber);
        Glide.with(this).load(strImage).into(ivUserImage);

        // Display formats for the default exact date and time. For example 14:05 is shown as
        // "02:05 PM" by the "hh:mm a" pattern.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yy", Locale.US);
        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a", Locale.US);

        etCallDate.setText(sdfDate.format(calendar.getTime()));
        Date date = calendar.getTime();
        etCallTime.setText(sdfTime.format(date));

        // Spinner labels come from Logger.timeArray. getSpinnerTime requires each label to be a
        // number, a space and a unit, because it reads index 1 of the split.
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(Logger.timeArray));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrayList);
        spCallMeAfter.setAdapter(arrayAdapter);

        // Live clock for the now label: first tick after 60 ms, then every 1000 ms. Rescheduling
        // stops once the activity is destroyed, so the runnable does not outlive the screen.
        final Handler someHandler = new Handler(getMainLooper());
        someHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
                tvCallMeNow.setText(dateFormat.format(new Date()));
                if (!isDestroyed()) someHandler.postDelayed(this, 1000);
            }
        }, 60);

        audioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Sets the label at once so it is not blank before the first tick, and captures that text
        // as the initial nowCallTime.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        tvCallMeNow.setText(dateFormat.format(new Date()));
        nowCallTime = tvCallMeNow.getText().toString();

        // Call settings with their fallback defaults: torch "off", ring time 40, talk time 5400,
        // sound and vibrate "on", empty ringtone path, "false" for home. onResume reads the same
        // keys again.
        strTorch = _prefs.getString("torch", "off");
        ringTime = _prefs.getInt("phone_ring_time", 40);
        talkTime = _prefs.getInt("talk_time", 5400);
        strSound = _prefs.getString("sound", "on");
        strVibrate = _prefs.getString("vibrate", "on");
        strRingPath = _prefs.getString("ringtonePathUri", "");
        strGoToHomeScreen = _prefs.getString("home", "false");
        mediaSoundProgress = _prefs.getInt("media_seekbar_value", mediaVolume);

        editor.commit();
        if (seekbarProgress == 0) {
            seekbarProgress = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        } else {
            seekbarProgress = _prefs.getInt("seekbar_value", 0);
        }


        // "None" is the sentinel for no chosen ringtone. In that case the device default
        // ringtone's title is shown, but only if media permission is already held.
        ringToneTitle = _prefs.getString("ringtoneTitle", "None");

        if (ringToneTitle.equalsIgnoreCase("None")) {
            checkSong = "defaultTitle";
            if (checkSongPermission()) {
                getDefaultRingtone();
            }
        } else {
            tvRingtoneTitle.setText(ringToneTitle);
        }
        weekOfDay = getResources().getString(R.string.no_repeat);

        String devicename = (Build.MANUFACTURER);
        // Theme title shown on the card. A PICK_THEME result replaces it and saves it under the
        // same key, so it survives to the next visit.
        title = _prefs.getString("videoTitle",getString(R.string.iPhone));
        tvTitle.setText(title);
    }

    @Override
    protected void setActionListener() {
       // Theme selection returns through onActivityResult with PICK_THEME.
       toolbar.setNavigationOnClickListener(v -> finish());

        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.our_app) {
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
            }
            return false;
        });

        llSelectTheme.setOnClickListener(v -> {
            Intent intent = new Intent(this, PhoneThemeActivity.class);
            startActivityForResult(intent, PICK_THEME);
        });

        btnScheduleVideoCall.setOnClickListener(v -> {

            // sp is assigned in onResume, which runs before any click can arrive. On the matching
            // manufacturer, the first tap only shows the pop-up permission dialog and returns
            // without scheduling.
            modelName=(Build.MANUFACTURER);
            if (modelName.equals("Xiaomi") && !sp.getBoolean("POP_WINDOWS_PERMISSION", false)) {
                XiaomiBackGroundPapWindowsPermission();
                return;
            } else if (!Settings.canDrawOverlays(this)) {
                RequestPermissionForPie();
            } else {
                if(checkCameraPermission()) {
                    try {
                        // Camera and media permissions are needed before scheduling. If they are
                        // missing, the request result re-enters setVideoCall from
                        // onRequestPermissionsResult.
                        setVideoCall();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    requestCameraPermission();
                }
            }
        });

        etCallDate.setOnClickListener(view -> {
            // The picker opens on the date already in calendar, so reopening it shows the last
            // picked date rather than today.
            mYear = this.calendar.get(Calendar.YEAR);
            mMonth = this.calendar.get(Calendar.MONTH);
            mDay = this.calendar.get(Calendar.DAY_OF_MONTH);
            // Touching the date or time field checks the exact option, so setVideoCall takes the
            // "call me at" branch.
            rbCallAt.setChecked(true);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DateTimePickerTheme
                    , (view1, Myear, monthOfYear, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, Myear);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // DatePicker months are 0-based. Picking March gives monthOfYear 2 and mMonth 3,
                // while calendar receives the 0-based value directly.
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
                mYear = Myear;
                cal = calendar.getTimeInMillis();

                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yy", Locale.US);
                etCallDate.setText(sdf1.format(calendar.getTime()));
            }, mYear, mMonth, mDay);
            // The minimum is one second before now, so today stays selectable while earlier days
            // are disabled.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
        });

        etCallTime.setOnClickListener(v -> {

            // The field is cleared before the dialog opens. If the user presses the dialog's
            // cancel button, it stays empty and setVideoCall refuses with a "time cannot be empty"
            // toast.
            etCallTime.setText("");
            rbCallAt.setChecked(true);
            // Ring volume is re-read here so a rule scheduled after picking a time carries the
            // current ring stream level.
            seekbarProgress = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            Calendar mcurrentTime = Calendar.getInstance();
            // Current time with seconds zeroed, used as the lower bound for the picked time. Its
            // milliseconds are left as they are.
            mcurrentTime.set(Calendar.SECOND, 0);

            TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.TimePickerTheme, (timePicker, selectedHour, selectedMinute) -> {

                // Only hour, minute and second change. The date from the date picker is kept, so
                // the comparison below covers date and time together.
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);
                calendar.set(Calendar.SECOND, 0);

                // The model's calendar gets the same hour and minute, because the repeat
                // calculation in setVideoCall works on callModel.getCalendar().
                callModel.getCalendar().set(Calendar.HOUR_OF_DAY, selectedHour);
                callModel.getCalendar().set(Calendar.MINUTE, selectedMinute);

                if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                    AM_PM = "am";
                } else {
                    AM_PM = "pm";
                }

                // Example: now 10:15. Picking 09:00 on today's date is before the bound, so the
                // field is cleared and the invalid-time toast shows. With tomorrow picked as the
                // date, 09:00 is after the bound and is accepted.
                if (calendar.after(mcurrentTime))
                    etCallTime.setText(CADateUtils.getFormattedTime(calendar.getTime()));
                else if (calendar.equals(mcurrentTime))
                    etCallTime.setText(CADateUtils.getFormattedTime(calendar.getTime()));
                else {
                    etCallTime.setText("");
                    Toast.makeText(VideoCallDetailsActivity.this, R.string.invalid_time, Toast.LENGTH_SHORT).show();
                }
            }, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), false);
            timePickerDialog.setCancelable(false);
            timePickerDialog.show();
        });

        spCallMeAfter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ++check;

                // the first callback comes from the initial selection, not from the user
                if (check > 1) {

                    // Same parsing as getSpinnerTime. That method runs again at scheduling, so the
                    // delay counts from the button press, not from this selection.
                    selectedPosition = spCallMeAfter.getSelectedItemPosition();

                    data = spCallMeAfter.getSelectedItem().toString();
                    spinnerTime = data;
                    String splitTextBySpace[] = data.split(" ");
                    data = splitTextBySpace[0];
                    second = splitTextBySpace[1];

                    // Choosing a delay switches the radio group to the delay option.
                    rbCallAfter.setChecked(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        lvSelectRingtone.setOnClickListener(v -> {
            // Marks the request as coming from the ringtone row, so a granted permission result
            // opens the picker.
            checkSong = "ringtone";
            if (checkSongPermission()) {
                Intent intent = new Intent(this, SelectRingtoneActivity.class);
                startActivityForResult(intent, PICK_RingTone);
            } else {
                // The result comes back as request code 1 in onRequestPermissionsResult.
                requestSongPermission();
            }
        });

        llRepeatCall.setOnClickListener(v -> setRepeatCall());
    }

    private void requestCameraPermission() {
        // On API 33 and above, the image and video media permissions replace the storage pair.
        // checkCameraPermission tests the same two sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, MY_CAMERA_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_CAMERA_PERMISSION_CODE);
        }
    }
    private void XiaomiBackGroundPapWindowsPermission() {
        final  AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission");
        builder.setMessage("Please Allow permission 'Display pop-up windows while running " + "in the background'");
        builder.setCancelable(true);
        builder.setPositiveButton("Settings",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                try {
                   // The flag is saved before the settings screen opens, so this dialog appears
                   // only until the user taps Settings once. Cancel saves nothing, so the dialog
                   // returns on the next schedule tap.
                   SharedPreferences.Editor editor= sp.edit ();
                   editor.putBoolean ( "POP_WINDOWS_PERMISSION",true );
                   editor.commit ();

                    // Explicit component for the vendor permission editor. On devices without it,
                    // the exception is caught and only logged.
                    Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    i.putExtra("extra_pkgname",getPackageName());
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    private void RequestPermissionForPie() {
        try {
            if (!Settings.canDrawOverlays(this)) {
                // Opens the system screen where the user allows this package to draw over other
                // apps.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only acts in weekly mode. It points the resolver at the chosen weekday and advances it, then
     * copies callModel's call time into whichever millisecond field belongs to the checked radio
     * option.
     */
    private void savePosition(CalendarResolver resolver, int pos) {
        if (isWeekly()) {
            resolver.setWeekDay(pos).advance();
            if (rbCallAt.isChecked()) {
                cal = callModel.getCalltime();
            } else if (rbCallAfter.isChecked()) {
                spinnerCalTime = callModel.getCalltime();
            } else {
                nowCalTime = callModel.getCalltime();
            }
        }
    }
    private boolean isWeekly() {
        // The mode string is the one setMode stored from the repeat dialog.
        return callModel.getRecurringMode().equals("RECURRING_WEEKLY");
    }
    private void BannerAdds(){
        // The banner is only set up when no purchase flag is found in initComponents.
        new Banneradds(adView);
    }
    /**
     * Opens the repeat dialog. Each option stores its mode string in both the mode field and
     * callModel, along with the label saved in the rule as weekOfDay.
     */
    public void setRepeatCall() {
        repeatClick = true;
        nowClick = true;
        Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.setContentView(R.layout.repeat_call_dialog);
        dialog.setTitle(R.string.select_day);

        Window window = dialog.getWindow();
        dialog.setCancelable(true);
        WindowManager.LayoutParams wlp;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        wlp.x = 10;
        wlp.y = 10;

        RelativeLayout repeatOnce = dialog.findViewById(R.id.once_rv);
        RelativeLayout repeatDaily = dialog.findViewById(R.id.daily_rv);
        RelativeLayout repeatCustomText = dialog.findViewById(R.id.custom_text_rv);

        repeatOnce.setOnClickListener(view -> {
            // "RECURRING_NO" does not equal either repeat string tested in setVideoCall, so it
            // takes the same branch as the unset "" mode.
            mode = "RECURRING_NO";
            setMode(mode);
            tvRepeatCall.setText(R.string.no_repeat);
            weekOfDay=getResources().getString(R.string.no_repeat);
            ivRepeatCallImage.setImageResource(R.drawable.ic_alarm);
            dialog.dismiss();
        });

        repeatDaily.setOnClickListener(view -> {
            mode = "RECURRING_DAILY";
            setMode(mode);
            tvRepeatCall.setText(R.string.daily);
            weekOfDay=getResources().getString(R.string.daily);
            ivRepeatCallImage.setImageResource(R.drawable.ic_daily_calendar);
            dialog.dismiss();
        });

        repeatCustomText.setOnClickListener(view -> {
            // Weekly mode is recorded before a day is chosen. Closing the day dialog without a tap
            // keeps weekly mode with the previous pos and label.
            mode = "RECURRING_WEEKLY";
            setMode(mode);
            setWeeklyCallDialog();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Builds and schedules one rule from the checked radio option. "Call me at" uses cal from the
     * pickers, "after" uses spinnerCalTime from the spinner, and any other checked button uses
     * nowCalTime from getNowTime. Each path stores the rule, schedules it and finishes the screen.
     */
    public void setVideoCall() {
        int selectedId = radioGroup.getCheckedRadioButtonId();
        rbCallBtn = findViewById(selectedId);

        // With no option checked, the id is -1 and findViewById returns null, so only the "not
        // selected" toast shows.
        if (rbCallBtn != null && selectedId > -1) {

            if (rbCallBtn.getId() == R.id.rb_callMeAt) {

                strTime = etCallTime.getText().toString();

                // An empty field means no time was confirmed in the picker, or the picked time was
                // rejected as past.
                if (strTime.equals("")) {
                    Toast.makeText(this, R.string.time_cannot_be_empty, Toast.LENGTH_SHORT).show();
                } else {

                    // The cast keeps the low 32 bits of the millisecond clock, so the id can be
                    // negative. Two rules made in the same millisecond would get the same id.
                    fakeCallID = (int) System.currentTimeMillis();

                    if (mode.equalsIgnoreCase("RECURRING_DAILY")) {
                        // In the daily and non-repeating branches, cal is the calendar's own time.
                        // The resolver chain's return value is not used here, so the rule's time
                        // is this value.
                        cal = calendar.getTimeInMillis();
                        new CalendarResolver().setCalendar(callModel.getCalendar())
                                .setRecurringMode(callModel.getRecurringMode())
                                .reset()
                                .setCalendar(callModel.getCalendar())
                                .setRecurringMode(callModel.getRecurringMode())
                                .reset()
                                .advance();
                    } else if(mode.equalsIgnoreCase("RECURRING_WEEKLY")) {
                        cal = calendar.getTimeInMillis();
                        // Weekly: savePosition replaces cal with callModel's call time after
                        // resolving to the chosen weekday pos.
                        savePosition(new CalendarResolver().setCalendar(callModel.getCalendar())
                                .setRecurringMode(callModel.getRecurringMode())
                                .reset(), pos);

                    }else {
                        cal = calendar.getTimeInMillis();
                        new CalendarResolver().setCalendar(callModel.getCalendar())
                                .setRecurringMode(callModel.getRecurringMode())
                                .reset()
                                .advance();
                    }


                    // The millisecond time and display text come from the exact-time branch. The
                    // other arguments match the other two branches, including the "video_call"
                    // type string and weekOfDay.
                    CallModel rule = new CallModel(strName, strNumber, strTime, title, strImage, strRingPath, cal, fakeCallID, ringTime, talkTime, strSound, strVibrate, seekbarProgress, strTorch, strGoToHomeScreen, mediaSoundProgress,mode,timestampCreated,strImage,weekOfDay,"video_call",strVideoPath);
                    // The rule is stored first, then the same object is passed to the scheduler.
                    mDatabase.AddRule(rule);
                    VideoScheduler scheduler = new VideoScheduler(getApplicationContext());
                    scheduler.schedule(rule);
                    setResult(1, new Intent());
                    Toast.makeText(this, R.string.fake_video_call_scheduled, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            } else if (rbCallBtn.getId() == R.id.rb_callMeAfter) {
                // The delay branch builds the same rule with spinnerTime as its text and
                // spinnerCalTime as its time.
                fakeCallID = (int) System.currentTimeMillis();

                if (mode.equalsIgnoreCase("RECURRING_DAILY")){
                // getSpinnerTime also sets callModel's call time, which savePosition reads in
                // weekly mode.
                getSpinnerTime();
                new CalendarResolver().setCalendar(callModel.getCalendar())
                        .setRecurringMode(callModel.getRecurringMode())
                        .reset()
                        .setCalendar(callModel.getCalendar())
                        .setRecurringMode(callModel.getRecurringMode())
                        .reset()
                        .advance();
                }else if(mode.equalsIgnoreCase("RECURRING_WEEKLY")){
                    getSpinnerTime();
                    savePosition(new CalendarResolver().setCalendar(callModel.getCalendar())
                            .setRecurringMode(callModel.getRecurringMode())
                            .reset(),pos);
                }else {
                    getSpinnerTime();
                    new CalendarResolver().setCalendar(callModel.getCalendar())
                            .setRecurringMode(callModel.getRecurringMode())
                            .reset()
                            .advance();
                }

                CallModel rule = new CallModel(strName, strNumber, spinnerTime,title, strImage, strRingPath, spinnerCalTime, fakeCallID, ringTime, talkTime, strSound, strVibrate, seekbarProgress, strTorch, strGoToHomeScreen, mediaSoundProgress,mode,timestampCreated,strImage,weekOfDay,"video_call",strVideoPath);
                mDatabase.AddRule(rule);
                VideoScheduler scheduler = new VideoScheduler(getApplicationContext());
                scheduler.schedule(rule);
                setResult(1, new Intent());
                Toast.makeText(this, R.string.fake_video_call_scheduled, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                // Reached for any checked button other than the two above, which is the now
                // option.
                fakeCallID = (int) System.currentTimeMillis();

                if (mode.equalsIgnoreCase("RECURRING_DAILY")){

                    // getNowTime refreshes both the text and millis of "now" at the moment of
                    // scheduling.
                    getNowTime();
                    new CalendarResolver().setCalendar(callModel.getCalendar())
                            .setRecurringMode(callModel.getRecurringMode())
                            .reset()
                            .setCalendar(callModel.getCalendar())
                            .setRecurringMode(callModel.getRecurringMode())
                            .reset()
                            .advance();
                }else if(mode.equalsIgnoreCase("RECURRING_WEEKLY")){
                    getNowTime();
                    savePosition(new CalendarResolver().setCalendar(callModel.getCalendar())
                            .setRecurringMode(callModel.getRecurringMode())
                            .reset(),pos);
                }else {
                    getNowTime();
                    new CalendarResolver().setCalendar(callModel.getCalendar())
                            .setRecurringMode(callModel.getRecurringMode())
                            .reset()
                            .setCalendar(callModel.getCalendar())
                            .setRecurringMode(callModel.getRecurringMode())
                            .reset()
                            .advance();
                }
                CallModel rule = new CallModel(strName, strNumber, nowCallTime, title,strImage, strRingPath, nowCalTime, fakeCallID, ringTime, talkTime,strSound,strVibrate, seekbarProgress, strTorch,strGoToHomeScreen, mediaSoundProgress,mode,timestampCreated,strImage,weekOfDay,"video_call",strVideoPath);
                mDatabase.AddRule(rule);
                VideoScheduler scheduler = new VideoScheduler(getApplicationContext());
                scheduler.schedule(rule);
                setResult(1, new Intent());
                Toast.makeText(this, R.string.fake_video_call_scheduled, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        } else
            Toast.makeText(this, R.string.radio_btn_not_selected, Toast.LENGTH_SHORT).show();
    }
    private void setWeeklyCallDialog() {
        // Day picker for weekly repeat. Each day stores its Calendar constant in pos, shows its
        // label and sets the weekly icon.
        Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.setContentView(R.layout.custom_alarm_dialog);
        dialog.setTitle(R.string.select_day);

        Window window = dialog.getWindow();
        dialog.setCancelable(true);
        WindowManager.LayoutParams wlp;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        wlp.x = 10;
        wlp.y = 10;

        TextView tvMonday = dialog.findViewById(R.id.tv_monday);
        TextView tvTuesday = dialog.findViewById(R.id.tv_tuesday);
        TextView tvWednesday = dialog.findViewById(R.id.tv_wednesday);
        TextView tvThursday = dialog.findViewById(R.id.tv_thursday);
        TextView tvFriday = dialog.findViewById(R.id.tv_friday);
        TextView tvSaturday = dialog.findViewById(R.id.tv_saturday);
        TextView tvSunday = dialog.findViewById(R.id.tv_sunday);

        tvSunday.setOnClickListener(v -> {
            // pos holds Calendar day constants (SUNDAY is 1, SATURDAY is 7), the same values
            // savePosition passes to setWeekDay.
            pos = Calendar.SUNDAY;
            tvRepeatCall.setText(R.string.Sunday);
            weekOfDay = getResources().getString(R.string.Sunday);
            ivRepeatCallImage.setImageResource(R.drawable.ic_weekly_calendar);
            dialog.dismiss();
        });
        tvMonday.setOnClickListener(v -> {
            pos = Calendar.MONDAY;
            tvRepeatCall.setText(R.string.Monday);
            weekOfDay = getResources().getString(R.string.Monday);
            ivRepeatCallImage.setImageResource(R.drawable.ic_weekly_calendar);

            dialog.dismiss();
        });
        tvTuesday.setOnClickListener(v -> {
            pos = Calendar.TUESDAY;
            tvRepeatCall.setText(R.string.Tuesday);
            weekOfDay = getResources().getString(R.string.Tuesday);
            ivRepeatCallImage.setImageResource(R.drawable.ic_weekly_calendar);
            dialog.dismiss();
        });

        tvWednesday.setOnClickListener(v -> {
            pos = Calendar.WEDNESDAY;
            tvRepeatCall.setText(R.string.Wednesday);
            weekOfDay = getResources().getString(R.string.Wednesday);
            ivRepeatCallImage.setImageResource(R.drawable.ic_weekly_calendar);
            dialog.dismiss();
        });

        tvThursday.setOnClickListener(v -> {
            pos = Calendar.THURSDAY;
            tvRepeatCall.setText(R.string.Thursday);
            weekOfDay = getResources().getString(R.string.Thursday);
            ivRepeatCallImage.setImageResource(R.drawable.ic_weekly_calendar);
            dialog.dismiss();
        });

        tvFriday.setOnClickListener(v -> {
            pos = Calendar.FRIDAY;
            tvRepeatCall.setText(R.string.Friday);
            weekOfDay = getResources().getString(R.string.Friday);
            ivRepeatCallImage.setImageResource(R.drawable.ic_weekly_calendar);
            dialog.dismiss();
        });
        tvSaturday.setOnClickListener(v -> {
            pos = Calendar.SATURDAY;
            tvRepeatCall.setText(R.string.Saturday);
            weekOfDay = getResources().getString(R.string.Saturday);
            ivRepeatCallImage.setImageResource(R.drawable.ic_weekly_calendar);
            dialog.dismiss();
        });
        dialog.show();
    }
    @Override
    protected void onResume() {
        // Returning from a picker, onActivityResult runs before onResume, so values just saved
        // there (such as the ringtone path) are read back here into the fields used by the next
        // rule.
        super.onResume();

        strTorch = _prefs.getString("torch", "off");
        ringTime = _prefs.getInt("phone_ring_time", 40);
        talkTime = _prefs.getInt("talk_time", 5400);
        strSound = _prefs.getString("sound", "on");
        strVibrate = _prefs.getString("vibrate", "on");
        strRingPath = _prefs.getString("ringtonePathUri", "");
        strGoToHomeScreen = _prefs.getString("home", "false");
        mediaSoundProgress = _prefs.getInt("media_seekbar_value", mediaVolume);

        editor.commit();
        ringToneTitle = _prefs.getString("ringtoneTitle", "None");


        if (ringToneTitle.equalsIgnoreCase("None")) {
            checkSong = "defaultTitle";
            if (checkSongPermission()) {
                getDefaultRingtone();
            }
        } else {
            tvRingtoneTitle.setText(ringToneTitle);
        }

        audioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        // The ring volume is re-read on each resume, so any value prepareView took from
        // "seekbar_value" does not survive the first resume.
        seekbarProgress = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Separate preference file holding the pop-up permission flag that the schedule button
        // checks.
        sp = getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
    }
    private void getDefaultRingtone() {
        // Shows the title of the device default ringtone, or the "none" string when no ringtone
        // can be resolved.
        Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone == null) {
            tvRingtoneTitle.setText(getResources().getString(R.string.none));
        } else {
            try {
                String title = ringtone.getTitle(this);
                // Regex cleanup of the title. "Default ringtone (Chime)" becomes "Chime", and
                // because every space is removed, multi-word names run together.
                title = title.replaceAll("Default ringtone", "");
                title = title.replaceAll(" ", "");
                title = title.replaceAll("\\(", "");
                title = title.replaceAll("\\)", "");
                tvRingtoneTitle.setText(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void requestSongPermission() {
        // Uses request code 1, handled in the first case of onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
    private void setMode(String addRecurringMode) {
        callModel.setRecurringMode(addRecurringMode);
    }
    private boolean checkSongPermission() {
        // On API 33 and above, only the audio media permission counts. Below that, both storage
        // permissions must be granted.
        int readpermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int songPermission1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return songPermission1 == PackageManager.PERMISSION_GRANTED;
        } else {
            return writePermission == PackageManager.PERMISSION_GRANTED && readpermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void getSpinnerTime() {

        // The delay is measured from this call, not from when the spinner item was chosen.
        spinnerCalendar = Calendar.getInstance();
        selectedPosition = spCallMeAfter.getSelectedItemPosition();

        data = spCallMeAfter.getSelectedItem().toString();
        spinnerTime = data;
        String splitTextBySpace[] = data.split(" ");
        data = splitTextBySpace[0];
        second = splitTextBySpace[1];
        int num = 0;

        // If the number part does not parse, num stays 0 and the call time equals the current
        // moment.
        try {
            num = Integer.parseInt(data);
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }

        // Only the exact unit "sec" adds seconds; any other unit adds minutes. "30 sec" adds 30
        // seconds, and "5 min" adds 5 minutes.
        if ("sec".equals(second)) {
            spinnerCalendar.add(Calendar.SECOND, num);
        } else {
            spinnerCalendar.add(Calendar.MINUTE, num);
        }
        spinnerCalTime = spinnerCalendar.getTimeInMillis();
        // Copied into callModel so savePosition can read it back in weekly mode.
        callModel.setCalltime(spinnerCalTime);
    }
    private void getNowTime() {
        // Reads the clock once, so the display text and the millis describe the same moment.
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat sdfNow = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        tvCallMeNow.setText(sdfNow.format(date));
        nowCallTime = tvCallMeNow.getText().toString();
        nowCalTime = calendar.getTimeInMillis();
        callModel.setCalltime(nowCalTime);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes on request code: 1 for media access from the ringtone row, and
        // MY_CAMERA_PERMISSION_CODE for the schedule gate.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0){
                    boolean songPermission1=grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Below API 33, two storage permissions were requested, so index 1 is read
                    // only when the array holds a second result.
                    boolean songPermission2=grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean songPermission3=grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (songPermission3) {
                            // The picker opens only when the request came from the ringtone row,
                            // not when it was checked for the default-title display.
                            if (checkSong.equals("ringtone")) {
                                Intent intent1 = new Intent(this, SelectRingtoneActivity.class);
                                startActivityForResult(intent1, PICK_RingTone);
                            }
                        } else {
                            Toast.makeText(this, R.string.call_assistant_requires_access_Media, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (songPermission1 && songPermission2) {
                            if (checkSong.equals("ringtone")) {
                                Intent intent1 = new Intent(this, SelectRingtoneActivity.class);
                                startActivityForResult(intent1, PICK_RingTone);
                            }
                        } else {
                            Toast.makeText(this, R.string.call_assistant_requires_access_Media, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case MY_CAMERA_PERMISSION_CODE:
                if (grantResults.length > 0) {
                    boolean cameraPermission=grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Indexes follow the order of the three permissions in
                    // requestCameraPermission. Scheduling is retried only when the checked results
                    // are granted; otherwise nothing happens.
                    boolean readpermission=grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writePermission=grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean songPermission3=grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (cameraPermission && readpermission && songPermission3) {
                            setVideoCall();
                        }
                    }else {
                        if (cameraPermission && readpermission && writePermission) {
                            setVideoCall();
                        }
                    }
                }
                break;
            case ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE:
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "please add permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private boolean checkCameraPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int readpermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int songPermission1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
        int songPermission2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return cameraPermission == PackageManager.PERMISSION_GRANTED && songPermission1 == PackageManager.PERMISSION_GRANTED && songPermission2 == PackageManager.PERMISSION_GRANTED;
        } else {
            return cameraPermission == PackageManager.PERMISSION_GRANTED && readpermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and data is assumed non-null for them.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case PICK_THEME:
                    // Saves the theme's result value and title so prepareView restores the title
                    // on the next visit.
                    int result=data.getIntExtra("result",0);
                    title = data.getStringExtra("videoTitle");
                    tvTitle.setText(title);
                    editor.putInt("result", result);
                    editor.putString("videoTitle", title);
                    editor.commit();
                    break;

                case PICK_RingTone:
                    // "None" as the returned title falls back to showing the device default
                    // ringtone title.
                    ringTonePath = data.getStringExtra("ringtonePathUri");
                    ringToneTitle = data.getStringExtra("ringtoneTitle");
                    ringTonePosition = _prefs.getInt("ring", 0);

                    if (ringToneTitle.equalsIgnoreCase("None")) {
                        if (checkSongPermission()) {
                            getDefaultRingtone();
                        }
                    } else {
                        tvRingtoneTitle.setText(ringToneTitle);
                    }

                    // The chosen path and title are saved under the keys onResume and prepareView
                    // read, so the next rule uses this ringtone.
                    editor.putString("ringtonePathUri", ringTonePath);
                    editor.putString("ringtoneTitle", ringToneTitle);
                    editor.commit();
                    break;
            }
        }

    }

}
