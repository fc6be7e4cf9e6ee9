/*
 * Shows a paged grid of videos for the "New" category, fetched through Retrofit, and drops any
 * item the local database marks as viewed before merging the rest into the static videos list.
 * refreshVideos sets the page token to "1", clears the list and loads the first page. The endless
 * scroll listener then calls loadNextPage while pageToken is neither null nor "0", and both
 * loaders store the server's next token, using "0" when none is returned. A click opens the player
 * activity, handing it the list through MainActivity.videoList along with the page token,
 * category, language and seed, so the player can go on with the same paging. Once the click count
 * passes AppConfigFile.adClickLimit, an interstitial from one of three ad libraries is shown
 * first, and that ad's close callback reloads it and then opens the player for the video saved in
 * selectedPosition and selectedVideo.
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

import app.util.AppUtils;
import app.EndlessScrollListener;
import app.VideoListMerger;
import app.database.VideoDatabase;
import app.network.RetrofitClient;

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

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment8  extends Fragment {

    /**
     * Static, so it is shared by every instance and outlives the view: "1" asks for the first
     * page, and "0" or null stops further paging.
     */
    public static String pageToken;

    /**
     * Static and handed to the adapter as its backing list, so it survives view recreation and any
     * change to it must be followed by an adapter notification.
     */
    public static ArrayList<VideoColumname> videos = new ArrayList<VideoColumname>();
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public Button topMoveButton;
    public LinearLayout noVideoView;
    public GridLayoutManager layoutManager;
    /**
     * Queried by id in both loaders to drop items already marked as viewed.
     */
    public VideoDatabase seenVideos;
    /**
     * Replaced with a random value on each refresh and reused unchanged for every later page
     * request and for the player, so all pages of one refresh share a seed.
     */
    public int seed = 123;

    /**
     * Saved on each click before any ad is shown, because the ad close callbacks have no other way
     * to know which video to open.
     */
    public int selectedPosition;
    public VideoColumname selectedVideo;
    public String category;

    public InterstitialAdListener facebookAdListener;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial ;
    public Interstitial appnextInterstitial;
    public InterstitialAd facebookInterstitial;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);

        // Vecchi e non visti
        seenVideos = new VideoDatabase(getContext());

        // Sent as the category request parameter and passed to the player.
        category = "New";

        // loadAdRequest is called only from this ad's own close callback and from the Facebook
        // error callback, so the first AdMob load waits for a Facebook load error.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(Objects.requireNonNull(getContext()));
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdClosed() {
                try {
                    // Reload and open share one try block, so if the reload throws, the player is
                    // not opened for this click.
                    loadAdRequest();
                    openPlayer(selectedVideo, selectedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClicked() {
            }
        });

        facebookInterstitial = new InterstitialAd(getContext(), "YOUR_PLACEMENT_ID");
        // Create listeners for the Interstitial Ad
        facebookAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("TAG", "facebook Interstitial ad dismissed.");
                try {
                    // Reloads with the same listener so that later dismissals also reach this
                    // callback, then opens the player for the video saved by the click handler.
                    facebookInterstitial.loadAd(
                            facebookInterstitial.buildLoadAdConfig()
                                    .withAdListener(facebookAdListener)
                                    .build());
                    openPlayer(selectedVideo, selectedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("TAG", "facebook Interstitial ad failed to load: " + adError.getErrorMessage());
                // A failed Facebook load requests an AdMob ad, so the click handler's second
                // choice may be ready by the next threshold crossing.
                loadAdRequest();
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
        // The back button cannot close the Appnext ad, so closing it always goes through the close
        // callback below, which opens the player.
        interstitialConfig.backButtonCanClose = Boolean.FALSE;
        appnextInterstitial = new Interstitial(getContext(), "", interstitialConfig);
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                try {
                    // Same pattern as the other ads: load the next ad, then open the saved video.
                    appnextInterstitial.loadAd();
                    openPlayer(selectedVideo, selectedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // First Facebook load at creation; if it fails, isAdLoaded stays false and clicks past
            // the limit fall through to the other ads or straight to the player.
            facebookInterstitial.loadAd(
                    facebookInterstitial.buildLoadAdConfig()
                            .withAdListener(facebookAdListener)
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = rootView.findViewById(R.id.recyclerview);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        noVideoView = rootView.findViewById(R.id.novideo);
        topMoveButton = rootView.findViewById(R.id.top_move);

        TextView noVideoRetryButton = rootView.findViewById(R.id.btn_retry);
        noVideoRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshVideos();
            }
        });

        topMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        noVideoView.setVisibility(View.GONE);

        // Four columns when the checkTablet resource is true, two otherwise.
        if(getResources().getBoolean(R.bool.checkTablet)) {
            layoutManager = new GridLayoutManager(getContext(), 4);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes one column and types 1 and 2 take two, so with four columns a
                // type 1 item fills half a row. If the adapter throws, -1 stays and falls to the
                // default branch.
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

        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(getContext(), videos,
                new VideoAdapter.VIDEOCLICK() {
                    public void onVideoClick(VideoColumname v, final int i) {
                        try {
                            // Items of view type 1 ignore clicks; if this lookup throws, the click
                            // is handled as a normal video.
                            if (videos.get(i).getViewtype() == 1) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        selectedPosition = i;
                        selectedVideo = v;
                        AppConfigFile.adClickCount++;
                        // An ad is tried only after more than AppConfigFile.adClickLimit clicks, in the order
                        // Facebook, AdMob, Appnext. The counter resets only when an ad is actually
                        // shown, so while none is loaded every later click tries again and opens
                        // the player directly.
                        if (AppConfigFile.adClickCount > AppConfigFile.adClickLimit) {
                            if (facebookInterstitial.isAdLoaded()) {
                                AppConfigFile.adClickCount = 0;
                                facebookInterstitial.show();
                            } else if (adMobInterstitial.isLoaded()) {
                                AppConfigFile.adClickCount = 0;
                                adMobInterstitial.show();
                            } else if (appnextInterstitial.isAdLoaded() && appnextInterstitial != null) {
                                AppConfigFile.adClickCount = 0;
                                appnextInterstitial.showAd();
                            } else {
                                try {
                                    openPlayer(selectedVideo, selectedPosition);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                openPlayer(v, i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Shows the scroll-to-top button only while moving down (dy above zero) and hides
                // it on any upward or zero scroll.
                topMoveButton.setVisibility((dy > 0) ? View.VISIBLE : View.GONE);
            }
        });

        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A "0" or null token means the last page was reached, so no request is made.
                if (!"0".equalsIgnoreCase(pageToken) && pageToken != null) {
                    loadNextPage();
                }
            }
        };

        recyclerView.addOnScrollListener(endlessScrollListener);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshVideos();
            }
        });

        // A non-empty static list comes from an earlier view of this fragment and is shown without
        // a network call; otherwise refreshVideos attaches the adapter once its first response
        // arrives.
        if (videos.isEmpty()) {
            refreshVideos();
        } else {
            recyclerView.setAdapter(adapter);
        }

        return rootView;
    }

    /**
     * Copies the current list into MainActivity.videoList, clearing it first so no stale items
     * remain, and sends the position and paging state, so position i indexes the same item in the
     * player's copy.
     */
    public void openPlayer(VideoColumname v, int i) {

        try {
            Intent intent = new Intent(getContext(), PlayerActivity_Status.class);
            intent.putExtra("position", i);
            intent.putExtra("TokenNextPage", pageToken);
            intent.putExtra("category", category);
            intent.putExtra("language", AppConfigFile.selectedLanguage);
            intent.putExtra("seed", seed);
            MainActivity.videoList.clear();
            MainActivity.videoList.addAll(videos);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the Facebook and Appnext ads when the fragment is destroyed.
        super.onDestroy();
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (appnextInterstitial != null)
            appnextInterstitial.destroy();
    }

    /**
     * Builds an AdMob request tagged with a test device id and starts loading the interstitial;
     * the result arrives through the listener set in onCreateView.
     */
    public void loadAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest request = builder.build();
        adMobInterstitial.loadAd(request);
    }

    /**
     * Restarts the list from page one with a fresh seed, shows the spinner and replaces the grid
     * contents when the response arrives. The spinner is turned off in every response and failure
     * branch.
     */
    public void refreshVideos() {
        // Reset before the parameters are built so the request asks for the first page.
        pageToken = "1";

        try {
            if (!videos.isEmpty()) {
                // Clearing before the request empties the grid at once; the notification is needed
                // because the adapter holds this same list.
                videos.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // nextInt(31999) returns 0 to 31998, so the seed ranges from 1 to 31999; for example,
            // a draw of 0 gives seed 1.
            seed = new Random().nextInt(31999) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        swipeRefresh.setRefreshing(true);

        ApiInterface apiService = RetrofitClient
                .getRetrofit()
                .create(ApiInterface.class);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category", category);
        params.put("language", AppConfigFile.selectedLanguage);
        params.put("page", String.valueOf(pageToken));

        // The string passed to requestVideoList is built from the seed, the request parameters and
        // the key "seed", using URL-safe Base64 without wrapping or padding.
        String s = AppUtils.decodeConfigBase64(seed, params,
                "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Call<VideoGet> call = AppUtils.requestVideoList(s, apiService, params);

        call.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                if (response.body() != null) {
                    try {
                        VideoGet videoResponse = response.body();
                        if ("true".equalsIgnoreCase(videoResponse.success)) {
                            // A missing next token is stored as "0", which stops both the scroll
                            // listener and the empty-page check below.
                            pageToken = (videoResponse.nextPageToken == null ? "0" :
                                    videoResponse.nextPageToken);
                            ArrayList<VideoColumname> items = new ArrayList<VideoColumname>();
                            items = videoResponse.items;
                            //rimuovo visti
                            for (Iterator<VideoColumname> iterator = items.iterator();
                                 iterator.hasNext(); ) {
                                try {
                                    VideoColumname currentObject = iterator.next();
                                    // An exception while checking one item only skips that item's
                                    // check; the loop goes on with the rest.
                                    if (seenVideos.isStatusViewed(currentObject.getId())) {
                                        iterator.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            //se non ho elementi dopo la rimozione va avanti col paging
                            if (items.isEmpty() && !"0".equals(pageToken)) {
                                // carica la prossima pagina
                                loadNextPage();
                            }

                            // When every item was filtered out, loadNextPage has already been
                            // started above, but its response arrives asynchronously, after this
                            // merge and setAdapter, and adds its own items.
                            VideoListMerger.merge(items, videos);
                            // Setting the adapter again rebinds the grid after the first page,
                            // which also covers the case where the list was empty at view
                            // creation.
                            recyclerView.setAdapter(adapter);

                            swipeRefresh.setRefreshing(false);
                            noVideoView.setVisibility(View.GONE);
                        } else {
                            swipeRefresh.setRefreshing(false);
                            // An unsuccessful response, a missing body, a processing exception or
                            // a network failure all end the same way: spinner off and the retry
                            // view shown.
                            noVideoView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        swipeRefresh.setRefreshing(false);
                        noVideoView.setVisibility(View.VISIBLE);
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    noVideoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<VideoGet> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                noVideoView.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the page named by the current pageToken with the seed chosen at the last refresh.
     * Unlike refreshVideos, it shows no spinner and clears nothing, and it ignores failures and
     * unsuccessful responses, leaving pageToken unchanged.
     */
    public void loadNextPage() {
        ApiInterface apiService = RetrofitClient
                .getRetrofit()
                .create(ApiInterface.class);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category", category);
        params.put("language", AppConfigFile.selectedLanguage);
        params.put("page", String.valueOf(pageToken));

        String s = AppUtils.decodeConfigBase64(seed, params,
                "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Call<VideoGet> call = AppUtils.requestVideoList(s, apiService, params);

        call.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                if (response.body() != null) {
                    try {
                        VideoGet videoResponse = response.body();
                        if ("true".equalsIgnoreCase(videoResponse.success)) {
                            // Storing the next token before filtering means a page whose items
                            // were all seen still advances the token, but no further page is
                            // requested from here.
                            pageToken = (videoResponse.nextPageToken == null ? "0" :
                                    videoResponse.nextPageToken);
                            ArrayList<VideoColumname> items = new ArrayList<VideoColumname>();
                            items = videoResponse.items;
                            //rimuovo visti
                            for (Iterator<VideoColumname> iterator = items.iterator();
                                 iterator.hasNext(); ) {
                                try {
                                    VideoColumname currentObject = iterator.next();
                                    if (seenVideos.isStatusViewed(currentObject.getId())) {
                                        iterator.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The merge changes the shared list in place, so the whole grid is
                            // refreshed right after.
                            VideoListMerger.merge(items, videos);
                            adapter.notifyDataSetChanged();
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
}
