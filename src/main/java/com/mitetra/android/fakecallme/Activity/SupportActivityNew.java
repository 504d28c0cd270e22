/*
 * Shows a support screen: a single-column list of expandable sections, each holding a title and
 * ordered text steps read from string resources. initComponents finds the toolbar and the banner
 * view. It then reads three purchase flags from the default SharedPreferences to decide whether
 * the banner is hidden or loaded. prepareView builds ten Section objects into sectionsList, hands
 * that list to SectionAdapter and attaches a drag helper so rows can be moved up or down.
 * setActionListener closes the screen when the toolbar's navigation icon is tapped.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdView;
import com.mitetra.android.fakecallme.Adapter.SectionAdapter;
import com.mitetra.android.fakecallme.ExpandableLayout.Section;
import com.mitetra.android.fakecallme.Model.MiStep;
import com.mitetra.android.fakecallme.Model.MiSupport;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Banneradds;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the base class hooks; prepareView uses mToolbar, which is only found in initComponents,
 * so initComponents has to run before prepareView.
 */
public class SupportActivityNew extends BaseActivity {

    /**
     * Created in prepareView; the drag callback reads it only when a move happens, by which time
     * the adapter is attached.
     */
    SectionAdapter mAdapter;
    private Toolbar mToolbar;
    private AdView mAdView;
    private SharedPreferences _prefs;
    /**
     * Each flag defaults to "" when its preference key is missing, which counts as not purchased
     * in the check in initComponents.
     */
    private String success = "", versionName, yearlyRemoveAds = "", yearlyGoPro = "";

    @Override
    protected int setLayout() {
        // The layout has to contain the toolbar, adView and recyclerview_test ids, because the
        // later findViewById calls expect them.
        return R.layout.activity_support_new;
    }


    @Override
    protected void initComponents() {
        mToolbar = findViewById(R.id.toolbar);
        mAdView = findViewById(R.id.adView);
        _prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = _prefs.edit();
        success = _prefs.getString("smsSuccess", "");
        yearlyRemoveAds = _prefs.getString("yearlyRemoveAds", "");
        yearlyGoPro = _prefs.getString("yearlyGoPro", "");
        // The banner is hidden if any one flag matches: smsSuccess equals "success" in any letter
        // case, yearlyRemoveAds is exactly "removeAdsYearly", or yearlyGoPro is exactly
        // "goProYearly". For example, smsSuccess "" with yearlyGoPro "goProYearly" gives GONE, and
        // no banner is loaded.
        if ("success".equalsIgnoreCase(success) || "removeAdsYearly".equals(yearlyRemoveAds) || "goProYearly".equals(yearlyGoPro)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            // Banneradds is constructed only on the visible path, so a hidden banner view is never
            // handed to it.
            BannerAdds();
        }

    }

    public void BannerAdds() {
        // The new instance is not kept; whatever it does with the view happens from its
        // constructor.
        new Banneradds(mAdView);
    }

    @Override
    protected void prepareView() {
        mToolbar.setTitle(R.string.support);
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);

        // The order of these adds is the order on screen, from version 10 first to Huawei last.
        // Each call appends, so a second run of prepareView would show all ten sections twice.
        sectionsList.add(getSectionVersion10());
        sectionsList.add(getSectionMI());
        sectionsList.add(getSectionMiui11());
        sectionsList.add(getSectionSamsung());
        sectionsList.add(getSectionOnePlus());
        sectionsList.add(getSectionOppo());
        sectionsList.add(getSectionVivo());
        sectionsList.add(getSectionSony());
        sectionsList.add(getSectionNokia());
        sectionsList.add(getSectionHuawei());

        RecyclerView recyclerView = findViewById(R.id.recyclerview_test);
        // One span in vertical orientation gives a single column of sections.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new SectionAdapter(this, sectionsList);
        recyclerView.setAdapter(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void setActionListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Drag directions are UP and DOWN, and the swipe flags are 0, so a swipe never starts and
     * onSwiped has nothing to handle.
     */
    private ItemTouchHelper.Callback mItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
            0) {
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // callback for drag-n-drop
            final int fromPos = source.getAdapterPosition();
            final int toPos = target.getAdapterPosition();
            // move item in `fromPos` to `toPos` in adapter.
            mAdapter.notifyItemMoved(fromPos, toPos);
            // Returning true accepts each drag step. The move is reported to the adapter only;
            // sectionsList itself keeps the order in which prepareView built it.
            return true;
        }
    };

    /**
     * A field initializer, so the list exists and is empty at construction, before prepareView
     * fills it.
     */
    List<Section> sectionsList = new ArrayList<>();
    /**
     * Assigned in initComponents from the same default preferences as _prefs.
     */
    SharedPreferences.Editor editor;

    /**
     * Each getSection method builds the same shape: a new Section, a MiSupport title from one
     * string resource, and MiStep children in the order they are added, then the parent is set and
     * the children are copied in. This one has six steps.
     */
    private Section getSectionMiui11() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport support = new MiSupport(getResources().getString(R.string.miui_11));
        List<MiStep> list = new ArrayList<>();
        list.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        list.add(new MiStep(getResources().getString(R.string.click_apps), 0));
        list.add(new MiStep(getResources().getString(R.string.click_permissions), 0));
        list.add(new MiStep(getResources().getString(R.string.other_permission), 0));
        list.add(new MiStep(getResources().getString(R.string.click_call_assistant), 0));
        // The second MiStep argument is 0 on ordinary steps. The non-zero values differ per
        // section and are passed to MiStep unchanged: 1 for MI, 2 on the "if still not working"
        // steps, 3 for Oppo, 4 for Vivo, 5 here and 6 for version 10.
        list.add(new MiStep(getResources().getString(R.string.allow_two_permission), 5));
        section.parent = support;
        section.children.addAll(list);
        return section;
    }

    private Section getSectionVersion10() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport support = new MiSupport(getResources().getString(R.string.version_10));
        List<MiStep> list = new ArrayList<>();
        list.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        list.add(new MiStep(getResources().getString(R.string.developer_option), 0));
        // This section has only three steps, and the last one carries 6.
        list.add(new MiStep(getResources().getString(R.string.do_not_keep_activities), 6));
        section.parent = support;
        section.children.addAll(list);
        return section;
    }

    private Section<MiSupport, MiStep> getSectionMI() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport support = new MiSupport(getResources().getString(R.string.mi));
        List<MiStep> list = new ArrayList<>();
        list.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        list.add(new MiStep(getResources().getString(R.string.click_permissions), 0));
        list.add(new MiStep(getResources().getString(R.string.click_autostart), 0));
        list.add(new MiStep(getResources().getString(R.string.allow_callassistant_to_run_in_background), 1));
        section.parent = support;
        section.children.addAll(list);
        return section;
    }

    private Section<MiSupport, MiStep> getSectionOnePlus() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport support = new MiSupport(getResources().getString(R.string.oneplus));
        List<MiStep> list = new ArrayList<>();
        list.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        list.add(new MiStep(getResources().getString(R.string.click_advanced), 0));
        list.add(new MiStep(getResources().getString(R.string.then_recent_app_management), 0));
        list.add(new MiStep(getResources().getString(R.string.select_normal_clear), 0));
        // This step, marked 2, sits between two runs of steps that each begin with go_to_settings.
        // Huawei uses the same pattern.
        list.add(new MiStep(getResources().getString(R.string.if_still_not_working_then_try_below_step), 2));
        list.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        list.add(new MiStep(getResources().getString(R.string.click_battery), 0));
        list.add(new MiStep(getResources().getString(R.string.click_battery_optimization), 0));
        list.add(new MiStep(getResources().getString(R.string.search_for_app_and_open_it), 0));
        list.add(new MiStep(getResources().getString(R.string.click_donot_optimize_and_save), 0));
        section.parent = support;
        section.children.addAll(list);
        return section;
    }

    private Section<MiSupport, MiStep> getSectionOppo() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport support = new MiSupport(getResources().getString(R.string.OPPO));
        List<MiStep> list = new ArrayList<>();
        list.add(new MiStep(getResources().getString(R.string.go_to_security_center), 0));
        list.add(new MiStep(getResources().getString(R.string.click_privacy_permissions), 0));
        list.add(new MiStep(getResources().getString(R.string.then_start_up_manager), 0));
        // Same final step text as the MI section, but with 3 instead of 1.
        list.add(new MiStep(getResources().getString(R.string.allow_callassistant_to_run_in_background), 3));
        section.parent = support;
        section.children.addAll(list);
        return section;
    }

    private Section<MiSupport, MiStep> getSectionVivo() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport support = new MiSupport(getResources().getString(R.string.VIVO));
        List<MiStep> list = new ArrayList<>();
        list.add(new MiStep(getResources().getString(R.string.go_to_app_manager), 0));
        list.add(new MiStep(getResources().getString(R.string.click_autostart_manager), 0));
        list.add(new MiStep(getResources().getString(R.string.allow_callassistant_to_run_in_background), 4));
        section.parent = support;
        section.children.addAll(list);
        return section;
    }

    private Section<MiSupport, MiStep> getSectionSony() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport support = new MiSupport(getResources().getString(R.string.SONY));
        List<MiStep> list = new ArrayList<>();
        list.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        list.add(new MiStep(getResources().getString(R.string.select_battery_optimized), 0));
        list.add(new MiStep(getResources().getString(R.string.click_battery), 0));
        list.add(new MiStep(getResources().getString(R.string.select_three_dot_menu_top_right_corner), 0));
        list.add(new MiStep(getResources().getString(R.string.click_battery_optimization), 0));
        // Every Sony step passes 0, so no step in this section is marked.
        list.add(new MiStep(getResources().getString(R.string.click_apps), 0));
        list.add(new MiStep(getResources().getString(R.string.click_call_assistant), 0));
        section.parent = support;
        section.children.addAll(list);
        return section;
    }

    private Section<MiSupport, MiStep> getSectionNokia() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport support = new MiSupport(getResources().getString(R.string.NOKIA));
        List<MiStep> list = new ArrayList<>();
        list.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        list.add(new MiStep(getResources().getString(R.string.select_apps), 0));
        list.add(new MiStep(getResources().getString(R.string.tap_on_the_right_top_corner_menu), 0));
        list.add(new MiStep(getResources().getString(R.string.find_battery_protection_app_in_the_list), 0));
        // Every Nokia step passes 0, and the list ends with restart_your_phone.
        list.add(new MiStep(getResources().getString(R.string.restart_your_phone), 0));
        section.parent = support;
        section.children.addAll(list);
        return section;
    }

    private Section<MiSupport, MiStep> getSectionHuawei() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport support = new MiSupport(getResources().getString(R.string.HUAWEI));
        List<MiStep> list = new ArrayList<>();
        list.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        list.add(new MiStep(getResources().getString(R.string.click_advanced_settings), 0));
        list.add(new MiStep(getResources().getString(R.string.then_battery_manager), 0));
        list.add(new MiStep(getResources().getString(R.string.power_plan_is_set_to_performance), 0));
        list.add(new MiStep(getResources().getString(R.string.if_still_not_working_then_try_below_step), 2));
        list.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        list.add(new MiStep(getResources().getString(R.string.click_apps), 0));
        list.add(new MiStep(getResources().getString(R.string.click_advanced_at_the_bottom), 0));
        list.add(new MiStep(getResources().getString(R.string.ignore_optimisations), 0));
        list.add(new MiStep(getResources().getString(R.string.press_allowed_for_call_assistant), 0));
        section.parent = support;
        section.children.addAll(list);
        return section;
    }

    private Section<MiSupport, MiStep> getSectionSamsung() {
        Section<MiSupport, MiStep> section = new Section<>();
        MiSupport support = new MiSupport(getResources().getString(R.string.SAMSUNG));
        List<MiStep> list = new ArrayList<>();
        list.add(new MiStep(getResources().getString(R.string.go_to_settings), 0));
        list.add(new MiStep(getResources().getString(R.string.click_apps), 0));
        list.add(new MiStep(getResources().getString(R.string.then_select_call_assistant), 0));
        list.add(new MiStep(getResources().getString(R.string.click_advanced), 0));
        // click_apps is added a second time here, so it appears as two separate rows in the
        // Samsung section.
        list.add(new MiStep(getResources().getString(R.string.click_apps), 0));
        list.add(new MiStep(getResources().getString(R.string.go_to_battery), 0));
        list.add(new MiStep(getResources().getString(R.string.click_battery_optimization), 0));
        list.add(new MiStep(getResources().getString(R.string.change_view_to_all_apps), 0));
        list.add(new MiStep(getResources().getString(R.string.Search_for_call_assistant), 0));
        list.add(new MiStep(getResources().getString(R.string.choose_not_optimized), 0));
        section.parent = support;
        section.children.addAll(list);
        return section;
    }

}
