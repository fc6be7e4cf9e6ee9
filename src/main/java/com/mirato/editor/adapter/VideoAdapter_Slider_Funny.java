/*
 * Binds a RecyclerView list of VideoColumname items into three kinds of rows. Video rows have a
 * player and favorite, download and share buttons; one kind of ad row is filled from a server
 * response; the other is a native ad row loaded by NativeAdsViewHolder. Video rows read and write
 * favorites in VideoDatabase, and they play the local copy from the UVVideo folder when it exists
 * or stream from the item's URL otherwise. Download and share taps go to DownloadClickListener and
 * WhatsAppClickListener, which, with their listener classes, share this adapter's context,
 * database, vid_file field and static checkdownload flag. The constructor initializes
 * PRDownloader, which must happen before any click builds a download request.
 */
package com.mirato.editor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAdRequest;
import com.appnext.nativeads.NativeAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mirato.editor.JZMediaExo;
import com.mirato.editor.R;
import com.mirato.editor.retrofit.ApiInterface;

import app.database.VideoDatabase;
import app.network.RetrofitClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoAdapter_Slider_Funny extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so later changes the caller makes to the list show up after
     * the matching notify call.
     */
    private final List<VideoColumname> VideoArray_F;
    /**
     * Used for drawables, Glide, the database and starting activities; it is package-private so
     * the listener classes in this package can reach it.
     */
    final Context Context_app;
    /**
     * Told about favorite and download taps before the adapter or listener does its own work for
     * them.
     */
    public VIDEOCLICK VideoClickListener;
    public SharedPreferences SharedPref;
    public VideoDatabase database;
    /**
     * Set when a download starts or resumes and cleared by its result listener. Because it is
     * static, one running download is tracked across every row and every adapter instance.
     */
    public static boolean checkdownload = false;
    /**
     * Holds the last video file computed by a bind or a click; each writer overwrites it, so it is
     * meaningful only right after it is set.
     */
    public File vid_file;
    /**
     * Cached server ad: once a request succeeds, later binds of ad rows fill from this without a
     * new request.
     */
    public adsmodel adsdata;

    public interface VIDEOCLICK {
        void onFavoriteClick(VideoColumname videoColumname, int position);

        void onDownloadClick(VideoColumname videoColumname, int position, boolean downloadclick);

        void onReportClick(VideoColumname videoColumname, int position);
    }

    /**
     * Stores the list and callback, opens the app's private preferences and the video database,
     * and initializes PRDownloader; the second builder enables the downloader's database option.
     */
    public VideoAdapter_Slider_Funny(Context context, List<VideoColumname> VideoArray, VIDEOCLICK videoclick) {
        this.Context_app = context;
        this.VideoArray_F = VideoArray;
        VideoClickListener = videoclick;
        SharedPref = context.getSharedPreferences("com.mirato.editor", Context.MODE_PRIVATE);
        database = new VideoDatabase(context);
        PRDownloader.initialize(context, PRDownloaderConfig.newBuilder().build());
        PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
        builder.setDatabaseEnabled(true);
        PRDownloader.initialize(context, builder.build());
    }


    /**
     * Maps each item to a view type. A getViewtype() of 1 gives 1 (native ad row), 2 gives 2
     * (server ad row), and any other value gives 0 (video row), so an item with viewtype 5 shows
     * as a video. A position the list cannot return, or a null item, gives 3, for which
     * onCreateViewHolder has no layout.
     */
    @Override
    public int getItemViewType(int position) {
        VideoColumname currentItem = null;
        int viewType = 0;
        try {
            currentItem = VideoArray_F.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentItem == null) {
            viewType = 3;
        } else {
            if (currentItem.getViewtype() == 1) {
                viewType = 1;
            } else if (currentItem.getViewtype() == 2) {
                viewType = 2;
            }
        }
        return viewType;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Read once per bind to choose between Context.getDrawable, available from API 21, and the
        // older Resources.getDrawable.
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        int itemViewType = getItemViewType(position);

        // The whole video bind sits inside one try, so an exception part way through leaves the
        // row with whatever earlier steps set and is only logged.
        if (itemViewType == 0) {
            try {
                final VideoViewHolder videoHolder = (VideoViewHolder) holder;
                final VideoColumname getCurrentItem = VideoArray_F.get(position);

                try {
                    // A recycled holder may still show another item's icon, so the favorite icon
                    // is reset from the database on every bind.
                    if (database.isInPrivateFavourites(getCurrentItem.getId())) {
                        if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                            videoHolder.img_favorite.setImageDrawable(Context_app.getDrawable(R.drawable.highlight_shadow));
                        } else {
                            videoHolder.img_favorite.setImageDrawable(Context_app.getResources().getDrawable(R.drawable.highlight_shadow));
                        }
                    } else {
                        if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                            videoHolder.img_favorite.setImageDrawable(Context_app.getDrawable(R.drawable.like_shadow));
                        } else {
                            videoHolder.img_favorite.setImageDrawable(Context_app.getResources().getDrawable(R.drawable.like_shadow));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // java.io.File collapses the doubled slashes, so this is the same file the click
                // listeners check and the downloader writes.
                vid_file = new File(Environment.getExternalStorageDirectory() + "/" + "UVVideo/" + "/" + videoFileName(getCurrentItem));
                // A downloaded video plays from the local file and shows the share icon; otherwise
                // the player streams getVid_url() and the download icon is shown.
                if (vid_file.exists()) {
                    videoHolder.btn_download.setClickable(true);
                    if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                        videoHolder.img_download.setImageDrawable(Context_app.getDrawable(R.drawable.share));
                    } else {
                        videoHolder.img_download.setImageDrawable(Context_app.getResources().getDrawable(R.drawable.share));
                    }
                    videoHolder.videoplayer.setUp(vid_file.toString(), getCurrentItem.getTitle(), Jzvd.SCREEN_NORMAL, JZMediaExo.class);
                } else {
                    if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                        videoHolder.img_download.setImageDrawable(Context_app.getDrawable(R.drawable.download_shadow));
                    } else {
                        videoHolder.img_download.setImageDrawable(Context_app.getResources().getDrawable(R.drawable.download_shadow));
                    }
                    videoHolder.videoplayer.setUp(getCurrentItem.getVid_url(), getCurrentItem.getTitle(), Jzvd.SCREEN_NORMAL, JZMediaExo.class);
                }

                try {
                    // The thumbnail goes into the player's poster image; a Glide failure is logged
                    // and the rest of the bind continues.
                    Glide.with(Context_app).load(getCurrentItem.getVid_thumb()).into(videoHolder.videoplayer.posterImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A TextView runs a marquee only while it is selected, so this lets a long title
                // scroll if the layout uses marquee ellipsizing.
                videoHolder.songname.setSelected(true);
                videoHolder.songname.setText(getCurrentItem.getTitle());

                // New listeners are created on each bind so they hold this bind's item, position
                // and holder, not those of whatever the recycled holder showed before.
                videoHolder.btn_wtsp.setOnClickListener(new WhatsAppClickListener(this, getCurrentItem, videoHolder));

                videoHolder.btn_download.setOnClickListener(new DownloadClickListener(this, getCurrentItem,
                        position, videoHolder));


                // Toggles the favorite. The callback is told first. If the item has no favorite
                // row, one is inserted and the icon is highlighted only when the insert reports
                // success; if it has one, the row is deleted and the icon reverts.
                videoHolder.btn_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int apiLevel = android.os.Build.VERSION.SDK_INT;
                        VideoClickListener.onFavoriteClick(getCurrentItem, position);
                        try {
                            if (!database.isInPrivateFavourites(getCurrentItem.getId())) {
                                if (database.insertPrivateFavourite(getCurrentItem.getId(), getCurrentItem.getTitle(), getCurrentItem.video_url, getCurrentItem.video_thumb, getCurrentItem.language)) {
                                    if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                                        videoHolder.img_favorite.setImageDrawable(Context_app.getDrawable(R.drawable.highlight_shadow));
                                    } else {
                                        videoHolder.img_favorite.setImageDrawable(Context_app.getResources().getDrawable(R.drawable.highlight_shadow));
                                    }
                                }
                            } else {
                                // Deletes straight through the writable database from table
                                // fvrttable_f, matching the id passed as a string argument.
                                database.getWritableDatabase().delete("fvrttable_f", "id = ?",
                                        new String[]{Integer.toString(getCurrentItem.getId())});
                                if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                                    videoHolder.img_favorite.setImageDrawable(Context_app.getDrawable(R.drawable.like_shadow));
                                } else {
                                    videoHolder.img_favorite.setImageDrawable(Context_app.getResources().getDrawable(R.drawable.like_shadow));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Server ad rows fill from the cached adsdata when it exists. Otherwise the row is hidden
        // while a request runs, and a successful reply both fills this row and becomes the cache.
        if (itemViewType == 2) {
            final MyAdsViewHolder adsHolder = (MyAdsViewHolder) holder;
            if (adsdata != null) {
                try {
                    adsHolder.adtitle.setText(adsdata.adtitle);
                    adsHolder.addes.setText(adsdata.addes);
                    adsHolder.btn_install.setText(adsdata.adstype);
                    // The placeholder colour shows until Glide has loaded the icon.
                    RequestOptions theme = new RequestOptions().placeholder(R.color.placeholder);
                    Glide.with(Context_app).load(adsdata.adsicon).apply(theme).into(adsHolder.adicon);
                    adsHolder.ads_Click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens adsurl with ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK lets
                            // startActivity work even when Context_app is not an Activity.
                            Intent adsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsdata.adsurl));
                            adsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            adsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Context_app.startActivity(adsIntent);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Hidden so the row shows nothing while the request is pending, and stays hidden
                // if the request fails.
                adsHolder.ads_Click.setVisibility(View.GONE);
                ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
                // The request parameter is kept encoded in AppConfigFile and decoded here on each
                // request.
                byte[] adsparameterbyte = Base64.decode(com.mirato.editor.AppConfigFile.myads(),
                        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                String adsparameter = new String(adsparameterbyte);
                Call<adsmodel> getadslist = apiInterface.Myads(adsparameter);
                // adsdata is set only inside this callback, so every ad row bound before the first
                // reply arrives sends its own request.
                getadslist.enqueue(new Callback<adsmodel>() {
                    @Override
                    public void onResponse(Call<adsmodel> call, Response<adsmodel> response) {
                        // A reply without a body keeps the row hidden and leaves adsdata null, so
                        // the next bind of an ad row asks again.
                        if (response.body() != null) {
                            try {
                                adsHolder.ads_Click.setVisibility(View.VISIBLE);
                                adsdata = response.body();
                                adsHolder.adtitle.setText(adsdata.adtitle);
                                adsHolder.addes.setText(adsdata.addes);
                                adsHolder.btn_install.setText(adsdata.adstype);
                                RequestOptions theme = new RequestOptions().placeholder(R.color.placeholder);
                                Glide.with(Context_app).load(adsdata.adsicon).apply(theme).into(adsHolder.adicon);
                                adsHolder.ads_Click.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent adsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsdata.adsurl));
                                        adsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        adsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Context_app.startActivity(adsIntent);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            adsHolder.ads_Click.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<adsmodel> call, Throwable t) {
                        // The failure is logged and the row stays hidden; adsdata stays null, so
                        // the next bind requests again.
                        t.printStackTrace();
                        adsHolder.ads_Click.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Storage permission check used before a download starts. From API 23 it asks the context at
     * run time; below API 23 it returns true, because permissions there are granted at install.
     */
    final boolean PermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Context_app.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Same naming rule as the copies in the listener classes: title "a/b" with id 7 gives
     * "a_b7_UVVideo.mp4". The copies must stay identical, or the bind would look for a different
     * file than the one downloaded.
     */
    private static String videoFileName(VideoColumname item) {
        return String.valueOf(item.getTitle()).replace('/', '_') + item.getId() + "_UVVideo.mp4";
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false; any package it finds gives true.
     */
    final boolean appInstalledOrNot(String uri) {
        PackageManager pm = Context_app.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including ad entries, because ad rows are items in the same list
        // with viewtype 1 or 2.
        return VideoArray_F.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Views are inflated with attachToRoot false because RecyclerView attaches them itself;
        // view type 3, or any other unlisted type, returns null.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videoadapter_p_slider, parent, false);
            return new VideoViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videoadapter_myadsslider, parent, false);
            return new MyAdsViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_layer_slider, parent, false);
            return new NativeAdsViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * Inner rather than static because its constructor uses the adapter's fields; these views are
     * the ones the download, progress, result and share listeners change.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView songname;
        public JzvdStd videoplayer;
        public RelativeLayout btn_wtsp, btn_download, btn_favorite;
        public ImageView img_favorite, img_download;
        public TextView txt_download;
        public ProgressBar download_progress;

        public VideoViewHolder(View v) {
            super(v);
            videoplayer = v.findViewById(R.id.videoplayer);
            btn_wtsp = v.findViewById(R.id.btn_wtsp);
            btn_download = v.findViewById(R.id.btn_download);
            btn_favorite = v.findViewById(R.id.btn_favorite);
            img_favorite = v.findViewById(R.id.img_favorite);
            img_download = v.findViewById(R.id.img_download);
            txt_download = v.findViewById(R.id.txt_download);
            download_progress = v.findViewById(R.id.download_progress);
            songname = v.findViewById(R.id.songname);
            database = new VideoDatabase(Context_app);
        }

    }

    /**
     * Static because it only looks up its own views; the bind code fills them from adsdata.
     */
    public static class MyAdsViewHolder extends RecyclerView.ViewHolder {
        public ImageView adicon;
        public TextView adtitle;
        public TextView addes;
        public TextView btn_install;
        public RelativeLayout btnbg;
        public LinearLayout ads_Click;

        public MyAdsViewHolder(View v) {
            super(v);
            adtitle = v.findViewById(R.id.adtitle);
            addes = v.findViewById(R.id.addes);
            btn_install = v.findViewById(R.id.btn_install);
            btnbg = v.findViewById(R.id.btnbg);
            adicon = v.findViewById(R.id.adicon);
            ads_Click = v.findViewById(R.id.ads_Click);
        }
    }

    /**
     * The ad load starts in the constructor, so each created holder requests one ad, not each
     * bind, and a recycled holder keeps what it loaded. The fallback order is Facebook, then on
     * error AdMob, then Appnext when onAdFailedToLoad is called. Every result is appended to nativereallayout.
     */
    public class NativeAdsViewHolder extends RecyclerView.ViewHolder {

        /**
         * The Facebook native ad requested when this holder is built; onAdLoaded ignores callbacks
         * for any other ad object.
         */
        public NativeAd nativeAd;

        /**
         * Passed to AdOptionsView and used as the layout parent when the Facebook ad view is
         * inflated.
         */
        public NativeAdLayout nativeAdLayout;
        public RelativeLayout adView;
        /**
         * The AdMob ad currently shown, kept so it can be destroyed when a newer one replaces it.
         */
        private UnifiedNativeAd nativeAd_admob;
        /**
         * Looked up in the constructor before any load starts, since the load callbacks of all
         * three networks add their views to it.
         */
        private RelativeLayout nativereallayout;

        public NativeAdsViewHolder(@NonNull final View v) {
            super(v);
            try {
                // Created before the listener so that onAdLoaded can compare each callback's ad
                // against this object.
                nativeAd = new NativeAd(Context_app, "YOUR_FACEBOOK_PLACEMENT_ID");
                nativereallayout = v.findViewById(R.id.native_plain);
                nativeAdLayout = v.findViewById(R.id.native_layout);
                // Only onError and onAdLoaded do any work; the other three Facebook callbacks are
                // empty.
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }


                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Facebook failed: fall back to AdMob, then to Appnext
                        try {
                            AdLoader.Builder loaderBuilder = new AdLoader.Builder(Context_app, "ca-app-pub-0000000000000000/0000000000");
                            final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                @Override
                                public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                    // The previous AdMob ad is destroyed before the new one is
                                    // kept, so its resources are released.
                                    if (nativeAd_admob != null) {
                                        nativeAd_admob.destroy();
                                    }
                                    nativeAd_admob = unifiedNativeAd;
                                    // Inflated with a null parent; the parent check below detaches
                                    // the view if it already has one before it is added to the
                                    // container.
                                    final UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(Context_app)
                                            .inflate(R.layout.ad_native_admob_slider, null);
                                    // Fills the assets and binds the ad to its view before the
                                    // view is added to the row.
                                    populateUnifiedNativeAdView(unifiedNativeAd, adView);
                                    if (adView.getParent() != null) {
                                        ((ViewGroup) adView.getParent()).removeView(adView);
                                    }
                                    nativereallayout.addView(adView);
                                }
                            };
                            loaderBuilder.forUnifiedNativeAd(adLoadedListener);
                            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                            // AdMob video ads start with sound on.
                            videoOptionsBuilder.setStartMuted(false);
                            VideoOptions videoOptions = videoOptionsBuilder.build();
                            NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
                            adOptionsBuilder.setVideoOptions(videoOptions);
                            NativeAdOptions adOptions = adOptionsBuilder.build();
                            loaderBuilder.withNativeAdOptions(adOptions);

                            // When AdMob fails to load, an Appnext native ad is requested as the
                            // last fallback, and its view is appended to the same container.
                            final AdListener currentListener = new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    // The Appnext ad is created only inside the AdMob failure
                                    // callback.
                                    com.appnext.nativeads.NativeAd appnextNativeAd = new com.appnext.nativeads.NativeAd(Context_app, "");
                                    appnextNativeAd.setPrivacyPolicyColor(0);
                                    appnextNativeAd.setAdListener(new com.appnext.nativeads.NativeAdListener() {
                                        @Override
                                        public void onAdLoaded(com.appnext.nativeads.NativeAd nativeAd,AppnextAdCreativeType type) {
                                            // After the base callback, the ad's fields are copied
                                            // into a freshly inflated card.
                                            super.onAdLoaded(nativeAd,type);
                                            final CardView cardView = (CardView) LayoutInflater.from(Context_app)
                                                    .inflate(R.layout.ad_native_appnext_slider, null);
                                            if (cardView.getParent() != null) {
                                                ((ViewGroup) cardView.getParent()).removeView(cardView);
                                            }
                                            NativeAdView naView = cardView.findViewById(R.id.na_view);
                                            ImageView iconView = cardView.findViewById(R.id.na_icon);
                                            TextView title = cardView.findViewById(R.id.na_title);
                                            com.appnext.nativeads.MediaView mediaView =
                                                    cardView.findViewById(R.id.na_media);
                                            // Appnext media plays unmuted and starts on its own.
                                            mediaView.setMute(false);
                                            mediaView.setAutoPLay(true);
                                            Button installButton = cardView.findViewById(R.id.install);
                                            TextView rating = cardView.findViewById(R.id.rating);
                                            TextView description = cardView.findViewById(R.id.description);
                                            ArrayList<View> clickArr = new ArrayList<>();
                                            clickArr.add(installButton);
                                            clickArr.add(mediaView);
                                            // The SDK downloads the icon into iconView itself, so
                                            // no Glide call is needed here.
                                            appnextNativeAd.downloadAndDisplayImage(Context_app, iconView,
                                                    appnextNativeAd.getIconURL());
                                            title.setText(appnextNativeAd.getAdTitle());
                                            appnextNativeAd.setMediaView(mediaView);
                                            rating.setText(appnextNativeAd.getStoreRating());
                                            description.setText(appnextNativeAd.getAdDescription());
                                            // The whole naView is registered as the click target
                                            // and then set as the ad's view, before the card is
                                            // added to the container.
                                            appnextNativeAd.registerClickableViews(naView);
                                            appnextNativeAd.setNativeAdView(naView);
                                            nativereallayout.addView(cardView);
                                        }

                                        @Override
                                        public void adImpression(com.appnext.nativeads.NativeAd nativeAd) {
                                            super.adImpression(nativeAd);
                                        }

                                        @Override
                                        public void onError(com.appnext.nativeads.NativeAd nativeAd, AppnextError appnextError) {
                                            super.onError(nativeAd, appnextError);
                                        }

                                        @Override
                                        public void onAdClicked(com.appnext.nativeads.NativeAd nativeAd) {
                                            super.onAdClicked(nativeAd);
                                        }
                                    });
                                    // Requests only statically cached content, of any creative
                                    // type, with short, low-quality video.
                                    appnextNativeAd.loadAd(new NativeAdRequest().setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY)
                                            .setCreativeType(NativeAdRequest.CreativeType.ALL).setVideoLength(NativeAdRequest.VideoLength.SHORT).setVideoQuality(NativeAdRequest.VideoQuality.LOW));
                                }
                            };
                            // Must be set on the builder before build(); otherwise the Appnext
                            // fallback would never be reached.
                            loaderBuilder.withAdListener(currentListener);

                            AdLoader build = loaderBuilder.build();
                            AdRequest.Builder requestBuilder = new AdRequest.Builder();
                            requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                            AdRequest adRequest = requestBuilder.build();
                            // Starts the AdMob request: success calls adLoadedListener, and
                            // failure calls currentListener.
                            build.loadAd(adRequest);


                        } catch (Exception e) {
                            // A setup failure is logged, and the row stays empty with no further
                            // fallback.
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ignores a callback for any other ad object, so only the ad created in
                        // this constructor fills this row.
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }
                        // Unregister last ad
                        if (nativeAd != null) {
                            // Clears any earlier view registration before the ad is registered on
                            // the new view below.
                            nativeAd.unregisterView();
                        }

                        // Inflate Native Ad into Container
                        LayoutInflater inflater = LayoutInflater.from(Context_app);
                        // Inflated against nativeAdLayout only for its layout parameters, with
                        // attachToRoot false, and then added to nativereallayout instead.
                        adView = (RelativeLayout) inflater.inflate(R.layout.nativeads_layout_slider, nativeAdLayout, false);
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        nativereallayout.addView(adView);

                        // Looked up from the holder's root view v, not from adView; AdOptionsView
                        // is inserted at index 0 so it comes first in that container.
                        LinearLayout adChoicesContainer = v.findViewById(R.id.ad_choices_container);
                        AdOptionsView adOptionsView = new AdOptionsView(Context_app, nativeAd, nativeAdLayout);
                        adChoicesContainer.addView(adOptionsView, 0);

                        // Create native UI using the ad metadata.
                        com.facebook.ads.MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                        com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                        // Setting the Text.
                        nativeAdTitle.setText(nativeAd.getAdvertiserName());
                        nativeAdBody.setText(nativeAd.getAdBodyText());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        // The call-to-action keeps its space but is hidden when the ad has none.
                        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                        // Create a list of clickable views
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);

                        // Register the Title and CTA button to listen for clicks.
                        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                    }
                };

                // The listener has to be attached through this config before loadAd, since loading
                // starts as soon as the holder is built.
                NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();
                nativeAd.loadAd(loadAdConfig);
            } catch (Exception e) {
                // Any setup error is logged, and the holder keeps an empty ad area.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills each asset view and hides the ones whose value is null. Most use INVISIBLE so their
     * space is kept, while the icon uses GONE. setNativeAd is called last, after every view has
     * been registered and filled.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Each asset view must be registered on the UnifiedNativeAdView before the getters below
        // can return it; the casts that follow assume the layout uses a TextView, Button,
        // ImageView and RatingBar for these ids.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        // getStarRating returns a Double, which is narrowed to the float that RatingBar.setRating
        // takes.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }
}
