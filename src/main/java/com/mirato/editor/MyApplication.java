package com.mirato.editor;

import androidx.multidex.MultiDexApplication;

import c.r.e_2;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import e.f.h2;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * Process-wide setup that must finish before any activity inflates its views.
 */
public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        h2.g_2 initBuilder = h2.G(this);
        initBuilder.a(h2.n.Notification);
        initBuilder.c(true);
        initBuilder.b();

        e_2.e(this);

        // ViewPump must be initialised here, before the first activity's attachBaseContext wraps
        // its context. The font path is relative to the assets folder.
        ViewPump.Builder viewPumpBuilder = ViewPump.builder();
        viewPumpBuilder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/google_sans_medium.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()));
        ViewPump.init(viewPumpBuilder.build());

        e.e.b.a.l1.e_2.u(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

    }

}
