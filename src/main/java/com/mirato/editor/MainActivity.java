/*
 * Runs the main screen. onCreate first applies the saved language to the base context's resources,
 * then inflates a tabbed pager of video lists, requests native ad data over the network, wires a
 * bottom-sheet language picker and toolbar icons that open other screens, and starts a banner
 * chain across three ad networks. Picking a language saves it to preferences and
 * AppConfigFile.selectedLanguage, empties the static lists held by the video fragments, and
 * relaunches this activity so onCreate applies the new locale. The options menu handles sharing,
 * links and feedback, and back must be pressed twice within two seconds to exit.
 */
package com.mirato.editor;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.codemybrainsout.ratingdialog.RatingDialog;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.mirato.editor.adapter.LangaugeAdapter;
import com.mirato.editor.adapter.Pager_Portrait;
import com.mirato.editor.adapter.VideoColumname;
import com.mirato.editor.retrofit.ApiInterface;
import com.mirato.editor.whatsappsaver.activity.MainSaverActivity;

import app.NativeAdsCallback;
import app.network.RetrofitClient;
import app.video.list.FunnyVideoFragment;
import app.video.list.VideoFragment;
import app.video.list.VideoFragment2;
import app.video.list.VideoFragment3;
import app.video.list.VideoListFragment;
import app.video.list.VideoListFragment2;
import app.video.list.VideoListFragment3;
import app.video.list.VideoListFragment4;
import app.video.list.VideoListFragment5;
import app.video.list.VideoListFragment6;
import app.video.list.VideoListFragment7;
import app.video.list.VideoListFragment8;
import app.video.list.VideoListFragment9;
import app.video.list.VideoListFragment10;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so these lists outlive any single instance of this activity, including the relaunch
     * done after a language change.
     */
    public static ArrayList<VideoColumname> videoList = new ArrayList<>();
    public static ArrayList<VideoColumname> otherVideoList = new ArrayList<>();

    public ViewPager viewPager;

    /**
     * Each row holds the label shown in the picker and the value stored under "langaugearray". The
     * row index is the position passed to onLanguageClick. The "All" row stores an empty string,
     * which onCreate sends to its final else branch.
     */
    public String[][] languages = {
            {"All", ""},
            {"Hindi (हिंदी)", "Hindi"},
            {"Punjabi (ਪੰਜਾਬੀ)", "Punjabi"},
            {"Marathi (मराठी)", "Marathi"},
            {"Gujarati (ગુજરાતી)", "Gujarati"},
            {"Tamil (தமிழ்)", "Tamil"},
            {"Telugu (తెలుగు)", "Telugu"},
            {"Kannada (ಕನ್ನಡ)", "Kannada"},
            {"Bhojpuri (भोजपुरी)", "Bhojpuri"},
            {"Haryanvi (हरयाणवी)", "Haryanvi"},
            {"Bengali (বাংলা)", "Bengali"},
            {"Odia (\u0b13\u0b21\u0b3f\u0b06)", "Odia"},
    };

    /**
     * The click callback refreshes this adapter. The callback is built before the adapter is
     * assigned, which works because it only runs later on a user tap.
     */
    public LangaugeAdapter languageAdapter;

    public BottomSheetDialog languageSheet;

    /**
     * Holds whichever banner loads first in the fallback chain. Each banner is detached from any
     * earlier parent before it is added here.
     */
    public RelativeLayout bannerContainer;
    public AdView facebookBannerAd;
    public BannerView appnextBanner;
    public Pager_Portrait portraitPagerAdapter;
    public com.google.android.gms.ads.AdView adMobBanner;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping with ViewPump lets the Calligraphy interceptor registered in MyApplication
        // apply the default font to views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply the saved app language
        try {
            // Same preferences file and key that onLanguageClick writes, so a saved choice is read
            // back on the next onCreate.
            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            AppConfigFile.selectedLanguage = prefs.getString("langaugearray", null);
            // Nothing saved yet gives null. The empty string then fails every language comparison
            // and lands in the final else.
            if (AppConfigFile.selectedLanguage == null) {
                AppConfigFile.selectedLanguage = "";
            }

            // Each branch maps the stored value to a language code, sets it as the JVM default
            // locale, and pushes a configuration with it into the base context resources. For
            // example, a stored "marathi" matches case-insensitively and gives locale "mr". This
            // has to happen before setContentView so the layout inflates with strings for that
            // locale.
            if (AppConfigFile.selectedLanguage.equalsIgnoreCase("Hindi")) {
                Locale mylocale = new Locale("hi");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else if (AppConfigFile.selectedLanguage.equalsIgnoreCase("Punjabi")) {
                Locale mylocale = new Locale("pa");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else if (AppConfigFile.selectedLanguage.equalsIgnoreCase("Marathi")) {
                Locale mylocale = new Locale("mr");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else if (AppConfigFile.selectedLanguage.equalsIgnoreCase("Gujarati")) {
                Locale mylocale = new Locale("gu");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else if (AppConfigFile.selectedLanguage.equalsIgnoreCase("Tamil")) {
                Locale mylocale = new Locale("ta");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else if (AppConfigFile.selectedLanguage.equalsIgnoreCase("Telugu")) {
                Locale mylocale = new Locale("te");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else if (AppConfigFile.selectedLanguage.equalsIgnoreCase("Kannada")) {
                Locale mylocale = new Locale("kn");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else if (AppConfigFile.selectedLanguage.equalsIgnoreCase("Bhojpuri")) {
                // Bhojpuri and Haryanvi, like the final else, get a locale with an empty language
                // code.
                Locale mylocale = new Locale("");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else if (AppConfigFile.selectedLanguage.equalsIgnoreCase("Haryanvi")) {
                Locale mylocale = new Locale("");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else if (AppConfigFile.selectedLanguage.equalsIgnoreCase("Bengali")) {
                Locale mylocale = new Locale("bn");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else if (AppConfigFile.selectedLanguage.equalsIgnoreCase("Odia")) {
                Locale mylocale = new Locale("or");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            } else {
                Locale mylocale = new Locale("");
                Locale.setDefault(mylocale);
                Configuration config = new Configuration();
                config.locale = mylocale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            }

        } catch (Exception e) {
            // Any failure while applying the locale is only logged. The layout is still inflated,
            // using whatever locale is already in effect.
            e.printStackTrace();
        }

        setContentView(R.layout.video_main);


        viewPager = findViewById(R.id.myviewpager);
        TabLayout tabLayout = findViewById(R.id.tabview);
        // The page count comes from the tabs declared in the layout, so there is one pager page
        // per tab.
        portraitPagerAdapter = new Pager_Portrait(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(portraitPagerAdapter);
        // Page swipes move the tab indicator. Together with the tab listener added below, this
        // keeps tabs and pages in sync in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Let tab selection switch the pager page
        TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        // TabLayout itself skips a listener that is already registered.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        ApiInterface apiService = RetrofitClient.getRetrofit().create(ApiInterface.class);

        // The config string is decoded as URL-safe Base64 without line wraps or padding, and the
        // decoded text is passed as the NativeMyads argument. The response arrives asynchronously
        // in NativeAdsCallback, which is given this activity.
        byte[] data = Base64.decode(AppConfigFile.myadnative(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        apiService.NativeMyads(new String(data)).enqueue(new NativeAdsCallback(this));


        // Inflated without a parent because the dialog below becomes its host.
        View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_langauge, null);

        languageSheet = new BottomSheetDialog(this);
        languageSheet.setContentView(bottomSheet);

        // Looked up through the dialog, since the list lives in the sheet's view and not in the
        // activity layout.
        RecyclerView recyclerView = languageSheet.findViewById(R.id.langauge_recycleview);

        // position indexes the languages rows, matching the order in which the adapter was given
        // them.
        LangaugeAdapter.LANGUAGECLICK languageClick = new LangaugeAdapter.LANGUAGECLICK() {
            @Override
            public void onLanguageClick(int position) {
                try {

                    SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the relaunched onCreate already reads the new value.
                    editor.putString("langaugearray", languages[position][1]);
                    editor.apply();

                    AppConfigFile.selectedLanguage = languages[position][1];
                    viewPager.setAdapter(portraitPagerAdapter);
                    languageSheet.dismiss();
                    languageAdapter.notifyDataSetChanged();

                    // Each fragment class keeps its items in a static field. Emptying them here
                    // stops the relaunched screen from reusing entries loaded under the previous
                    // language selection.
                    VideoListFragment6.videoList.clear();
                    VideoFragment.videos.clear();
                    VideoFragment2.videos.clear();
                    VideoFragment3.videos.clear();
                    VideoListFragment.videos.clear();
                    VideoListFragment2.videos.clear();
                    VideoListFragment3.videos.clear();
                    FunnyVideoFragment.videoList.clear();
                    VideoListFragment4.videoItems.clear();
                    VideoListFragment5.videos.clear();
                    VideoListFragment7.videos.clear();
                    VideoListFragment8.videos.clear();
                    VideoListFragment9.videos.clear();
                    VideoListFragment10.videos.clear();

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, activities above the existing MainActivity are
                    // closed and, under the standard launch mode, that instance is recreated. This
                    // runs onCreate again, which reapplies the locale from preferences.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    Locale locale = new Locale("hi");
                    Configuration config = new Configuration(getApplicationContext().getResources().getConfiguration());
                    Locale.setDefault(locale);
                    config.setLocale(locale);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        languageAdapter = new LangaugeAdapter(languages, languageClick);
        // A grid with a single column lays the languages out as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(languageAdapter);


        ImageView lanaguge = findViewById(R.id.lanaguge);
        // This icon only opens the language sheet. The saved choice changes only when a row is
        // tapped.
        lanaguge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageSheet.show();
            }
        });


        ImageView search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon with id search starts MainSaverActivity.
                Intent intent = new Intent(MainActivity.this, MainSaverActivity.class);
                startActivity(intent);
            }
        });


        ImageView fvrt = findViewById(R.id.fvrt);
        fvrt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, FvrtActivity.class);
                startActivity(intent);

            }
        });
        ImageView download = findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, DownloadActivity.class);
                startActivity(intent);
            }
        });

        /////// Banner ////////////
        // Facebook first, then AdMob on error, then Appnext on AdMob failure
        try {
            // All three banner views are created up front, but a view is added to the container
            // only when its load succeeds.
            bannerContainer = findViewById(R.id.banner_ads);
            AdSize size = AdSize.BANNER_HEIGHT_50;
            // BANNER_HEIGHT_50 requests a banner that is 50 dp tall.
            facebookBannerAd = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", size);

            adMobBanner = new com.google.android.gms.ads.AdView(getApplicationContext());
            adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adMobBanner.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

            appnextBanner = new BannerView(getApplicationContext());
            appnextBanner.setPlacementId("");
            appnextBanner.setBannerSize(BannerSize.BANNER);

            // The AdMob listener is attached only inside onError, so AdMob is requested only after
            // the Facebook banner fails.
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    AdRequest.Builder requestBuilder = new AdRequest.Builder();
                    AdRequest adRequest = requestBuilder.build();
                    adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLoaded() {
                            // addView throws IllegalStateException for a view that already has a
                            // parent, so it is detached first. The Appnext and Facebook branches
                            // do the same.
                            if (adMobBanner.getParent() != null) {
                                ((ViewGroup) adMobBanner.getParent()).removeView(adMobBanner);
                            }
                            bannerContainer.addView(adMobBanner);
                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // This is the last fallback in the chain.
                            appnextBanner.loadAd(new BannerAdRequest());
                            appnextBanner.setBannerListener(new BannerListener() {
                                @Override
                                public void adImpression() {
                                    super.adImpression();
                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdLoaded(String bannerID, AppnextAdCreativeType adSize) {
                                    super.onAdLoaded(bannerID, adSize);
                                    if (appnextBanner.getParent() != null) {
                                        ((ViewGroup) appnextBanner.getParent()).removeView(appnextBanner);
                                    }
                                    bannerContainer.addView(appnextBanner);
                                }

                                // There is no further fallback after an Appnext error, so the
                                // container stays empty.
                                @Override
                                public void onError(AppnextError appnextError) {

                                }
                            });
                        }
                    });
                    adMobBanner.loadAd(adRequest);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (facebookBannerAd.getParent() != null) {
                        ((ViewGroup) facebookBannerAd.getParent()).removeView(facebookBannerAd);
                    }
                    bannerContainer.addView(facebookBannerAd);
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // The listener travels with the load config, so this single call starts the whole
            // Facebook, then AdMob, then Appnext chain.
            AdView.AdViewLoadConfig loadAdConfig = facebookBannerAd.buildLoadAdConfig().withAdListener(adListener).build();
            facebookBannerAd.loadAd(loadAdConfig);
        } catch (Exception e) {
            // An exception while building any of the banner views stops the chain, and no banner
            // is shown.
            e.printStackTrace();
        }



        ////// Rating Dialog

        RatingDialog.Builder ratingBuilder = new RatingDialog.Builder(this);
        ratingBuilder.threshold(4.0F);
        ratingBuilder.session(3);
        ratingBuilder.icon(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_launcher));
        ratingBuilder.title("How was your experience with us?");
        ratingBuilder.titleTextColor(R.color.black);
        ratingBuilder.positiveButtonText("Not Now");
        ratingBuilder.negativeButtonText("Never");
        ratingBuilder.positiveButtonTextColor(R.color.colorPrimary);
        ratingBuilder.negativeButtonTextColor(R.color.grey_500);
        ratingBuilder.formTitle("Submit Feedback");
        ratingBuilder.formHint("Tell us where we can improve");
        ratingBuilder.formSubmitText("Submit");
        ratingBuilder.formCancelText("Cancel");
        ratingBuilder.ratingBarColor(R.color.colorPrimary);
        ratingBuilder.ratingBarBackgroundColor(R.color.colorPrimary);
        ratingBuilder.playstoreUrl("https://play.google.com/store/apps/details?id=" + getPackageName());
        ratingBuilder.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
            @Override
            public void onFormSubmitted(String feedback) {
            }
        });
        // Built on every onCreate, including the restart after a language change; the dialog
        // itself shows only once the session count is reached.
        ratingBuilder.build().show();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permissions exist only from API 23 (M) on; older versions grant this
            // permission at install time. Request code 2
            // identifies this request in the result callback.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items inflated from this menu are dispatched in onOptionsItemSelected by their ids.
        getMenuInflater().inflate(R.menu.menuitem, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three banners are destroyed whether or not they loaded. The null checks cover the
        // case where banner setup threw before a view was created.
        try {
            if (adMobBanner != null) adMobBanner.destroy();
            if (facebookBannerAd != null) facebookBannerAd.destroy();
            if (appnextBanner != null) appnextBanner.destroy();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Set by the first back press and cleared 2000 ms later by the posted runnable.
     */
    public boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // For example, a press at 0 s sets the flag and a press at 1.5 s exits. A press at 2.5 s
        // finds the flag already cleared and just shows the toast again.
        if (backPressedOnce) {

            // ExitHelper.onAppExit runs before finish on the exiting press only.
            ExitHelper.onAppExit();
            finish();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the reset runs on the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch that breaks assigns myIntent. The feedback and default branches return
        // before the shared startActivity call at the end.
        Intent myIntent = null;

        switch (item.getItemId()) {

            case R.id.shareapp:

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.putExtra(Intent.EXTRA_TEXT, "If you want more interesting video!\nPlease Install from\n\n" +
                        "Android: https://play.google.com/store/apps/details?id=com.mirato.video\n\n" +
                        "iOS: https://apps.apple.com/us/app/full-screen-video-status/id1414916198");
                // Wrapping the intent in a chooser lets the user pick the target app each time
                // instead of reusing a saved default.
                myIntent = Intent.createChooser(sendIntent, "Share via");

                break;

            case R.id.privacypolicy:

                myIntent = new Intent(MainActivity.this, PrivacyPolicy.class);


                break;

            case R.id.rateus:
                // Opens this package's own store page, built from getPackageName.
                myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                break;

            case R.id.more:

                myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample Studio"));
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;

            case R.id.feedback:

                // Feedback starts its own chooser inside a try block. When no activity can handle
                // it, ActivityNotFoundException becomes a toast instead of a crash.
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("message/html");
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studio.example"});
                Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                try {
                    startActivity(Intent.createChooser(Email, "Send feedback..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(),
                            "There are no email installed.", Toast.LENGTH_SHORT).show();
                }

                return true;

            default:
                // Ids not handled here go to the superclass handler.
                return super.onOptionsItemSelected(item);

        }

        startActivity(myIntent);
        return true;

    }
}
