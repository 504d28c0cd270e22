/*
 * Shows the splash layout for two seconds, then opens CallListActivity and finishes, so Back does
 * not return to the splash.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.mitetra.android.fakecallme.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds.
     */
    private static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Posted on the main looper and never removed, so it runs even if the splash is left
        // early.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, CallListActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }
}
