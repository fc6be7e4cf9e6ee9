/*
 * Sets up process-wide services once, before any activity starts. It initializes OneSignal so
 * notifications that arrive while the app is in the foreground are shown as system notifications
 * and the device unsubscribes when notifications are disabled. It also installs MultiDex,
 * registers a Calligraphy interceptor with a default font, and starts the Mobile Ads SDK. The font
 * only reaches activities that wrap their context with ViewPumpContextWrapper, as MainActivity
 * does.
 */
package com.mirato.editor;

import androidx.multidex.MultiDexApplication;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.onesignal.OneSignal;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.Builder initBuilder = OneSignal.startInit(this);
        initBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        initBuilder.unsubscribeWhenNotificationsAreDisabled(true);
        initBuilder.init();

        MultiDex.install(this);

        ViewPump.Builder viewPumpBuilder = ViewPump.builder();
        viewPumpBuilder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/google_sans_medium.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()));
        ViewPump.init(viewPumpBuilder.build());

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

    }

}
