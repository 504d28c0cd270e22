/*
 * Inflates the real-call dialer screen layout when the activity is created; it keeps no state and
 * handles no input.
 */
package com.mitetra.android.fakecallme.Activity.RealCallThemeActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mitetra.android.fakecallme.R;

public class RealCallDialerScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_call_dialer_screen);
    }
}
