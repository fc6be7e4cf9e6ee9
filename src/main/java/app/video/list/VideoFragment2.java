/*
 * A fragment that shows a two- or four-column grid of videos for one category. Pages come from a
 * Retrofit endpoint, and items the local VideoDatabase reports as viewed are dropped before being
 * merged into the static videos list that backs the adapter. reloadVideos starts over from page
 * "1" with a new seed, and loadMoreVideos continues from the server's nextPageToken with the same
 * seed. A click opens PlayerActivity_Status, but once the click count passes
 * AppConfigFile.adClickLimit a loaded interstitial is shown first. Its closed callback then opens
 * the player using the clickedVideo and clickedPosition fields saved at click time.
 */
package app.video.list;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClosed;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mirato.editor.AppConfigFile;
import com.mirato.editor.MainActivity;
import com.mirato.editor.PlayerActivity_Status;
import com.mirato.editor.R;
import com.mirato.editor.adapter.VideoAdapter;
import com.mirato.editor.adapter.VideoColumname;
import com.mirato.editor.adapter.VideoGet;
import com.mirato.editor.retrofit.ApiInterface;

import app.util.AppUtils;
import app.EndlessScrollListener;
import app.VideoListMerger;
import app.database.VideoDatabase;
import app.network.RetrofitClient;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoFragment2 extends Fragment {

    /**
     * The three interstitials form a load fallback chain and are tried in that same order when a
     * click is due for an ad.
     */
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public InterstitialAd facebookAd;
    public InterstitialAdListener facebookAdListener;
    public Interstitial appnextInterstitial;

    /**
     * Stays 123 until the first reloadVideos replaces it. It is sent with every page request and
     * passed to the player, so all pages of one refresh share one value.
     */
    public int seed = 123;

    public VideoDatabase seenVideoStore;

    public RecyclerView recyclerView;
    public GridLayoutManager gridManager;
    public VideoAdapter adapter;
    /**
     * Static, so it is shared by every instance and outlives view recreation; onCreateView skips
     * the network fetch when it already holds items.
     */
    public static ArrayList<VideoColumname> videos = new ArrayList<>();
    /**
     * "1" after a reset, then the server's token, normalized to "0" when the server sends none;
     * null or "0" stops endless loading.
     */
    public static String nextPageToken;

    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout noVideoLayout;
    public Button topMoveButton;

    public String category;
    /**
     * Stored on each non-header click so the ad-closed callbacks, which get no arguments, know
     * which item to open.
     */
    public int clickedPosition;
    public VideoColumname clickedVideo;

    public VideoFragment2() {
    }

    /**
     * Static, so the fragment is passed in explicitly; the position in the intent indexes into the
     * list copied into MainActivity.videoList just below. Any exception, such as one from a
     * detached fragment, is only printed, and the player does not open.
     */
    public static void openPlayer(VideoFragment2 fragment, VideoColumname clickedVideo, int clickedPosition) {
        try {
            Intent intent = new Intent(fragment.getContext(), PlayerActivity_Status.class);
            intent.putExtra("position", clickedPosition);
            intent.putExtra("TokenNextPage", nextPageToken);
            intent.putExtra("category", fragment.category);
            intent.putExtra("language", AppConfigFile.selectedLanguage);
            intent.putExtra("seed", fragment.seed);
            // Clearing and then adding replaces the contents of the shared list rather than its
            // reference, so holders of MainActivity.videoList see the new items.
            MainActivity.videoList.clear();
            MainActivity.videoList.addAll(videos);
            fragment.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        // Queried by id in both page callbacks to filter out videos already viewed.
        seenVideoStore = new VideoDatabase(getContext());

        // Fixed here. It goes into every page request and into the player intent.
        category = "Dance";
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(Objects.requireNonNull(getContext()));
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                try {
                    // The next AdMob ad is requested before the player opens, so a later click can
                    // show it.
                    loadAdmobAd();
                    openPlayer(VideoFragment2.this, clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadError) {
                // An AdMob load failure moves the chain on to Appnext.
                appnextInterstitial.loadAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        facebookAd = new InterstitialAd(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");

        facebookAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "facebook Interstitial ad dismissed.");
                try {
                    // The reload reuses the same listener, so the next Facebook ad also reports
                    // dismissal and errors here.
                    facebookAd.loadAd(facebookAd.buildLoadAdConfig().withAdListener(facebookAdListener).build());
                    openPlayer(VideoFragment2.this, clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("TAG", "facebook Interstitial ad failed to load: " + adError.getErrorMessage());
                // Every Facebook error, whether on the first load or on a reload after dismissal,
                // moves the chain to AdMob.
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        InterstitialConfig interstitialConfig = new InterstitialConfig();
        // The Appnext ad cannot be dismissed with the back button, so the player opens only
        // through the closed callback below.
        interstitialConfig.setBackButtonCanClose(false);
        // New instance of Interstitial
        appnextInterstitial = new Interstitial(getContext(), "", interstitialConfig);
        // Set Callback for when Ad closed
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                try {
                    // The next Appnext ad is requested before the player opens, the same pattern
                    // as the other two networks.
                    appnextInterstitial.loadAd();
                    openPlayer(VideoFragment2.this, clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only the Facebook ad is requested up front. The adMobInterstitial is loaded only after a
        // Facebook error, and the appnextInterstitial only from the admob listener, which gives
        // the fallback order Facebook, admob, appnext.
        try{
            facebookAd.loadAd(facebookAd.buildLoadAdConfig().withAdListener(facebookAdListener).build());
        }catch (Exception e){
            e.printStackTrace();
        }

        recyclerView = view.findViewById(R.id.recyclerview);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        noVideoLayout = view.findViewById(R.id.novideo);
        topMoveButton = view.findViewById(R.id.top_move);
        // Lives inside the no-video layout and runs a full reload, the same path as a pull to
        // refresh.
        TextView btn_retry = view.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadVideos();
            }
        });
        topMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        // Hidden at start; only a failed or unsuccessful first-page response shows it.
        noVideoLayout.setVisibility(View.GONE);

        // The resource boolean picks the column count: 4 on tablets, 2 otherwise.
        if (getResources().getBoolean(R.bool.checkTablet)) {
            gridManager = new GridLayoutManager(getContext(), 4);
        } else {
            gridManager = new GridLayoutManager(getContext(), 2);
        }
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Stays -1 if the adapter lookup throws, which falls through to the default
                // branch.
                int viewType = -1;
                try {
                    viewType = adapter.getItemViewType(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 0 takes one cell and types 1 and 2 take two. On a 2-column phone, two
                // type-0 videos share a row while a type 1 or 2 item fills the row; on a 4-column
                // tablet it fills half.
                switch (viewType){
                    case 0:
                        return 1;
                    case 1:
                    case 2:
                        return 2;
                    default:return -1;
                }
            }
        });
        recyclerView.setLayoutManager(gridManager);
        // The adapter is given the static videos list itself, so merges into that list appear once
        // the adapter is notified or reattached.
        adapter = new VideoAdapter(getContext(), videos, new VideoAdapter.VIDEOCLICK() {
            @Override
            public void onVideoClick(VideoColumname video, int position) {
                try {
                    // Items of view type 1 ignore clicks. If the lookup throws, for example on a
                    // bad position, the click is handled as a normal video.
                    if (videos.get(position).getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                clickedPosition = position;
                clickedVideo = video;

                // Every non-header click counts toward the ad interval. With AppConfigFile.adClickLimit 3,
                // the fourth click tries an ad. The counter resets only when an ad is actually
                // shown. If no network has an ad ready, the player opens directly and the count
                // stays above the interval, so the next click tries again.
                AppConfigFile.adClickCount = AppConfigFile.adClickCount + 1;
                if (AppConfigFile.adClickCount > AppConfigFile.adClickLimit) {
                    // When an ad is shown, the player is not opened here; that ad's closed
                    // callback opens it later from clickedVideo and clickedPosition.
                    if (facebookAd.isAdLoaded()) {
                        AppConfigFile.adClickCount = 0;
                        facebookAd.show();
                    } else if (adMobInterstitial.isLoaded()) {
                        AppConfigFile.adClickCount = 0;
                        adMobInterstitial.show();
                    }else if(appnextInterstitial.isAdLoaded() && appnextInterstitial != null){
                        AppConfigFile.adClickCount = 0;
                        appnextInterstitial.showAd();
                    } else {
                        try {
                            openPlayer(VideoFragment2.this, clickedVideo, clickedPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Below the limit, the player opens at once with the callback's own
                        // arguments.
                        openPlayer(VideoFragment2.this, video, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The jump-to-top button shows only while scrolling down (dy > 0) and hides on any
                // upward or zero scroll.
                if (dy > 0) {
                    topMoveButton.setVisibility(View.VISIBLE);
                } else {
                    topMoveButton.setVisibility(View.GONE);
                }
            }
        });
        EndlessScrollListener scrollListener = new EndlessScrollListener(gridManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A null token or "0" means the server has no further page, so no request is made.
                if (!"0".equalsIgnoreCase(nextPageToken) && nextPageToken != null) {
                    loadMoreVideos();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadVideos();
            }
        });

        // Because the list is static, a recreated view reuses the loaded items instead of fetching
        // page one again.
        if (videos.isEmpty()) {
            reloadVideos();
        } else {
            recyclerView.setAdapter(adapter);
        }
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Facebook and Appnext interstitials when the fragment is destroyed; both are
        // checked for null first.
        if (facebookAd != null) {
            facebookAd.destroy();
        }
        if (appnextInterstitial != null) {
            appnextInterstitial.destroy();
        }
    }


    /**
     * Called after a Facebook error and after an AdMob ad closes; the request registers a test
     * device before loading.
     */
    public void loadAdmobAd() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        adMobInterstitial.loadAd(adRequestBuilder.build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    public void reloadVideos() {
        // Resetting the token means the request below asks for the first page.
        nextPageToken = "1";
        try {
            // The grid is emptied and notified before the request, so old items don't stay visible
            // during the reload.
            if (!videos.isEmpty()) {
                videos.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // nextInt(31999) returns 0 to 31998, so the seed lands in 1 to 31999 inclusive.
            seed = new Random().nextInt(31999) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every branch of the response and failure callbacks turns this spinner off again.
        swipeRefresh.setRefreshing(true);
        ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
        HashMap<String, String> ParameterReload = new HashMap<>();
        ParameterReload.put("category", category);
        ParameterReload.put("language", AppConfigFile.selectedLanguage);
        ParameterReload.put("page", String.valueOf(nextPageToken));
        // The call is built from the parameter map and the seed through the AppUtils helpers;
        // loadMoreVideos builds it the same way, so only the page value changes between pages.
        Call<VideoGet> callReload = AppUtils.requestVideoList(AppUtils.decodeConfigBase64(seed, ParameterReload, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), apiInterface, ParameterReload);
        callReload.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                // A missing body shows the no-video layout, the same as a network failure.
                if (response.body() != null) {
                    try {
                        boolean flag;
                        VideoGet getPojo = response.body();
                        //noinspection ConstantConditions
                        if ("true".equalsIgnoreCase(getPojo.success)) {
                            nextPageToken = getPojo.nextPageToken;
                            // A missing token becomes "0", which both the scroll listener and the
                            // empty-page check below treat as the last page.
                            if (null == nextPageToken) {
                                nextPageToken = "0";
                            }

                            ArrayList<VideoColumname> videoGetArrayList = new ArrayList<>();
                            videoGetArrayList = getPojo.items;
                            // An explicit iterator lets viewed items be removed during the loop;
                            // if the database lookup throws, that item is kept.
                            Iterator<VideoColumname> it = videoGetArrayList.iterator();
                            while (it.hasNext()) {
                                try {
                                    if (seenVideoStore.isStatusViewed(it.next().getId())) {
                                        flag = true;
                                    } else {
                                        flag = false;
                                    }
                                    if (flag) {
                                        it.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Every item on this page was already viewed, so the page the server
                            // named next is requested, unless this was the last one ("0").
                            if (videoGetArrayList.isEmpty() && !"0".equals(nextPageToken)) {
                                // The request runs asynchronously, so the merge below still runs
                                // with the empty list. For example, if all items of page 1 were
                                // viewed and the token is "2", page 2 is fetched and merged when
                                // it returns.
                                loadMoreVideos();
                            }
                            // The adapter is attached again on every successful reload, so the
                            // grid is rebuilt from the merged list.
                            VideoListMerger.merge(videoGetArrayList, videos);
                            recyclerView.setAdapter(adapter);
                            swipeRefresh.setRefreshing(false);
                            noVideoLayout.setVisibility(View.GONE);
                        } else {
                            // A reply whose success flag is not true is treated like a failure and
                            // shows the retry layout.
                            swipeRefresh.setRefreshing(false);
                            noVideoLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Any exception while handling the page also stops the spinner and shows
                        // the retry layout.
                        e.printStackTrace();
                        swipeRefresh.setRefreshing(false);
                        noVideoLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    noVideoLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VideoGet> call, Throwable t) {
                // A network failure leaves the list empty, because it was cleared before the
                // request, and offers retry.
                swipeRefresh.setRefreshing(false);
                noVideoLayout.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the page named by nextPageToken with the current seed, filters viewed items and
     * merges the rest into videos. It has no spinner or error layout, and unlike reloadVideos it
     * does not chain another request when every item on a page was already viewed.
     */
    public void loadMoreVideos() {
        ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
        HashMap<String, String> ParameterReload = new HashMap<>();
        ParameterReload.put("category", category);
        ParameterReload.put("language", AppConfigFile.selectedLanguage);
        ParameterReload.put("page", String.valueOf(nextPageToken));
        Call<VideoGet> callReload = AppUtils.requestVideoList(AppUtils.decodeConfigBase64(seed, ParameterReload, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), apiInterface, ParameterReload);
        callReload.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                if (response.body() != null) {
                    try {
                        boolean flag;
                        VideoGet getPojo = response.body();
                        //noinspection ConstantConditions
                        if ("true".equalsIgnoreCase(getPojo.success)) {
                            // The token is taken from the response before filtering, so the next
                            // call moves past this page even if every item is removed.
                            nextPageToken = getPojo.nextPageToken;
                            if (null == nextPageToken) {
                                nextPageToken = "0";
                            }

                            ArrayList<VideoColumname> videoGetArrayList = new ArrayList<>();
                            videoGetArrayList = getPojo.items;
                            Iterator<VideoColumname> it = videoGetArrayList.iterator();
                            while (it.hasNext()) {
                                try {
                                    if (seenVideoStore.isStatusViewed(it.next().getId())) {
                                        flag = true;
                                    } else {
                                        flag = false;
                                    }
                                    if (flag) {
                                        it.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            VideoListMerger.merge(videoGetArrayList, videos);
                            // The whole data set is refreshed rather than only the inserted range.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored and nextPageToken keeps its value, so the next call asks for
            // the same page again.
            @Override
            public void onFailure(Call<VideoGet> call, Throwable t) {

            }
        });
    }
}
