/*
 * Shows a paged grid of videos for one category, drops the ones the local database marks as
 * viewed, and opens a player screen for a tapped video, sometimes after a full-screen ad.
 * onCreateView sets up three interstitial ads, the grid and its listeners, then either fetches the
 * first page or reuses the static list kept from an earlier instance. loadVideos empties that
 * shared list, picks a new random seed and requests page "1". loadNextPage requests whatever page
 * nextPageToken holds. Each response updates the token, filters out viewed items and merges the
 * rest into videos. startPlayer copies videos into MainActivity.videoList and hands the token,
 * category, language and seed to the player so it can carry on the same sequence.
 */
package app.video.list;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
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
import com.facebook.ads.InterstitialAd;
import com.mirato.editor.AppConfigFile;
import com.mirato.editor.MainActivity;
import com.mirato.editor.PlayerActivity_Status;
import com.mirato.editor.R;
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
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment9 extends Fragment {


    /**
     * variable declaration
     */

    public static ArrayList<VideoColumname> videos = new ArrayList<>();
    public SwipeRefreshLayout swipeRefresh;
    public VideoAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout noVideoLayout;
    public Button topMoveButton;
    /**
     * Static, so it is shared with every instance of this fragment. "1" means start from the first
     * page, and "0" means the server named no further page. The endless scroll listener reads it,
     * and startPlayer passes it on to the player.
     */
    public static String nextPageToken;
    public GridLayoutManager layoutManager;
    /**
     * Saved together with clickedVideo before an ad is shown, so the ad-closed callbacks can open
     * the player for the item that was tapped.
     */
    public int clickedPosition;
    public VideoColumname clickedVideo;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public InterstitialAd facebookInterstitial;
    public Interstitial appnextInterstitial;
    /**
     * Replaced in loadVideos by a random value from 1 to 31999. Both page requests use it, and the
     * player receives it, so it should stay unchanged between loadVideos calls.
     */
    public int seed = 123;
    public VideoDatabase videoDatabase;

    /**
     * Video category requested from the API
     */

    public String category;

    /**
     * Builds the screen in this order: ads first, then views and click handlers, then grid layout,
     * adapter and scroll listeners. Only after that does it load data, because the response
     * callbacks use recyclerView, adapter and swipeRefresh.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        videoDatabase = new VideoDatabase(getContext());
        TextView tryAgain;

        // Fixed category, sent with every page request and passed to the player.
        category = "Serial";

        /* ----- Admob Interstitial Ads Setup */
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(Objects.requireNonNull(getContext()));
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdLoaded() {}
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
                // An AdMob load failure makes Appnext the backup, so a later click can still find
                // a loaded ad.
                appnextInterstitial.loadAd();
            }
            @Override
            public void onAdClosed() {
                try {
                    loadAdMobAd();
                    startPlayer(clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /* ------- Facebook Interstitial Ads Setup------- */
        facebookInterstitial = new InterstitialAd(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");

        /* ---- AppnextSDK SDK Full Screen Ads Implementation -------*/
        InterstitialConfig interstitialConfig = new InterstitialConfig();
        // The back button cannot dismiss this ad. It ends through its own close path, which fires
        // the callback below.
        interstitialConfig.setBackButtonCanClose(false);
        appnextInterstitial = new Interstitial(getContext(), "", interstitialConfig);
        // Same pattern as the AdMob close handler: reload first, then play the saved video.
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                try {
                    appnextInterstitial.loadAd();
                    startPlayer(clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // The Facebook ad is loaded once per view creation with no listener attached.
            facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(null).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AdMob is asked at once; when it fails, its listener asks Appnext.
        loadAdMobAd();

        /* ------ Recyclerview and variable Declaration ----- */
        recyclerView = view.findViewById(R.id.recyclerview);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        noVideoLayout = view.findViewById(R.id.novideo);
        topMoveButton = view.findViewById(R.id.top_move);
        tryAgain = view.findViewById(R.id.btn_retry);



                /* ---- buttons click listener ----*/
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVideos();
            }
        });

        topMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // The empty/error panel stays hidden until a request fails or returns no success.
        noVideoLayout.setVisibility(View.GONE);


        /*------ set dynamic column size in recyclerview for Tablet and mobile----- */
        if (getResources().getBoolean(R.bool.checkTablet)) {
            layoutManager = new GridLayoutManager(getContext(), 4);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }

        // The span for each position comes from the adapter's view type. Type 0 takes one column,
        // and types 1 and 2 take two. On a phone a type 1 row fills the width, while on a tablet
        // it fills half of it. If the lookup throws, viewType stays -1 and the default branch is
        // used.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = -1;
                try {
                    viewType = adapter.getItemViewType(position);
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

        recyclerView.setLayoutManager(layoutManager); //Set Layout manager


        /*------ Listener to open the player when a video is clicked ----- */
        adapter = new VideoAdapter(getContext(), videos, new VideoAdapter.VIDEOCLICK() {
            @Override
            public void onVideoClick(VideoColumname selectedVideo, int position) {
                try {
                    // Items of view type 1 ignore clicks. If reading the type throws, the click
                    // goes on as a normal video.
                    if (videos.get(position).getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clickedPosition = position;
                clickedVideo = selectedVideo;
                AppConfigFile.adClickCount++;

                // The ad path starts only once the count exceeds AppConfigFile.adClickLimit, so with an interval
                // of 3 the fourth click is the first to try an ad. Whichever ad branch is taken
                // resets the count and returns. If no ad is taken, the video plays directly and
                // the count keeps rising, so the next click tries again.
                if (AppConfigFile.adClickCount > AppConfigFile.adClickLimit) {

                    // Ad networks are tried in a fixed order: Facebook, then AdMob, then Appnext.
                    // Only the first one with a loaded ad is shown, and its close callback (where
                    // one exists) opens the player.
                    if (facebookInterstitial.isAdLoaded()) {
                        AppConfigFile.adClickCount = 0;
                        facebookInterstitial.show();
                        return;
                    }

                    if (adMobInterstitial.isLoaded()) {
                        AppConfigFile.adClickCount = 0;
                        adMobInterstitial.show();
                        return;
                    }

                    if (appnextInterstitial.isAdLoaded() && appnextInterstitial != null) {
                        AppConfigFile.adClickCount = 0;
                        appnextInterstitial.showAd();
                        return;
                    }

                    // No ad is ready. The player opens straight away, and the click count is not
                    // reset.
                    try {
                        startPlayer(clickedVideo, clickedPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        startPlayer(selectedVideo, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The back-to-top button shows only while scrolling down (dy > 0). Any upward or
                // zero scroll hides it.
                topMoveButton.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
            }
        });

        /*---------- load more videos when the list is scrolled to the end -----*/
        RecyclerView.OnScrollListener mScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // More pages are fetched only while the token is non-null and not "0".
                if (!"0".equalsIgnoreCase(nextPageToken) && nextPageToken != null) {
                    loadNextPage(); //Load Next page Data while a next page token exists
                }
            }
        };

        recyclerView.addOnScrollListener(mScrollListener);


        // Pull-to-refresh restarts from page 1 with a new seed. It does not append.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadVideos();
                    }
                }
        );

        // Load video
        if (videos.isEmpty()) {
            // Because videos is static, a recreated fragment reuses the list it already has
            // instead of fetching again.
            loadVideos();
        } else {
            recyclerView.setAdapter(adapter);// set recyclerview adapter
        }


        return view;
    }


    @Override
    public void onDestroy() {
        // Frees the Facebook and Appnext ad objects when the fragment is destroyed.
        super.onDestroy();

        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (appnextInterstitial != null) {
            appnextInterstitial.destroy();
        }

    }

    /**
     * Builds a new ad request with a test device added and passes it to adMobInterstitial.
     */
    public void loadAdMobAd() {
        // request a new AdMob interstitial with a test device registered
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest request = requestBuilder.build();
        adMobInterstitial.loadAd(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Restarts the list from page 1: it resets the token, empties the shared list, picks a new
     * seed, shows the spinner and fetches the page. The response sets the next token and fills
     * videos. Any failure, or a success flag other than "true", shows the empty panel.
     */
    public void loadVideos() {
        // The first request must ask for page 1. The response then replaces the token with the
        // server's next page or "0".
        nextPageToken = "1"; // initialize next page token

        try {
            // Clearing and notifying first keeps the grid from showing old rows while the new page
            // is loading.
            if(!videos.isEmpty()) {
                videos.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Random random = new Random();
            // 64000 / 2 - 1 is 31999, and nextInt(31999) returns 0 to 31998. Adding 1 gives a seed
            // from 1 to 31999, never 0.
            seed = random.nextInt((64000 / 2 - 1)) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        swipeRefresh.setRefreshing(true); //start animation

        // Both page methods send the same three parameters. Only the value of page differs between
        // calls.
        ApiInterface apiService = RetrofitClient.getRetrofit().create(ApiInterface.class);

        // pass api parameter
        Map<String, String> map = new HashMap<>();
        map.put("category",category);
        map.put("language", AppConfigFile.selectedLanguage);
        map.put("page", String.valueOf(nextPageToken));

        // The config string is built from the seed and these parameters, then sent together with
        // the map. The player receives the same seed, so it can build a matching request.
        String config = AppUtils.decodeConfigBase64(seed, map, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Call<VideoGet> result = AppUtils.requestVideoList(config, apiService, map);

        // get data all video list from api using retrofit
        result.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                // A response with no body is treated like a failure and shows the empty panel.
                if (response.body() != null) {
                    try {
                        VideoGet result = response.body();
                        if ("true".equalsIgnoreCase(result.success)) {
                            // A missing next token becomes "0", which stops the endless scroller
                            // from asking for more.
                            nextPageToken = result.nextPageToken == null ? "0" : result.nextPageToken;
                            ArrayList<VideoColumname> temp = new ArrayList<>();

		                    // temp now points at the response's own item list, so the removals
		                    // below change that list directly.
		                    temp=result.items;

                            Iterator<VideoColumname> iterator = temp.iterator();
                            while (iterator.hasNext()) {
                                try {
                                    VideoColumname video = iterator.next();
                                    // Each item is checked on its own inside a try, so one bad
                                    // entry does not stop the filtering of the rest.
                                    if (videoDatabase.isStatusViewed(video.getId())) {
                                        iterator.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A page with nothing left after filtering moves straight on to the
                            // page the server named next, unless this was the last one ("0").
                            if (temp.isEmpty() && !"0".equals(nextPageToken)) {
                                loadNextPage();
                            }
				
                            // Merges the remaining items into the shared list. Setting the adapter
                            // again makes the grid rebind to it.
                            VideoListMerger.merge(temp, videos);
                            recyclerView.setAdapter(adapter);
                            swipeRefresh.setRefreshing(false); // stop animation
                            noVideoLayout.setVisibility(View.GONE);
                        } else {
                            swipeRefresh.setRefreshing(false); // stop animation
                            noVideoLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Any error while handling the body also ends in the empty panel, so the
                        // spinner never keeps running.
                        e.printStackTrace();
                        swipeRefresh.setRefreshing(false); // stop animation
                        noVideoLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    swipeRefresh.setRefreshing(false); // stop animation
                    noVideoLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VideoGet> call, Throwable t) {
                // On a network failure the user sees the empty panel, and its retry button calls
                // loadVideos again.
                swipeRefresh.setRefreshing(false); // stop animation
                noVideoLayout.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }


    /*------ Load next page when Scroll is End recyclerview -----*/
    public void loadNextPage() {
        // Requests the page named by nextPageToken with the same category, language and seed.
        // Unlike loadVideos, it does not clear the list or show the spinner, and it never shows
        // the empty panel.
        ApiInterface apiService = RetrofitClient.getRetrofit().create(ApiInterface.class);

        Map<String, String> map = new HashMap<>();
	
	    map.put("category",category);
        map.put("language", AppConfigFile.selectedLanguage);
        map.put("page", String.valueOf(nextPageToken));

        String config = AppUtils.decodeConfigBase64(seed, map, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Call<VideoGet> result = AppUtils.requestVideoList(config, apiService, map);
        result.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                if (response.body() != null) {
                    try {
                        VideoGet result = response.body();
                        if ("true".equalsIgnoreCase(result.success)) {
                            // The token advances only on a successful response. That is the order
                            // later requests follow.
                            nextPageToken = result.nextPageToken == null ? "0" : result.nextPageToken;
                            ArrayList<VideoColumname> temp = new ArrayList<>();
		
		                    temp=result.items;

                            Iterator<VideoColumname> iterator = temp.iterator();
                            while (iterator.hasNext()) {
                                try {
                                    VideoColumname video = iterator.next();
                                    if (videoDatabase.isStatusViewed(video.getId())) {
                                        iterator.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (temp.isEmpty() && !"0".equals(nextPageToken)) {
                                // If every item was already viewed, request the page the server
                                // named next, until the last one ("0").
                                loadNextPage();
                            }
					
                            // Appends to the existing list. notifyDataSetChanged is enough because
                            // the adapter is already attached.
                            VideoListMerger.merge(temp, videos);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Nothing changes on failure. The token keeps its value, so the next call asks for the
            // same page again.
            @Override
            public void onFailure(Call<VideoGet> call, Throwable t) {
            }
        });
    }

    /*----- Method to go Player Activity -----*/
    private void startPlayer(VideoColumname selectedVideo, int position) {
        // Passes the page token, category, language and seed so the player can continue loading
        // from where this list stopped.
        try {
            Intent intent = new Intent(getContext(), PlayerActivity_Status.class);
            intent.putExtra("position", position);
            intent.putExtra("TokenNextPage", nextPageToken);
            intent.putExtra("category", category);
            intent.putExtra("language", AppConfigFile.selectedLanguage);
            intent.putExtra("seed", seed);
            // Replaces the player's shared list with the current videos in the same order. The
            // position extra indexes into that copied list.
            MainActivity.videoList.clear();
            MainActivity.videoList.addAll(videos);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
