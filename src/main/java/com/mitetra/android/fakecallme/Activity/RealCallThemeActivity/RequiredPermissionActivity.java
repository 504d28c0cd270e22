/*
 * Keeps the user on a checklist of requirements before the real-call dialer opens: the default
 * dialer role, storage, drawing over other apps, contacts, phone state and, on one manufacturer, a
 * pop-up window setting. Each requirement has a layout row, and row visibility serves as the grant
 * state. checkAllPermissions hides the rows whose grants it can detect. The allow button requests
 * what is missing, and onActivityResult and onRequestPermissionsResult hide rows as grants arrive.
 * onResume reruns the check, so coming back from a settings screen refreshes the list. Once all
 * six rows are GONE, the activity either starts theme selection for a result or, if a theme title
 * is already stored, opens the dialer screen and finishes.
 */
package com.mitetra.android.fakecallme.Activity.RealCallThemeActivity;

import android.Manifest;
import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mitetra.android.fakecallme.R;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

public class RequiredPermissionActivity extends BaseActivity {
    Button btnAllowPermission;
    /**
     * One row per requirement. A row is VISIBLE while its requirement is missing, and the dialer
     * is reached only when every one of these six is GONE.
     */
    ConstraintLayout layoutAllowPopup,layoutDefaultApp,layoutStorage,layoutDrawingApp,layoutReadContact,layoutPhoneState;
    /**
     * The request codes below pass through onActivityResult. Storage also uses the literal 1 as
     * its permission request code. That matches PICK_THEME's value, but the two arrive through
     * different callbacks, so they do not collide.
     */
    private static final int REQUEST_CODE_SET_DEFAULT_DIALER = 2;
    private static final int PICK_THEME = 1;
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 3;
    /**
     * themeEditor writes to the default preferences, which hold the chosen theme. editor writes to
     * the private "USER_PREF" file, which holds the pop-up flag.
     */
    SharedPreferences.Editor editor,themeEditor;
    SharedPreferences sp,_prefs;
    public static final int REQUEST_CODE_READ_CONTACTS = 0;
    /**
     * Routes the SMS, phone-state and answer-calls request to its case in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_PHONE_STATE = 1034;
    private int themePosition;
    /**
     * Counts outstanding requirements. It starts at 3 and is set to 4 on the special manufacturer,
     * then drops by one for each of default dialer, storage and overlay that is granted. For
     * example, 3 with the dialer role and overlay granted ends at 1. The method only subtracts, so
     * the button resets the counter before each recheck.
     */
    int allPermissionAllowedSize = 3;
    /**
     * Compared with an exact, case-sensitive equals against a hard-coded manufacturer name. Any
     * other spelling takes the non-special branch.
     */
    private String ModelName;
    boolean isDefaultAppGranted=false,isStorageGranted=false,isOverlayGranted=false,isContactGranted=false,isPopupGranted=false;
    @Override
    protected int setLayout() {
        return R.layout.activity_required_permission;
    }

    @Override
    protected void initComponents() {
        sp = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        ModelName = android.os.Build.MANUFACTURER;
        _prefs = PreferenceManager.getDefaultSharedPreferences(RequiredPermissionActivity.this);
        themeEditor = _prefs.edit();
        editor = sp.edit();
        btnAllowPermission = findViewById(R.id.btn_allow_permission);
        layoutAllowPopup = findViewById(R.id.constraint_allow_pop_up);
        layoutDefaultApp = findViewById(R.id.constraint_deafult_app);
        layoutDrawingApp = findViewById(R.id.constraint_drawing_app);
        layoutPhoneState = findViewById(R.id.constraint_phone_state);
        layoutReadContact = findViewById(R.id.constraint_read_contact);
        layoutStorage = findViewById(R.id.constraint_storage);
    }

    @Override
    protected void prepareView() {
        checkAllPermissions();
    }
    /**
     * Recomputes each row's visibility from live system state or stored flags, then navigates
     * onward if nothing is left to grant. It is called from prepareView, onResume, the button and
     * the dialer-role result, so it must be harmless to run repeatedly.
     */
    private void checkAllPermissions() {
        Log.e("Log","check permission:-");
        // The special manufacturer has one extra requirement, the pop-up setting, so it starts one
        // higher.
        if (ModelName.equals("Xiaomi")) {
            allPermissionAllowedSize = 4;
        }
        Log.e("Log","Default Dialer :-"+getSystemService(TelecomManager.class).getDefaultDialerPackage());
        // This app counts as the default dialer only when the package the telecom service reports
        // equals this app's own package name.
        if(getSystemService(TelecomManager.class).getDefaultDialerPackage().equals(getPackageName())){
            layoutDefaultApp.setVisibility(View.GONE);
            allPermissionAllowedSize--;
            isDefaultAppGranted=true;
            Log.e("Log","default app:- gone");
        }else{
            layoutDefaultApp.setVisibility(View.VISIBLE);
        }
        if(checkStoragePermission()){
            layoutStorage.setVisibility(View.GONE);
            allPermissionAllowedSize--;
            isStorageGranted=true;
        }else{
            layoutStorage.setVisibility(View.VISIBLE);
        }
        if(Settings.canDrawOverlays(RequiredPermissionActivity.this)){
            layoutDrawingApp.setVisibility(View.GONE);
            allPermissionAllowedSize--;
            isOverlayGranted=true;
        }else{
            layoutDrawingApp.setVisibility(View.VISIBLE);
        }
        // The code cannot query the pop-up setting, so on the special manufacturer the stored
        // "POP_WINDOWS_PERMISSION" flag is treated as the grant. If the flag is false, the row
        // keeps whatever visibility it already had.
        if (ModelName.equals("Xiaomi")) {
           if(sp.getBoolean("POP_WINDOWS_PERMISSION",false)){
               layoutAllowPopup.setVisibility(View.GONE);
               isPopupGranted=true;
           }
        }else{
            // On any other manufacturer, the pop-up requirement does not apply and its row is
            // always hidden.
            isPopupGranted=true;
       layoutAllowPopup.setVisibility(View.GONE);
        }
        // Contacts needs both the read and the write permission. If only one is granted, the row
        // stays visible.
        if(checkContactPermission()){
            layoutReadContact.setVisibility(View.GONE);
        }else{
            layoutReadContact.setVisibility(View.VISIBLE);
        }

        System.out.println("allPermissionAllowedSize : "+ allPermissionAllowedSize);
        // The phone-state row is included here, but only onRequestPermissionsResult ever hides it.
        if(layoutDefaultApp.getVisibility() == View.GONE && layoutStorage.getVisibility() == View.GONE && layoutAllowPopup.getVisibility() == View.GONE
        && layoutDrawingApp.getVisibility() == View.GONE && layoutReadContact.getVisibility() == View.GONE && layoutPhoneState.getVisibility() == View.GONE){
            // An empty stored title means no theme has been chosen yet. Selection runs for a
            // result, which is handled by the PICK_THEME case in onActivityResult.
            if(_prefs.getString("REAL_CALL_THEME_TITLE","").equals("")) {
                Intent intent1 = new Intent(RequiredPermissionActivity.this, SelectRealCallThemeActivity.class);
                startActivityForResult(intent1, PICK_THEME);
            }else{
                // A theme already exists, so the activity goes straight to the dialer and
                // finishes, leaving it off the back stack.
                startActivity(new Intent(RequiredPermissionActivity.this,RealCallDialerScreenActivity.class));
                finish();
            }
        }
    }

    /**
     * Explains the vendor pop-up settings and offers to open them. The Settings button writes the
     * flag before launching the screen, so the row counts as granted even if the user leaves that
     * screen without changing anything. Cancel puts the row back on screen.
     */
    private void XiaomiBackGroundPapWindowsPermission () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission");
        builder.setMessage("Please Allow permission 'Show on Lock screen' and 'Display pop-up windows while runnig in the background'");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        layoutAllowPopup.setVisibility(View.GONE);
                        isPopupGranted=true;
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("POP_WINDOWS_PERMISSION", true);
                        editor.commit();
                        // An explicit component intent for the vendor's permission editor. The
                        // extra tells it which package to show, here this app.
                        Intent i1 = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        i1.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        i1.putExtra("extra_pkgname", getPackageName());
                        startActivity(i1);
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        layoutAllowPopup.setVisibility(View.VISIBLE);
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * True only when both READ_PHONE_STATE and ANSWER_PHONE_CALLS are granted.
     */
    private boolean checkPhoneStatePermision() {
        int permissionResultPhone = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int permissionResultPhone1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ANSWER_PHONE_CALLS);

        return permissionResultPhone == PackageManager.PERMISSION_GRANTED && permissionResultPhone1 == PackageManager.PERMISSION_GRANTED;

    }
    /**
     * True only when both the write and the read external-storage permissions are granted.
     */
    private boolean checkStoragePermission() {
        int permissionResultPhone = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionResultPhone1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        return permissionResultPhone == PackageManager.PERMISSION_GRANTED && permissionResultPhone1 == PackageManager.PERMISSION_GRANTED;

    }
    /**
     * Logs both raw check results and the combined status, then returns the same condition. Both
     * permissions must be granted.
     */
    private boolean checkContactPermission() {
        int permissionResultPhone = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        int permissionResultPhone1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS);

        boolean status = permissionResultPhone == PackageManager.PERMISSION_GRANTED && permissionResultPhone1 == PackageManager.PERMISSION_GRANTED;
        System.out.println("contact permission : "+ permissionResultPhone +"  "+permissionResultPhone1+"  "+ status);

        return permissionResultPhone == PackageManager.PERMISSION_GRANTED && permissionResultPhone1 == PackageManager.PERMISSION_GRANTED;
    }
    @Override
    protected void setActionListener() {
        // Each tap asks for what is missing. The contacts and phone-state dialogs can both be
        // requested in the same tap. After that comes a fixed chain: the dialer role first, then
        // storage, then overlay, then the pop-up dialog. Only one step of that chain runs per tap,
        // so the user taps again after each grant.
        btnAllowPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkAllPermissions only decrements the counter, so it is reset here before the
                // recheck.
                allPermissionAllowedSize = 3;
                checkAllPermissions();
                if(!checkContactPermission()){
                    ActivityCompat.requestPermissions(RequiredPermissionActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 12345);
                }
                // The phone-state row is visible, so SMS sending, phone state and call answering
                // are requested together.
                if(layoutPhoneState.getVisibility() == View.VISIBLE){
                    ActivityCompat.requestPermissions(RequiredPermissionActivity.this, new String[]{Manifest.permission.SEND_SMS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.ANSWER_PHONE_CALLS}, REQUEST_CODE_PHONE_STATE);
                }
                // Storage, overlay and pop-up requests are offered only after this app holds the
                // default dialer role.
                if(getSystemService(TelecomManager.class).getDefaultDialerPackage().equals(getPackageName())) {
                    if(!checkStoragePermission()) {
                        ActivityCompat.requestPermissions(RequiredPermissionActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }else{
                        // Storage is already granted, so the next missing item is drawing over
                        // other apps. It opens the system settings page for this package.
                        if(!Settings.canDrawOverlays(RequiredPermissionActivity.this)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent,ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                        }else{
                            if(ModelName.equals("Xiaomi")) {
                                // The pop-up dialog is shown only while the stored flag is still
                                // unset.
                                if (!sp.getBoolean("POP_WINDOWS_PERMISSION",false)) {
                                    XiaomiBackGroundPapWindowsPermission();
                                }
                            }
                        }
                    }
                }else{
                    boolean isPurchased = false;
                    // isPurchased becomes true when any one of three stored purchase markers
                    // matches its expected value.
                    if (_prefs.getString("DEFAULT_DIALER_SUBSCRIBED", "").equals("DEFAULT_DIALER_SUBSCRIBED") || _prefs.getString("smsSuccess", "").equals("success") || _prefs.getString("yearlyGoPro", "").equals("goProYearly")) {
                        isPurchased = true;
                    }
                    // API 29 and above request the dialer role through RoleManager. Older versions
                    // use the telecom change-default-dialer intent, which carries this package
                    // name. Both report back under REQUEST_CODE_SET_DEFAULT_DIALER.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        RoleManager roleManager = (RoleManager) getSystemService(ROLE_SERVICE);
                        Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                        startActivityForResult(intent, REQUEST_CODE_SET_DEFAULT_DIALER);
                        layoutAllowPopup.setVisibility(View.GONE);
                    } else {
                        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                                getPackageName());
                        startActivityForResult(intent, REQUEST_CODE_SET_DEFAULT_DIALER);
                        layoutAllowPopup.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * Handles the results of the dialer-role request, theme selection and the overlay settings
     * page. Unknown request codes fall through with no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SET_DEFAULT_DIALER:
                // A cancelled role request leaves the row visible. On success, the check is rerun,
                // which can move straight on to theme selection if nothing else is missing.
                if (resultCode == RESULT_OK) {
                    try {
                        layoutDefaultApp.setVisibility(View.GONE);
                        isDefaultAppGranted=true;
                    } catch (Exception e) {

                    }
                    checkAllPermissions();
                }
                break;
            case PICK_THEME:
                if (resultCode == RESULT_OK) {
                    // SelectRealCallThemeActivity returns its grid position under "result"
                    // (defaulting to 0 here) and its title under "title". Storing a non-empty
                    // title makes later checks skip selection.
                    themePosition = data.getIntExtra("result", 0);
                    String title = data.getStringExtra("title");
                    System.out.println("theme selection : "+title);
                    themeEditor.putInt("real_theme_result", themePosition);
                    themeEditor.putString("REAL_CALL_THEME_TITLE",title);
                    Log.e("call status", "->" + themePosition);
                    Log.e("title", "->" + title);
                    themeEditor.commit();
                    Log.e("theme pos :-", String.valueOf(themePosition));
                    Intent intent = new Intent(RequiredPermissionActivity.this, RealCallDialerScreenActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE:
                // The result code is ignored. The overlay grant is read again from
                // canDrawOverlays, and the user gets a toast if it is still missing.
                if (!Settings.canDrawOverlays(RequiredPermissionActivity.this)) {
                    Toast.makeText(RequiredPermissionActivity.this, "please add permission", Toast.LENGTH_SHORT).show();
                }else {
                    isOverlayGranted = true;
                    layoutDrawingApp.setVisibility(View.GONE);

                }
                break;
        }
    }
    /**
     * Hides rows as permission dialogs return. Request code 1 is storage, REQUEST_CODE_PHONE_STATE
     * is phone, and 12345 is contacts. A result array may be empty when the request is
     * interrupted, which is why lengths are checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        int permissionResultPhone;
        int permissionResultPhone1;
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    permissionResultPhone = grantResults[0];
                    permissionResultPhone1 = grantResults[1];

                    boolean storePermission = permissionResultPhone == PackageManager.PERMISSION_GRANTED;
                    boolean storeReadPermission = permissionResultPhone1 == PackageManager.PERMISSION_GRANTED;

                    // The storage row hides only when both the write and the read results are
                    // granted.
                    if (storePermission && storeReadPermission) {
                        layoutStorage.setVisibility(View.GONE);
                        isStorageGranted=true;
                    }
                }
                break;

            case REQUEST_CODE_PHONE_STATE:
                try {
                    // Only the first result, SEND_SMS, decides whether the row hides. An empty
                    // result array throws, and the catch keeps the row visible.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        layoutPhoneState.setVisibility(View.GONE);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    layoutPhoneState.setVisibility(View.VISIBLE);
                }
                break;
            case 12345:
                if (grantResults.length > 0) {
                    permissionResultPhone = grantResults[0];
                    permissionResultPhone1 = grantResults[1];

                    boolean storePermission = permissionResultPhone == PackageManager.PERMISSION_GRANTED;
                    boolean storeReadPermission = permissionResultPhone1 == PackageManager.PERMISSION_GRANTED;

                    // The contacts row hides only when both the read and the write results are
                    // granted.
                    if (storePermission && storeReadPermission) {
                        layoutReadContact.setVisibility(View.GONE);
                        isContactGranted=true;
                    }
                }
                break;

        }
    }

    /**
     * Reruns the check whenever the screen returns, for example after a settings page or a system
     * permission dialog closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkAllPermissions();
    }
}
