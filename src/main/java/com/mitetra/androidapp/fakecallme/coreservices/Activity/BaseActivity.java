/*
 * Fixes the onCreate order for every subclass. It sets the content view from setLayout, then calls
 * initComponents, prepareView and setActionListener, and last attaches CrashReportHandler. So the
 * layout's views already exist when initComponents runs.
 */
package com.mitetra.androidapp.fakecallme.coreservices.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mitetra.androidapp.fakecallme.coreservices.Utils.CrashReportHandler;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int setLayout();

    protected abstract void initComponents();

    protected abstract void prepareView();

    protected abstract void setActionListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        initComponents();
        prepareView();
        setActionListener();
        CrashReportHandler.attach(this);
    }


}
