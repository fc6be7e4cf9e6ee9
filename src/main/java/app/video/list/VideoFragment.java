/*
 * Shows a grid of videos for the fixed "Attitude" category, fetched page by page through Retrofit,
 * and opens the status player when one is tapped. refreshVideos restarts at page "1" and
 * loadNextPage appends the page the last response named; both drop videos whose id VideoDatabase
 * lists as status-viewed before merging into the shared list. The static pageToken and videos keep
 * paging state and items across fragment views and feed openPlayer. Taps pass through a click
 * counter in AppConfigFile that may show a Facebook, AdMob or Appnext interstitial first, and the
 * ad's close callback then opens the player.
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

import app.EndlessScrollListener;
import app.VideoListMerger;
import app.database.VideoDatabase;
import app.network.RetrofitClient;
import app.util.AppUtils;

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

public class VideoFragment extends Fragment {

    public RecyclerView recyclerView;
    public String category;
    public GridLayoutManager layoutManager;
    /**
     * Shared by every instance. It is "1" after a refresh, the server's nextPageToken after each
     * successful response, and "0" once the server sends none, which stops further paging.
     */
    public static String pageToken;
    public SwipeRefreshLayout swipeRefresh;
    public VideoAdapter adapter;
    /**
     * Static, so the loaded list outlives the view; onCreateView reuses it when it is not empty,
     * and openPlayer copies it into MainActivity.videoList.
     */
    public static ArrayList<VideoColumname> videos = new ArrayList<>();
    public LinearLayout emptyView;
    public VideoDatabase database;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Together with clickedVideo, this holds the last tapped item, so ad close callbacks that fire
     * later can open the video that triggered the ad.
     */
    public int clickedPosition;
    public VideoColumname clickedVideo;
    public InterstitialAd facebookAd;
    public InterstitialAdListener facebookAdListener;
    public Interstitial appnextAd;
    public Button topButton;
    /**
     * Starts at 123 and is replaced on each refreshVideos call; loadNextPage and openPlayer reuse
     * whatever value the last refresh chose.
     */
    public int seed = 123;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);


        database = new VideoDatabase(getContext());
        category = "Attitude";

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(Objects.requireNonNull(getContext()));
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        // Ad fallback chain. Failure here moves on to Appnext, and this listener's onAdClosed callback
        // requests a fresh AdMob ad and then opens the stored clicked video.
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError i) {
                appnextAd.loadAd();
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

            @Override
            public void onAdClosed() {
                try {
                    requestAdMobAd();
                    openPlayer(VideoFragment.this, clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The Facebook listener reloads its own ad after dismissal and calls requestAdMobAd when a
        // load fails. In this class, AdMob loading starts only from that error callback or after
        // an AdMob ad closes.
        facebookAd = new InterstitialAd(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "facebook Interstitial ad dismissed.");
                try {
                    // A new load starts before the player opens, so the next due click can have an
                    // ad ready. The player gets the stored clickedVideo, not anything passed to
                    // this callback.
                    InterstitialAd.InterstitialLoadAdConfig loadAdConfig = facebookAd.buildLoadAdConfig().withAdListener(facebookAdListener).build();
                    facebookAd.loadAd(loadAdConfig);
                    openPlayer(VideoFragment.this, clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("TAG", "facebook Interstitial ad failed to load: " + adError.getErrorMessage());
                requestAdMobAd();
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

        InterstitialConfig config = new InterstitialConfig();
        config.backButtonCanClose = false;
        // In this class, Appnext is loaded only when AdMob fails to load, and again after each
        // Appnext close.
        appnextAd = new Interstitial(getContext(), "", config);
        appnextAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                try {
                    appnextAd.loadAd();
                    openPlayer(VideoFragment.this, clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only the Facebook ad is loaded at creation. The try keeps an exception from the ad SDK
        // from stopping the view from being built.
        try {
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = facebookAd.buildLoadAdConfig().withAdListener(facebookAdListener).build();
            facebookAd.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = view.findViewById(R.id.recyclerview);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        emptyView = view.findViewById(R.id.novideo);
        topButton = view.findViewById(R.id.top_move);
        final TextView btnRetry=view.findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshVideos();
            }
        });
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        emptyView.setVisibility(View.GONE);
        // R.bool.checkTablet picks 4 columns on tablets and 2 otherwise.
        if(getResources().getBoolean(R.bool.checkTablet)){
             layoutManager = new GridLayoutManager(getContext(), 4);
        }else {
             layoutManager = new GridLayoutManager(getContext(), 2);
        }

        // Type 0 items take one column, and types 1 and 2 take two. On a tablet a type 1 item
        // fills half a row; on a phone it fills the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = -1;
                try {
                    type = adapter.getItemViewType(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (type) {
                    case 0:
                        return 1;
                    case 1:
                    case 2:
                        return 2;
                }
                return -1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        adapter = new VideoAdapter(getContext(), videos, new VideoAdapter.VIDEOCLICK() {
            @Override
            public void onVideoClick(final VideoColumname videoColumname, final int position) {
                try {
                    // Items of view type 1 ignore taps, so they neither count toward the ad limit
                    // nor open the player. The check reads the shared videos list at the tapped
                    // position; if that throws, the error is caught and the tap continues.
                    if (videos.get(position).getViewtype() == 1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                clickedPosition = position;
                clickedVideo = videoColumname;

                // The click counter is shared through AppConfigFile. An ad is due once it exceeds
                // AppConfigFile.adClickLimit, for example the 4th click when the limit is 3. The order is Facebook,
                // then AdMob, then Appnext. The counter resets only when an ad is actually shown,
                // so if none is loaded the player opens directly and the next click tries again.
                AppConfigFile.adClickCount=AppConfigFile.adClickCount + 1;
                if (AppConfigFile.adClickCount > AppConfigFile.adClickLimit) {
                    if (facebookAd.isAdLoaded()) {
                        AppConfigFile.adClickCount=0;
                        facebookAd.show();
                    } else if (adMobInterstitial.isLoaded()) {
                        AppConfigFile.adClickCount=0;
                        adMobInterstitial.show();
                    } else if (appnextAd.isAdLoaded()) {
                        if (appnextAd != null) {
                            AppConfigFile.adClickCount=0;
                            appnextAd.showAd();
                        }
                    } else {
                        try {
                            openPlayer(VideoFragment.this, clickedVideo, clickedPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Below the limit, the tap's own arguments go straight to the player without
                    // waiting for any ad callback.
                    try {
                        openPlayer(VideoFragment.this, videoColumname, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The button shows while the user scrolls down and hides on any upward or zero
                // scroll.
                if (dy > 0) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // equalsIgnoreCase returns false for null, so the order of the checks does not
                // matter. Paging is skipped while pageToken is null or after the last page set it
                // to "0".
                if (!"0".equalsIgnoreCase(pageToken) && pageToken != null) {
                    loadNextPage();
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshVideos();
            }
        });
        // A non-empty shared list means an earlier view already loaded data, so it is shown
        // without a network call. Otherwise refreshVideos attaches the adapter once the first page
        // arrives.
        if (videos.isEmpty()) {
            refreshVideos();
        } else {
            recyclerView.setAdapter(adapter);
        }


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Facebook and Appnext ad objects when the fragment is destroyed.
        if (facebookAd != null) {
            facebookAd.destroy();
        }
        if (appnextAd != null) {
            appnextAd.destroy();
        }
    }

    /**
     * Builds a fresh request with a test device registered and starts loading into the single
     * AdMob interstitial. isLoaded in the click handler turns true only after this load completes.
     */
    public void requestAdMobAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest request = builder.build();
        adMobInterstitial.loadAd(request);
    }

    /**
     * Resets paging and clears the shared list before requesting page "1". The adapter is notified
     * right after clearing, so the grid stops showing positions that no longer exist.
     */
    public void refreshVideos() {
        pageToken = "1";
        try {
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
                Random rand = new Random();
                // nextInt(31999) yields 0 to 31998, so seed ends up between 1 and 31999. A new
                // seed is drawn on every refresh and kept for the pages that follow.
                seed = rand.nextInt(31999) + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

            swipeRefresh.setRefreshing(true);

            ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
            HashMap<String, String> param = new HashMap<>();
            param.put("category", category);
            param.put("language", AppConfigFile.selectedLanguage);
            param.put("page", String.valueOf(pageToken));
            // The seed and the request parameters go to AppUtils.decodeConfigBase64 with URL-safe,
            // unwrapped and unpadded Base64 flags, and the returned token is sent with the same
            // parameters.
            String token=AppUtils.decodeConfigBase64(seed, param, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            Call<VideoGet> call = AppUtils.requestVideoList(token, apiInterface, param);
            call.enqueue(new Callback<VideoGet>() {
                @Override
                public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                    if (response.body() != null) {
                        try {
                            VideoGet videoGet = response.body();
                            if ("true".equalsIgnoreCase(videoGet.success)) {
                                // A missing nextPageToken becomes "0", the value the scroll
                                // listener treats as the end.
                                pageToken = (videoGet.nextPageToken == null) ? "0" : videoGet.nextPageToken;
                                ArrayList<VideoColumname> itemsArrayList = new ArrayList<>();
                                itemsArrayList = videoGet.items;
                                // Items are removed through the iterator so the list can shrink
                                // while it is walked, and the removal edits videoGet.items in
                                // place. Each lookup has its own try, so an item whose check
                                // throws stays in the list.
                                Iterator<VideoColumname> iterator = itemsArrayList.iterator();
                                while (iterator.hasNext()) {
                                    try {
                                        VideoColumname next = iterator.next();
                                        if (database.isStatusViewed(next.getId())) {
                                            iterator.remove();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // If every item was filtered out, the page the server named next
                                // is requested right away, unless this was the last one ("0").
                                // That request is asynchronous, so the empty merge below still
                                // runs first.
                                if (itemsArrayList.isEmpty() && !"0".equals(pageToken)) {
                                    loadNextPage();
                                }
                                VideoListMerger.merge(itemsArrayList, videos);
                                // The adapter is attached here after every refresh, because
                                // onCreateView attaches it only when the list was already filled.
                                recyclerView.setAdapter(adapter);

                                swipeRefresh.setRefreshing(false);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                // Each failure path stops the spinner and shows emptyView: a
                                // success flag other than "true" here, and below an exception, a
                                // null body or a network failure. The retry button wired in
                                // onCreateView calls refreshVideos again.
                                swipeRefresh.setRefreshing(false);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            swipeRefresh.setRefreshing(false);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        swipeRefresh.setRefreshing(false);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<VideoGet> call, Throwable t) {
                    swipeRefresh.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                    t.printStackTrace();
                }
            });
    }

    /**
     * Requests the page named by the current pageToken, using the category, language and the seed
     * from the last refresh, then appends the filtered items to the shared list. Unlike
     * refreshVideos, it never touches the spinner or emptyView. A failed or unsuccessful response
     * changes nothing, so pageToken keeps its old value.
     */
    public void loadNextPage() {
        final ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
        HashMap<String, String> param = new HashMap<>();
        param.put("category", category);
        param.put("language", AppConfigFile.selectedLanguage);
        param.put("page", String.valueOf(pageToken));
        String token=AppUtils.decodeConfigBase64(seed, param, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Call<VideoGet> call = AppUtils.requestVideoList(token, apiInterface, param);
        call.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                 if (response.body() != null) {
                    try {
                        VideoGet videoGet = response.body();
                        if ("true".equalsIgnoreCase(videoGet.success)) {
                            pageToken = (videoGet.nextPageToken == null) ? "0" : videoGet.nextPageToken;
                            ArrayList<VideoColumname> itemsArrayList = new ArrayList<>();
                            itemsArrayList = videoGet.items;
                            Iterator<VideoColumname> iterator = itemsArrayList.iterator();
                            while (iterator.hasNext()) {
                                try {
                                    VideoColumname next = iterator.next();
                                    if (database.isStatusViewed(next.getId())) {
                                        iterator.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            VideoListMerger.merge(itemsArrayList, videos);
                            // Only a change notice is issued here; the adapter is not attached
                            // again as it is in refreshVideos.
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

    /**
     * Static and given the fragment explicitly, so ad callbacks can call it with
     * VideoFragment.this. It replaces MainActivity.videoList with the current shared list and
     * sends the tapped position with pageToken, category, language and seed, so the player gets
     * the same list and paging values this fragment used.
     */
    public static void openPlayer(VideoFragment v, VideoColumname videoColumname, int position) {
        try {
        Intent intent = new Intent(v.getContext(), PlayerActivity_Status.class);
        intent.putExtra("position", position);
        intent.putExtra("TokenNextPage", pageToken);
        intent.putExtra("category", v.category);
        intent.putExtra("language", AppConfigFile.selectedLanguage);
        intent.putExtra("seed", v.seed);
        MainActivity.videoList.clear();
        MainActivity.videoList.addAll(videos);
        v.startActivity(intent);
    } catch (Exception e) {
        e.printStackTrace();
    }
    }
}
