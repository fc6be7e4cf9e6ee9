/*
 * Base activity that wraps its base context with ViewPump, so every view it inflates passes
 * through ViewPump's inflation interceptors.
 */
package com.mirato.editor;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * A screen whose views get the app's default font, as MainActivity's do.
 */
public class FontActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
