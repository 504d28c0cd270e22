/*
 * Builds a help screen of expandable sections, each listing the steps that let the app keep
 * running in the background on a given kind of device or system version, and shows a banner ad
 * unless one of three stored preference values says otherwise. initComponents finds the views,
 * reads the three preference strings to decide whether the ad shows, and reads the system version
 * name by reflection. setActionListener installs a renderer that turns each MiSupport into a
 * header row and each MiStep into a step row, then adds ten sections built by the getSection
 * methods. A step's integer flag decides whether its row shows an Open button and which settings
 * screen that button launches, so the flags in the section builders must agree with the checks in
 * renderChild.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.mitetra.android.fakecallme.ExpandableLayout.ExpandableLayout;
import com.mitetra.android.fakecallme.ExpandableLayout.Section;
import com.mitetra.android.fakecallme.Model.MiStep;
import com.mitetra.android.fakecallme.Model.MiSupport;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Banneradds;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields are filled in initComponents, and prepareView and setActionListener read mToolbar and
 * expandableLayout, so both need initComponents to have run first.
 */
public class SupportActivity extends BaseActivity {

    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    ExpandableLayout expandableLayout;

    private Toolbar mToolbar;
    /**
     * Holds the last value read from the smsSuccess preference. The ad is hidden when it equals
     * "success" ignoring case, and onResume reads it again.
     */
    private String success = "";
    /**
     * Hides the ad only on an exact, case-sensitive match with "removeAdsYearly".
     */
    private String yearlyRemoveAds = "";
    /**
     * Hides the ad only on an exact, case-sensitive match with "goProYearly".
     */
    private String yearlyGoPro = "";
    private AdView mAdView;

    /**
     * Set by readMIVersion and left null if the reflective lookup throws. Flag 5 rows compare it
     * with "V11".
     */
    private String versionName;

    @Override
    protected int setLayout() {
        return R.layout.activity_support;
    }

    @Override
    protected void initComponents() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        expandableLayout = findViewById(R.id.expandable_layout);

        mAdView = (AdView) findViewById(R.id.adView);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        success = prefs.getString("smsSuccess", "");
        yearlyRemoveAds = prefs.getString("yearlyRemoveAds", "");
        yearlyGoPro = prefs.getString("yearlyGoPro", "");

        // Any one of the three matches hides the ad. With all three at their default "" the else
        // branch runs, which shows the view and requests a banner. Example: smsSuccess "SUCCESS"
        // hides the ad, but yearlyRemoveAds "RemoveAdsYearly" does not, because only the first
        // test ignores case.
        if ("success".equalsIgnoreCase(success)
                || "removeAdsYearly".equals(yearlyRemoveAds)
                || "goProYearly".equals(yearlyGoPro)) {
            mAdView.setVisibility(View.GONE);


        } else {
            mAdView.setVisibility(View.VISIBLE);
            // A banner is requested only in this branch, so a hidden ad view never loads one.
            BannerAdds();
        }

        // Must run before any flag 5 row is rendered, because renderChild reads versionName.
        readMIVersion();
    }

    /**
     * Passes the ad view to Banneradds. The new object is created only for what its constructor
     * does and is not kept.
     */
    public void BannerAdds() {
        new Banneradds(mAdView);
    }

    @Override
    protected void prepareView() {
        // Reads mToolbar, so initComponents must already have assigned it.
        mToolbar.setTitle(R.string.support);
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
    }

    // Reads the MIUI version properties through the hidden SystemProperties class
    private void readMIVersion() {
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");

            // Looks up the one-argument get(String) overload. The Class object is passed to invoke
            // as the receiver, which a static method ignores.
            Method get = systemPropertiesClass.getMethod("get", String.class);
            String versionCode = (String) get.invoke(systemPropertiesClass, "ro.miui.ui.version.code");
            // Both results are cast to String. The name is kept in a field for later row checks,
            // while the code is only logged.
            versionName = (String) get.invoke(systemPropertiesClass, "ro.miui.ui.version.name");


            Log.e("version code", "Version Code: " + versionCode);
            Log.e("version name", "Version Name: " + versionName);
        } catch (ClassNotFoundException e) {
            // Each failure only prints a stack trace, so the screen still opens and versionName
            // keeps its earlier value, which is null on first creation.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void setActionListener() {
        // The back arrow set in prepareView closes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The renderer's type arguments are MiSupport for headers and MiStep for children,
        // matching the Section<MiSupport, MiStep> objects added below.
        expandableLayout.setRenderer(new ExpandableLayout.Renderer<MiSupport, MiStep>() {
            // Header row: shows the section name and picks the up arrow when the section is
            // expanded and the down arrow when it is collapsed.
            @Override
            public void renderParent(View view, MiSupport model, boolean isExpanded, int parentPosition) {
                ((TextView) view.findViewById(R.id.tv_mi_parent)).setText(model.name);
                //set icon
                view.findViewById(R.id.iv_arrow).setBackgroundResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            }

            // Step row: sets the text, labels the button Open and hides it, then shows it only
            // when the step's flag and the device match. Flag 0 rows therefore never show a
            // button.
            @Override
            public void renderChild(View view, final MiStep model, int parentPosition, int childPosition) {
                ((TextView) view.findViewById(R.id.tv_mi_child)).setText(model.Name);
                //set button text
                ((Button) view.findViewById(R.id.btn_mi_child)).setText(R.string.open);
                ((Button) view.findViewById(R.id.btn_mi_child)).setVisibility(View.GONE);

                // Flags 1, 3 and 4 need Build.MANUFACTURER to equal the named maker, ignoring
                // case. Flag 5 needs versionName to be "V11", and flag 6 needs
                // Build.VERSION.RELEASE to be exactly "10". Example: on a device that reports
                // release "10", a flag 6 step shows its button; on one that reports "10.0" or
                // "11", the button stays hidden.
                if ((model.flag == 1) && Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                    ((Button) view.findViewById(R.id.btn_mi_child)).setVisibility(View.VISIBLE);
                } else if ((model.flag == 3) && Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                    ((Button) view.findViewById(R.id.btn_mi_child)).setVisibility(View.VISIBLE);
                } else if ((model.flag == 4) && Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                    ((Button) view.findViewById(R.id.btn_mi_child)).setVisibility(View.VISIBLE);
                } else if ((model.flag == 5) && versionName.equalsIgnoreCase("V11")) {
                    ((Button) view.findViewById(R.id.btn_mi_child)).setVisibility(View.VISIBLE);
                } else if ((model.flag == 6) && Build.VERSION.RELEASE.equalsIgnoreCase("10")) {
                    ((Button) view.findViewById(R.id.btn_mi_child)).setVisibility(View.VISIBLE);
                }

                // Flag 2 marks a divider step between two runs of steps. It gets a white text
                // background and never a button.
                if (model.flag == 2) {
                    ((TextView) view.findViewById(R.id.tv_mi_child)).setBackgroundColor(Color.WHITE);
                }


                ((Button) view.findViewById(R.id.btn_mi_child)).setOnClickListener(new View.OnClickListener() {
                    // Each branch checks the device again before launching anything. Flag 0 and
                    // flag 2 steps match no branch, so a tap on them does nothing.
                    @Override
                    public void onClick(View v) {

                        if ((model.flag == 1)) {

                            // This test uses Build.BRAND, while the row's visibility used
                            // Build.MANUFACTURER, so both must equal the named value for the tap
                            // to open anything.
                            if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                                Intent intent = new Intent();
                                // Targets the autostart management activity by explicit package
                                // and class name.
                                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                                startActivity(intent);
                            }


                        } else if ((model.flag == 3)) {
                            if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                                // Three class names for the startup manager are tried in turn. If
                                // startActivity throws, for example ActivityNotFoundException when
                                // a component is absent, control moves to the next name. If the
                                // last one also fails, the tap does nothing.
                                try {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        try {
                                            Intent intent = new Intent();
                                            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                                            startActivity(intent);
                                        } catch (Exception exx) {

                                        }
                                    }
                                }
                            }
                        } else if ((model.flag == 4)) {
                            if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                                // Uses the same fallback chain as flag 3: three activity targets
                                // are tried in the order shown, and if all three fail, only a
                                // stack trace is printed.
                                try {


                                    Intent intent = new Intent();


                                    intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    try {


                                        Intent intent = new Intent();

                                        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        try {
                                            Intent intent = new Intent();
                                            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                                            startActivity(intent);
                                        } catch (Exception exx) {

                                            ex.printStackTrace();

                                        }
                                    }
                                }
                            }
                        } else if ((model.flag == 5)) {

                            if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                                // Opens the per-app permission editor using a custom action plus
                                // an explicit class.
                                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                                // Passes this app's package name under the extra key
                                // "extra_pkgname".
                                intent.putExtra("extra_pkgname", getPackageName());
                                startActivity(intent);
                            }


                        } else if ((model.flag == 6)) {

                            // Opens the platform's developer options screen, where the flag 6 step
                            // of the version 10 section points the user.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);


                        }
                    }
                });
                //add child listener
                ((TextView) view.findViewById(R.id.tv_mi_child)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView text = (TextView) v;

                    }
                });
            }
        });

        // The sections are added in this order, so index 0 is the version 10 section, which the
        // log below serialises.
        expandableLayout.addSection(getSectionVersion10());
        expandableLayout.addSection(getSectionMI());
        expandableLayout.addSection(getSectionMiui11());
        expandableLayout.addSection(getSectionSamsung());
        expandableLayout.addSection(getSectionOnePlus());
        expandableLayout.addSection(getSectionOppo());
        expandableLayout.addSection(getSectionVivo());
        expandableLayout.addSection(getSectionSony());
        expandableLayout.addSection(getSectionNokia());
        expandableLayout.addSection(getSectionHuawei());


        // Serialises the children of the first section with Gson for the debug log. The result
        // depends on getSections keeping the order in which sections were added.
        Log.d("Print child", "===>" + new Gson().toJson(expandableLayout.getSections().get(0).children));
    }

    /**
     * Five text-only steps followed by one flag 5 step. That step's button opens the permission
     * editor on devices whose version name is "V11".
     */
    private Section getSectionMiui11() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport parent = new MiSupport(getResources().getString(R.string.miui_11));
        List<MiStep> childList = new ArrayList<>();
        childList.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_apps), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_permissions), 0));
        childList.add(new MiStep(getResources().getString(R.string.other_permission), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_call_assistant), 0));
        childList.add(new MiStep(getResources().getString(R.string.allow_two_permission), 5));
        section.parent = parent;
        section.children.addAll(childList);
        return section;
    }

    /**
     * Two text-only steps and a flag 6 step. That step's button appears only on release "10" and
     * opens developer options.
     */
    private Section getSectionVersion10() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport parent = new MiSupport(getResources().getString(R.string.version_10));
        List<MiStep> childList = new ArrayList<>();
        childList.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        childList.add(new MiStep(getResources().getString(R.string.developer_option), 0));
        childList.add(new MiStep(getResources().getString(R.string.do_not_keep_activities), 6));
        section.parent = parent;
        section.children.addAll(childList);
        return section;
    }

    /**
     * Three text-only steps, then a flag 1 step that links to the autostart manager when both
     * manufacturer and brand match.
     */
    private Section<MiSupport, MiStep> getSectionMI() {
        Section<MiSupport, MiStep> section = new Section();
        MiSupport parent = new MiSupport(getResources().getString(R.string.mi));
        List<MiStep> childList = new ArrayList<>();
        childList.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_permissions), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_autostart), 0));
        childList.add(new MiStep(getResources().getString(R.string.allow_callassistant_to_run_in_background), 1));
        section.parent = parent;
        section.children.addAll(childList);
        return section;
    }

    /**
     * Two runs of steps separated by a flag 2 divider. go_to_settings appears in both runs as
     * separate MiStep objects, and no step here can show a button.
     */
    private Section<MiSupport, MiStep> getSectionOnePlus() {
        Section<MiSupport, MiStep> section = new Section();
        MiSupport parent = new MiSupport(getResources().getString(R.string.oneplus));
        List<MiStep> childList = new ArrayList<>();
        childList.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_advanced), 0));
        childList.add(new MiStep(getResources().getString(R.string.then_recent_app_management), 0));
        childList.add(new MiStep(getResources().getString(R.string.select_normal_clear), 0));
        childList.add(new MiStep(getResources().getString(R.string.if_still_not_working_then_try_below_step), 2));
        childList.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_battery), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_battery_optimization), 0));
        childList.add(new MiStep(getResources().getString(R.string.search_for_app_and_open_it), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_donot_optimize_and_save), 0));
        section.parent = parent;
        section.children.addAll(childList);
        return section;
    }

    /**
     * The last step uses flag 3, so its button tries the three startup-manager activities in turn.
     */
    private Section<MiSupport, MiStep> getSectionOppo() {
        Section<MiSupport, MiStep> section = new Section();
        MiSupport parent = new MiSupport(getResources().getString(R.string.OPPO));
        List<MiStep> childList = new ArrayList<>();
        childList.add(new MiStep(getResources().getString(R.string.go_to_security_center), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_privacy_permissions), 0));
        childList.add(new MiStep(getResources().getString(R.string.then_start_up_manager), 0));
        childList.add(new MiStep(getResources().getString(R.string.allow_callassistant_to_run_in_background), 3));
        section.parent = parent;
        section.children.addAll(childList);
        return section;
    }

    /**
     * The last step uses flag 4, so its button tries the three background-start activities in
     * turn.
     */
    private Section<MiSupport, MiStep> getSectionVivo() {
        Section<MiSupport, MiStep> section = new Section();
        MiSupport parent = new MiSupport(getResources().getString(R.string.VIVO));
        List<MiStep> childList = new ArrayList<>();
        childList.add(new MiStep(getResources().getString(R.string.go_to_app_manager), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_autostart_manager), 0));
        childList.add(new MiStep(getResources().getString(R.string.allow_callassistant_to_run_in_background), 4));
        section.parent = parent;
        section.children.addAll(childList);
        return section;
    }

    /**
     * Seven steps, all flag 0, so no row in this section ever shows a button.
     */
    private Section<MiSupport, MiStep> getSectionSony() {
        Section<MiSupport, MiStep> section = new Section();
        MiSupport parent = new MiSupport(getResources().getString(R.string.SONY));
        List<MiStep> childList = new ArrayList<>();
        childList.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        childList.add(new MiStep(getResources().getString(R.string.select_battery_optimized), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_battery), 0));
        childList.add(new MiStep(getResources().getString(R.string.select_three_dot_menu_top_right_corner), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_battery_optimization), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_apps), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_call_assistant), 0));
        section.parent = parent;
        section.children.addAll(childList);
        return section;
    }

    /**
     * Five steps, all flag 0, so this section is text only.
     */
    private Section<MiSupport, MiStep> getSectionNokia() {
        Section<MiSupport, MiStep> section = new Section();
        MiSupport parent = new MiSupport(getResources().getString(R.string.NOKIA));
        List<MiStep> childList = new ArrayList<>();
        childList.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        childList.add(new MiStep(getResources().getString(R.string.select_apps), 0));
        childList.add(new MiStep(getResources().getString(R.string.tap_on_the_right_top_corner_menu), 0));
        childList.add(new MiStep(getResources().getString(R.string.find_battery_protection_app_in_the_list), 0));
        childList.add(new MiStep(getResources().getString(R.string.restart_your_phone), 0));
        section.parent = parent;
        section.children.addAll(childList);
        return section;
    }

    /**
     * Four steps, a flag 2 divider, then five more steps. None has a button flag.
     */
    private Section<MiSupport, MiStep> getSectionHuawei() {
        Section<MiSupport, MiStep> section = new Section();
        MiSupport parent = new MiSupport(getResources().getString(R.string.HUAWEI));
        List<MiStep> childList = new ArrayList<>();
        childList.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_advanced_settings), 0));
        childList.add(new MiStep(getResources().getString(R.string.then_battery_manager), 0));
        childList.add(new MiStep(getResources().getString(R.string.power_plan_is_set_to_performance), 0));
        childList.add(new MiStep(getResources().getString(R.string.if_still_not_working_then_try_below_step), 2));
        childList.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_apps), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_advanced_at_the_bottom), 0));
        childList.add(new MiStep(getResources().getString(R.string.ignore_optimisations), 0));
        childList.add(new MiStep(getResources().getString(R.string.press_allowed_for_call_assistant), 0));
        section.parent = parent;
        section.children.addAll(childList);
        return section;
    }

    /**
     * Ten steps, all flag 0. click_apps appears twice as two separate entries.
     */
    private Section<MiSupport, MiStep> getSectionSamsung() {
        Section<MiSupport, MiStep> section = new Section();
        MiSupport parent = new MiSupport(getResources().getString(R.string.SAMSUNG));
        List<MiStep> childList = new ArrayList<>();
        childList.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_apps), 0));
        childList.add(new MiStep(getResources().getString(R.string.then_select_call_assistant), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_advanced), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_apps), 0));
        childList.add(new MiStep(getResources().getString(R.string.go_to_battery), 0));
        childList.add(new MiStep(getResources().getString(R.string.click_battery_optimization), 0));
        childList.add(new MiStep(getResources().getString(R.string.change_view_to_all_apps), 0));
        childList.add(new MiStep(getResources().getString(R.string.Search_for_call_assistant), 0));
        childList.add(new MiStep(getResources().getString(R.string.choose_not_optimized), 0));
        section.parent = parent;
        section.children.addAll(childList);
        return section;
    }

    /**
     * Resumes the banner before calling the superclass, then reads smsSuccess again from prefs.
     */
    @Override
    protected void onResume() {
        // Skips the call when no ad view was found.
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
        success = prefs.getString("smsSuccess", "");
    }

    @Override
    protected void onPause() { // Pause the ad while the activity is paused
        // The pause comes before the superclass call, the reverse of the order in onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }


}
