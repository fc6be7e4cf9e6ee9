/*
 * Shows a paged grid of videos for one category, fetched over Retrofit, and drops any video the
 * local database records as viewed before merging each page into a static list shared with the
 * player screen. onCreateView wires the views, the grid and three interstitial ad networks.
 * loadVideos restarts from page "1" with a new random seed, while loadMoreVideos, driven by the
 * endless scroll listener, fetches whatever page nextPageToken names. A tap stores the clicked
 * item and position in fields, so an ad's close callback can later open the player through
 * launchPlayer.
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
import com.mirato.editor.adapter.VideoAdapter;
import com.mirato.editor.adapter.VideoColumname;
import com.mirato.editor.adapter.VideoGet;
import com.mirato.editor.retrofit.ApiInterface;

import app.EndlessScrollListener;
import app.VideoListMerger;
import app.database.VideoDatabase;
import app.network.RetrofitClient;
import app.util.AppUtils;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment extends Fragment {
    /**
     * Static, so the loaded list outlives the fragment: onCreateView fetches only when it is
     * empty, and launchPlayer copies it into MainActivity.videoList.
     */
    public static ArrayList<VideoColumname> videos = new ArrayList<>();
    /**
     * Page to request next: loadVideos sets it to "1", each successful response replaces it, and
     * it becomes "0" when the server sends none, which stops further paging.
     */
    public static String nextPageToken;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Button topButton;
    public VideoAdapter videoAdapter;
    public String category;
    public GridLayoutManager layoutManager;
    public InterstitialAd facebookInterstitial;
    public Interstitial appnextInterstitial;
    public InterstitialAdListener facebookAdListener;
    public VideoDatabase dbHelper;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Sent with every list request and passed to the player; loadVideos replaces it with a value
     * from 1 to 31999, since nextInt(31999) yields 0 to 31998 and one is added.
     */
    public int seed = 123;

    public VideoListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(com.mirato.editor.R.layout.fragment_video,
                container, false);
        // Used by both load methods to ask, per video id, whether that video was already viewed.
        dbHelper = new VideoDatabase(getContext());

        // Fixed category, sent in every list request and passed on to the player.
        category = "Dialogue";

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(Objects.requireNonNull(getContext()));
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdOpened() {

            }

            // Reloads AdMob so a later tap can show it, then opens the video that was tapped
            // before the ad appeared.
            @Override
            public void onAdClosed() {
                try {
                    loadAdMobAd();
                    launchPlayer(VideoListFragment.this, clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded() {

            }

            // When AdMob fails to load, Appnext is loaded next, so on errors the networks load in
            // the order Facebook, AdMob, Appnext.
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                appnextInterstitial.loadAd();
            }

            @Override
            public void onAdClicked() {

            }
        });

        facebookInterstitial = new InterstitialAd(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");

        facebookAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            // Loads the next Facebook ad before launching, then opens the player with clickedVideo
            // and clickedPosition saved by the tap handler.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "facebook Interstitial ad dismissed.");
                try {
                    facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookAdListener).build());
                    launchPlayer(VideoListFragment.this, clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A Facebook load error is the only path that starts the first AdMob load; after that
            // AdMob reloads itself each time its ad closes.
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("TAG", "facebook Interstitial ad failed to load: " + adError.getErrorMessage());
                loadAdMobAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        InterstitialConfig interstitialConfig = new InterstitialConfig();
        interstitialConfig.backButtonCanClose = Boolean.FALSE;
        appnextInterstitial = new Interstitial(getContext(), "", interstitialConfig);
        // Reloads Appnext for the next tap, then opens the saved video, just as the other two
        // close callbacks do.
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                try {
                    appnextInterstitial.loadAd();
                    launchPlayer(VideoListFragment.this, clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only the Facebook ad is requested up front; the other two networks start loading from
        // the failure callbacks above.
        try {
            facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookAdListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = view.findViewById(com.mirato.editor.R.id.recyclerview);
        swipeRefreshLayout = view.findViewById(com.mirato.editor.R.id.swipeRefreshLayout);
        emptyView = view.findViewById(com.mirato.editor.R.id.novideo);
        topButton = view.findViewById(com.mirato.editor.R.id.top_move);
        TextView btnRetry = view.findViewById(com.mirato.editor.R.id.btn_retry);

        // Retry on the empty view restarts from the first page, the same as pulling to refresh.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVideos();
            }
        });

        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        emptyView.setVisibility(View.GONE);

        // Tablets get four columns and other devices two, chosen by a boolean resource.
        boolean checkTablet = getResources().getBoolean(com.mirato.editor.R.bool.checkTablet);
        if (checkTablet) {
            layoutManager = new GridLayoutManager(getContext(), 4);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }

        // View type 0 takes one column and types 1 and 2 take two, so on a phone such an item
        // fills the row while on a tablet it fills half. Any other type, including the -1 left
        // when the adapter call throws, returns -1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = -1;
                try {
                    viewType = videoAdapter.getItemViewType(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (viewType) {
                    case 0:
                        return 1;
                    case 1:
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        videoAdapter = new VideoAdapter(getContext(), videos, new VideoAdapter.VIDEOCLICK() {
            @Override
            public void onVideoClick(VideoColumname video, int position) {
                try {
                    // Items of view type 1 ignore taps; if the lookup throws, the tap is handled
                    // as a normal one.
                    if (videos.get(position).getViewtype() == 1) return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Kept in fields because the ad close callbacks run later and open the player from
                // these values.
                clickedPosition = position;
                clickedVideo = video;

                // Every few clicks show the first loaded interstitial; the player opens once it closes
                AppConfigFile.adClickCount++;
                // Each tap raises the shared counter, and an ad is tried only once it passes the
                // limit; for example, with a limit of 3 the fourth tap tries Facebook, then AdMob,
                // then Appnext. The counter resets only when an ad is shown, so while none is
                // loaded every tap past the limit opens the player directly and the counter keeps
                // rising.
                if (AppConfigFile.adClickCount > AppConfigFile.adClickLimit) {
                    if (facebookInterstitial.isAdLoaded()) {
                        AppConfigFile.adClickCount = 0;
                        facebookInterstitial.show();
                    } else if (adMobInterstitial.isLoaded()) {
                        AppConfigFile.adClickCount = 0;
                        adMobInterstitial.show();
                    } else if (appnextInterstitial.isAdLoaded()) {
                        if (appnextInterstitial != null) {
                            AppConfigFile.adClickCount = 0;
                            appnextInterstitial.showAd();
                            return;
                        }
                    } else {
                        try {
                            launchPlayer(VideoListFragment.this, clickedVideo, clickedPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        launchPlayer(VideoListFragment.this, video, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The button shows only while scrolling down; an upward or zero vertical scroll
                // hides it.
                topButton.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
            }
        });

        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // "0" marks the last page and null means no list has loaded yet; either stops
                // paging.
                if (!"0".equalsIgnoreCase(nextPageToken) && nextPageToken != null) {
                    loadMoreVideos();
                }
            }

        };

        recyclerView.addOnScrollListener(scrollListener);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos();
            }
        });

        // Fetches only when the shared list is empty; otherwise the list from an earlier instance
        // is shown straight away.
        if (videos.isEmpty()) {
            loadVideos();
        } else {
            recyclerView.setAdapter(videoAdapter);
        }

        return view;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        // Only the Facebook and Appnext ads are destroyed here.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }

        if (appnextInterstitial != null) {
            appnextInterstitial.destroy();
        }

    }

    /**
     * Builds a new request on each call; called after an AdMob ad closes and after a Facebook load
     * error.
     */
    public void loadAdMobAd() {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest request = requestBuilder.build();
        adMobInterstitial.loadAd(request);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void loadVideos() {
        // Set before the request, so both the request and the endless scroll check see the first
        // page.
        nextPageToken = "1";
        try {
            // Empties the shared list and tells the adapter at once, so the old grid is cleared
            // before the new page arrives.
            if (!videos.isEmpty()) {
                videos.clear();
                if (null != videoAdapter) {
                    videoAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // A new seed per refresh; loadMoreVideos reuses it, so every page fetched after one
            // refresh carries the same value.
            seed = new Random().nextInt(31999) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The spinner stays on until the response or failure callback turns it off.
        swipeRefreshLayout.setRefreshing(true);
        ApiInterface service = RetrofitClient.getRetrofit().create(ApiInterface.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("language", AppConfigFile.selectedLanguage);
        params.put("page", String.valueOf(nextPageToken));

        // The parameters and seed go to AppUtils with URL-safe Base64 flags that omit line breaks
        // and '=' padding; its string and the params are then used to build the request.
        String base64Params = AppUtils.decodeConfigBase64(seed, params, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        Call<VideoGet> call = AppUtils.requestVideoList(base64Params, service, params);
        call.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                // A missing body, a success flag other than "true", an exception or a network
                // failure each stop the spinner and show the empty view with its retry button.
                if (response.body() != null) {
                    try {
                        VideoGet videoGet = response.body();
                        if ("true".equalsIgnoreCase(videoGet.success)) {
                            // A response without a token is treated as the last page.
                            nextPageToken = videoGet.nextPageToken == null ? "0" : videoGet.nextPageToken;
                            ArrayList<VideoColumname> vidArray = videoGet.items;
                            // Removing through the iterator lets viewed items be dropped mid-walk;
                            // if the lookup for one item throws, that item is kept.
                            Iterator<VideoColumname> it = vidArray.iterator();
                            while (it.hasNext()) {
                                try {
                                    int videoId = it.next().getId();
                                    boolean isViewed = dbHelper.isStatusViewed(videoId);
                                    if (isViewed) {
                                        it.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // If every video on the page was already viewed, the page the server
                            // named next is fetched, unless this was the last one ("0").
                            if (vidArray.isEmpty() && !"0".equals(nextPageToken)) {
                                loadMoreVideos();
                            }

                            // The filtered page is merged into the shared list, and the adapter is
                            // attached here on the first load and again after every refresh.
                            VideoListMerger.merge(vidArray, videos);
                            recyclerView.setAdapter(videoAdapter);
                            swipeRefreshLayout.setRefreshing(false);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VideoGet> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends the same request as loadVideos with the current token and unchanged seed. Unlike
     * loadVideos it does not touch the spinner or empty view, and failed or unsuccessful responses
     * are ignored. It relies on videoAdapter being set before a response arrives.
     */
    public void loadMoreVideos() {
        ApiInterface service = RetrofitClient.getRetrofit().create(ApiInterface.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("language", AppConfigFile.selectedLanguage);
        params.put("page", String.valueOf(nextPageToken));


        String base64Params = AppUtils.decodeConfigBase64(seed, params, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        Call<VideoGet> call = AppUtils.requestVideoList(base64Params, service, params);
        call.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                if (response.body() != null) {
                    try {
                        VideoGet videoGet = response.body();
                        if ("true".equalsIgnoreCase(videoGet.success)) {
                            // Advances the page as loadVideos does, so the next scroll asks for
                            // the page the server named.
                            nextPageToken = videoGet.nextPageToken == null ? "0" : videoGet.nextPageToken;

                            ArrayList<VideoColumname> vidArray = videoGet.items;
                            Iterator<VideoColumname> it = vidArray.iterator();
                            while (it.hasNext()) {
                                try {
                                    int videoId = it.next().getId();
                                    boolean isViewed = dbHelper.isStatusViewed(videoId);
                                    if (isViewed) {
                                        it.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            VideoListMerger.merge(vidArray, videos);
                            // The whole adapter is refreshed because the shared list is changed in
                            // place by the merge.
                            videoAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoGet> call, Throwable t) {
            }
        });
    }

    /**
     * Written by the tap handler and read by the three ad close callbacks, so they always hold the
     * latest tap.
     */
    public VideoColumname clickedVideo;
    public int clickedPosition;

    /**
     * Static and given the fragment explicitly, so the ad callbacks can call it. The token,
     * category, language and seed go to the player, and the shared list replaces the contents of
     * MainActivity.videoList before the activity starts.
     */
    public static void launchPlayer(VideoListFragment videoListFragment, VideoColumname video, int position) {
        try {
            Intent intent = new Intent(videoListFragment.getContext(), PlayerActivity_Status.class);
            intent.putExtra("position", position);
            intent.putExtra("TokenNextPage", nextPageToken);
            intent.putExtra("category", videoListFragment.category);
            intent.putExtra("language", AppConfigFile.selectedLanguage);
            intent.putExtra("seed", videoListFragment.seed);

            MainActivity.videoList.clear();
            MainActivity.videoList.addAll(videos);
            videoListFragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
