/*
 * Shows help sections in a RecyclerView. Each card holds a parent name and, when expanded, one row
 * per step, each with a button that opens a phone maker's settings screen. Tapping a card flips
 * its Section's expanded flag and rebinds that item, which rebuilds the step rows from scratch.
 * showButton decides from the step's flag and the device whether the button appears. openSettings
 * tries that flag's intents in order.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.ExpandableLayout.Section;
import com.mitetra.android.fakecallme.Model.MiStep;
import com.mitetra.android.fakecallme.Model.MiSupport;
import com.mitetra.android.fakecallme.R;

import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.MyViewHolder> {

    private Context context;
    private List<Section> sections;
    /**
     * Stays empty if the reflective read throws; flag 5 then never shows its button.
     */
    private String miuiVersion = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvParentName;
        ImageView ivArrow;
        LinearLayout childLinear;

        public MyViewHolder(View view) {
            super(view);
            tvParentName = view.findViewById(R.id.tv_parent_name);
            ivArrow = view.findViewById(R.id.iv_arrow_down);
            childLinear = view.findViewById(R.id.child_linear);
        }
    }

    public SectionAdapter(Context context, List<Section> sections) {
        this.context = context;
        this.sections = sections;
        try {
            // SystemProperties is reached by name through reflection; its get method is static,
            // hence the null receiver.
            miuiVersion = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_section, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Section<MiSupport, MiStep> section = sections.get(position);
        holder.tvParentName.setText(section.parent.name);
        holder.ivArrow.setImageResource(section.expanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        // Reads the holder's adapter position at click time rather than the bound position, so it
        // refreshes the card where it sits now.
        holder.itemView.setOnClickListener(v -> {
            section.expanded = !section.expanded;
            notifyItemChanged(holder.getAdapterPosition());
        });
        // A recycled holder keeps its old step rows, so they are cleared before the collapsed case
        // returns early.
        holder.childLinear.removeAllViews();
        holder.childLinear.setVisibility(section.expanded ? View.VISIBLE : View.GONE);
        if (!section.expanded) {
            return;
        }
        // Each step gets a fresh row inflated into childLinear, with its name, its button's
        // visibility and a click handler.
        for (MiStep step : section.children) {
            View child = LayoutInflater.from(context).inflate(R.layout.cardview_item, holder.childLinear, false);
            ((TextView) child.findViewById(R.id.tv_child_item)).setText(step.Name);
            Button button = child.findViewById(R.id.btn_child_item);
            // On a Xiaomi phone, a flag-1 step shows its button. A flag-2 step matches no rule in
            // showButton, so its button is hidden on every device.
            button.setVisibility(showButton(step.flag) ? View.VISIBLE : View.GONE);
            button.setOnClickListener(v -> openSettings(step.flag));
            holder.childLinear.addView(child);
        }
    }

    // The same rules as SupportActivity's renderer: a step's button shows only on the phones whose settings it opens.
    private boolean showButton(int flag) {
        // Flags 1, 3 and 4 match on manufacturer; flag 5 matches the MIUI name "V11"; flag 6
        // matches the Android release string "10" exactly.
        return (flag == 1 && Build.MANUFACTURER.equalsIgnoreCase("xiaomi"))
                || (flag == 3 && Build.MANUFACTURER.equalsIgnoreCase("oppo"))
                || (flag == 4 && Build.MANUFACTURER.equalsIgnoreCase("vivo"))
                || (flag == 5 && "V11".equalsIgnoreCase(miuiVersion))
                || (flag == 6 && Build.VERSION.RELEASE.equalsIgnoreCase("10"));
    }

    private void openSettings(int flag) {
        // Starts empty, so a flag with no matching branch opens nothing.
        Intent[] intents = {};
        if (flag == 1 && Build.BRAND.equalsIgnoreCase("xiaomi")) {
            intents = new Intent[]{new Intent().setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")};
        } else if (flag == 3 && Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            // Three candidate screens, tried in the order listed.
            intents = new Intent[]{new Intent().setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                    new Intent().setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
                    new Intent().setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")};
        } else if (flag == 4 && Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            intents = new Intent[]{new Intent().setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
                    new Intent().setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                    new Intent().setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")};
        } else if (flag == 5 && Build.BRAND.equalsIgnoreCase("xiaomi")) {
            // Opens the permission editor for this app's package, passed as extra_pkgname.
            intents = new Intent[]{new Intent("miui.intent.action.APP_PERM_EDITOR").setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                    .putExtra("extra_pkgname", context.getPackageName())};
        } else if (flag == 6) {
            // Flag 6 has no maker check here and opens the developer options screen.
            intents = new Intent[]{new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)};
        }
        // startActivity throws when a component doesn't exist or can't be opened. The catch moves
        // on to the next candidate, and the first one that starts ends the loop.
        for (Intent intent : intents) {
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
}
