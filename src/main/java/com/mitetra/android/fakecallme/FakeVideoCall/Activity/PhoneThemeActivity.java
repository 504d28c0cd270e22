/*
 * Shows a grid of two video call looks, each with its preview image and title, and hands the
 * picked one back to the screen that opened it. prepareView and setActionListener both use the
 * views that initComponents looks up, so initComponents has to run before them.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Activity;

import android.content.Intent;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.mitetra.android.fakecallme.Adapter.GridViewAdapter;
import com.mitetra.android.fakecallme.R;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

// The look of the video call screen (VideoCallService: iPhone -> VideoCallActivity, Whatsapp_new -> WhatsappVideoCallActivityNew).
public class PhoneThemeActivity extends BaseActivity {
    Toolbar toolbar;
    GridView simpleGrid;
    String[] Titles;

    @Override
    protected int setLayout() {
        return R.layout.activity_phone_theme;
    }

    @Override
    protected void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        simpleGrid = findViewById(R.id.simpleGridView);
        // The order here must match the drawable array and the grid positions: position 0 is the
        // iPhone look and position 1 is Whatsapp_new.
        Titles = new String[]{getString(R.string.iPhone), getString(R.string.Whatsapp_new)};
        simpleGrid.setAdapter(new GridViewAdapter(this, new int[]{R.drawable.coming_call_iphone, R.drawable.coming_call_whatsapp_new}, Titles));
    }

    @Override
    protected void prepareView() {
        toolbar.setTitle(R.string.selectTheme);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
    }

    @Override
    protected void setActionListener() {
        simpleGrid.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping the second tile returns RESULT_OK with "result" 1 and "videoTitle" set to
            // the Whatsapp_new string.
            setResult(RESULT_OK, new Intent().putExtra("result", position).putExtra("videoTitle", Titles[position]));
            finish();
        });
        // The back arrow closes without calling setResult, so the caller gets the default
        // cancelled result.
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
