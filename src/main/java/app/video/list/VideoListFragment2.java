/*
 * Shows a grid of videos fetched page by page from the server, and opens the player on a tap,
 * sometimes showing an interstitial ad first. onCreateView builds three interstitials whose load
 * failures chain Facebook to AdMob to Appnext; it then wires the grid, the scroll listeners and
 * the pull-to-refresh, and starts the first fetch. loadVideos resets paging and fetches the first
 * page, while loadMoreVideos appends the page named by the static pageToken. Both drop videos that
 * the local history marks as viewed before merging the rest into the static videos list that the
 * adapter shows. An ad's close callback opens the player with the video and position stored at tap
 * time.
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
import com.facebook.ads.InterstitialAdListener;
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

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment2 extends Fragment {
    public VideoDatabase videoHistory;
    public VideoAdapter videoAdapter;
    /**
     * Static, so the loaded list outlives this fragment's view, and onCreateView reuses it instead
     * of fetching again; startPlayer copies it into MainActivity.videoList.
     */
    public static ArrayList<VideoColumname> videos = new ArrayList<>();
    public GridLayoutManager layoutManager;
    /**
     * Paging cursor shared by every instance: loadVideos sets it to "1", each successful response
     * replaces it with the server's next token, or with "0" when none is given, and "0" stops
     * further paging.
     */
    public static String pageToken;
    
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;

    public String category;
    public Button topButton;
    /**
     * Set on each playable tap so that an ad's close callback, which receives no arguments, can
     * still open the player on the tapped video.
     */
    public VideoColumname videoClicked;
    public int clickedPosition;

    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public com.facebook.ads.InterstitialAdListener facebookListener;
    public Interstitial appnextInterstitial;


    public LinearLayout emptyView;
    
    /**
     * Random value sent with every list request and handed to the player; it keeps 123 until the
     * first loadVideos call, which replaces it with a number from 1 to 31999.
     */
    public int seed=123;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes the paging state (token, category, language, seed) and the tapped position to the
     * player, and replaces MainActivity.videoList with the current list. Exceptions are only
     * printed, so a failed launch leaves the user on the grid.
     */
    public static void startPlayer(VideoListFragment2 videoListFragment, VideoColumname videoClicked, int position) {
        try {
            Intent intent = new Intent(videoListFragment.getContext(), PlayerActivity_Status.class);
            intent.putExtra("position", position);
            intent.putExtra("TokenNextPage", pageToken);
            intent.putExtra("category", videoListFragment.category);
            intent.putExtra("language", AppConfigFile.selectedLanguage);
                 intent.putExtra("seed",videoListFragment.seed);
            MainActivity.videoList.clear();
            MainActivity.videoList.addAll(videos);
            videoListFragment.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_video, viewGroup, false);
        videoHistory = new VideoDatabase(getContext());
        // Fixed category sent with every list request and passed on to the player.
        category = "Friendship";

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(Objects.requireNonNull(getContext()));
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        // AdMob is not loaded here; it is loaded only after the Facebook ad fails or after its own
        // ad closes.
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

                // Last step of the load fallback: a failed AdMob load hands over to Appnext.
                appnextInterstitial.loadAd();

            }

            @Override
            public void onAdClicked() {
            }

            // Loads the next AdMob ad before opening the player, so a later tap over the limit can
            // find one ready.
            @Override
            public void onAdClosed() {
                try {
                    loadAdmobAd();
                    startPlayer(VideoListFragment2.this, videoClicked, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {
            }


        });


        // First ad in the chain; it is the only interstitial loaded when the view is created.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");

        facebookListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "facebook Interstitial ad dismissed.");
                try {
                    // Reuses the same listener so that later load failures also fall back to
                    // AdMob.
                    facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookListener).build());
                    startPlayer(VideoListFragment2.this, videoClicked, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("TAG", "facebook Interstitial ad failed to load: " + adError.getErrorMessage());

                // A Facebook load failure starts an AdMob load; the chain goes on to Appnext if
                // that one fails too.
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
        interstitialConfig.backButtonCanClose = false;
        // Setting backButtonCanClose to false means the back key does not close this ad.
        appnextInterstitial = new Interstitial(getContext(), "", interstitialConfig);
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                try {
                    appnextInterstitial.loadAd();
                    startPlayer(VideoListFragment2.this, videoClicked, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // Starts the chain; any exception from the SDK is printed so that building the view
            // goes on.
            facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }


        recyclerView = inflate.findViewById(R.id.recyclerview);

        swipeRefresh = inflate.findViewById(R.id.swipeRefreshLayout);

        emptyView = inflate.findViewById(R.id.novideo);
        topButton = inflate.findViewById(R.id.top_move);



        TextView btnRetry = inflate.findViewById(R.id.btn_retry);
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



        // Tablets get four columns and phones two, which sets how many cards share a row under the
        // span lookup below.
        if (getResources().getBoolean(R.bool.checkTablet)) {
            layoutManager = new GridLayoutManager(getContext(), 4);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }


        // View type 0 takes one column, types 1 and 2 take two
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType;
                try {
                    viewType = videoAdapter.getItemViewType(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    viewType = -1;
                }

                // Type 0 fills one column; types 1 and 2 fill two, which is the whole row on a
                // phone and half of it on a tablet.
                if (viewType != 0) {
                    if (viewType != 1 && viewType != 2) {
                        return -1;
                    }
                      return 2;
                } else {
                    return 1;
                }

            }
        });

        recyclerView.setLayoutManager(layoutManager);

        videoAdapter = new VideoAdapter(getContext(), videos, new VideoAdapter.VIDEOCLICK() {

                @Override
                public void onVideoClick(VideoColumname videoColumname, int position) {
                   
                    try {
                        // Items of view type 1 don't open the player; a lookup failure is only
                        // printed and the tap goes on.
                        if (videos.get(position).getViewtype() == 1) {

                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stored before any ad shows, because the ad close callbacks read these fields
                    // instead of the arguments.
                    clickedPosition = position;
                    videoClicked = videoColumname;

                    // Every few clicks, show the first loaded interstitial before playing
                    if (++AppConfigFile.adClickCount > AppConfigFile.adClickLimit) {
                        // The counter goes up on every playable tap: with a limit of 3, taps 1 to
                        // 3 play at once and tap 4 shows the first ad that is loaded, checked in
                        // the order Facebook, AdMob, Appnext, and resets the counter to 0. If no
                        // ad is loaded, the video plays and the counter is not reset, so the next
                        // tap tries again.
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
                            }
                        } else {
                            try {
                                startPlayer(VideoListFragment2.this, videoClicked, clickedPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            startPlayer(VideoListFragment2.this, videoColumname, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            
        });

   recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

@Override
public void onScrolled(RecyclerView recyclerView, int dx, int dy){
 // Scrolling down shows the back-to-top button; scrolling up, or a dy of zero, hides it.
 if (dy>0)
   topButton.setVisibility(View.VISIBLE);
else
    topButton.setVisibility(View.GONE);

		}
});    
        
        EndlessScrollListener endless = new EndlessScrollListener(layoutManager) {
            
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // The literal is compared first, so a null token doesn't throw; null and "0" both
                // mean no page is left to fetch.
                if (!"0".equalsIgnoreCase(pageToken) &&pageToken!=null) {
                    
                    loadMoreVideos();
                }

            }
        };
        
        recyclerView.addOnScrollListener(endless);

        
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos();
            }
        });

        // A list that is still filled from an earlier view is shown as it is; only an empty one
        // triggers a fetch.
        if (videos.isEmpty()) {
            loadVideos();

        } else {
            recyclerView.setAdapter(videoAdapter);
        }

        return inflate;
    }

    /**
     * Frees the Facebook and Appnext interstitials together with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (appnextInterstitial != null) {
            appnextInterstitial.destroy();
        }
    }


    // Requests a new AdMob interstitial with the test device registered
    public void loadAdmobAd() {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest request = requestBuilder.build();
        adMobInterstitial.loadAd(request);

    }

    /**
     * Used for the first load, pull-to-refresh and the retry button: it restarts paging at "1",
     * empties the list and draws a new seed, so each reload asks the server with a different seed
     * value.
     */
    public void loadVideos() {
        pageToken = "1";
        try {

            // The adapter is told at once, so the grid drops the old cards before the new response
            // arrives.
            if (!videos.isEmpty()) {
                videos.clear();

                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
                    Random random = new Random();
                   seed = random.nextInt(31999) + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }


        // The spinner shows for the whole request; each response branch, including failures, turns
        // it off.
        swipeRefresh.setRefreshing(true);

        ApiInterface apiService = RetrofitClient.getRetrofit().create(ApiInterface.class);

        String strCategory = category;
        String strLanguage = AppConfigFile.selectedLanguage;
        String strPageToken = String.valueOf(pageToken);


         
        
        HashMap<String, String> params = new HashMap<>();
        params.put("category", strCategory);
        params.put("language", strLanguage);
        params.put("page", strPageToken);

        // The same seed, params and flags are used in loadMoreVideos, so both requests are built
        // the same way; the result is passed on to requestVideoList as its first argument.
        String encoded = AppUtils.decodeConfigBase64(seed, params, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Call<VideoGet> call = AppUtils.requestVideoList(encoded, apiService, params);
        call.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {

                if (response.body() != null) {
                    try {
                        
                        VideoGet videoGet = response.body();
                        if ("true".equalsIgnoreCase(videoGet.success)) {
                            
                            // Reading the token before filtering lets the all-viewed case below
                            // request the next page straight away.
                            pageToken = (videoGet.nextPageToken == null) ? "0" : videoGet.nextPageToken;
                            
                             

                            ArrayList<VideoColumname> items = new ArrayList<>();
                            items = videoGet.items;

                
                            // Removal goes through the iterator so the list can shrink during the
                            // walk without a ConcurrentModificationException. For example, 10
                            // returned videos of which 3 are in the history leave 7 to merge; if
                            // the history check throws, that video is kept.
                            Iterator<VideoColumname> iterator = items.iterator();
                            while (iterator.hasNext()) {

                                try {
                                    if (videoHistory.isStatusViewed(iterator.next().getId())) {
                                        iterator.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            if (items.isEmpty() && !"0".equals(pageToken)) {

                                // When every item on the page was already viewed, the page the
                                // server named next is fetched, so a refresh still brings new
                                // videos, unless this was the last page ("0").
                                loadMoreVideos();

                            }


                            // Merges the new items into the shared list; setting the adapter
                            // afterwards makes the grid show the new contents.
                            VideoListMerger.merge(items, videos);

                            recyclerView.setAdapter(videoAdapter);
                            swipeRefresh.setRefreshing(false);
                            emptyView.setVisibility(View.GONE);

                        } else {

                            // A response whose success field isn't "true" is treated like a failed
                            // request and shows the empty view with its retry button.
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
            public void onFailure(Call<VideoGet> call, Throwable th) {

                // A network or parse failure leaves the list cleared and shows the empty view,
                // from which retry calls loadVideos again.
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);

                th.printStackTrace();

            }
        });

    }

    /**
     * Called by the endless scroll listener and by loadVideos when a page held only viewed videos.
     * It uses the current pageToken and seed, shows no spinner and appends rather than clears.
     */
    public void loadMoreVideos() {
        ApiInterface apiService = RetrofitClient.getRetrofit().create(ApiInterface.class);

        String strCategory = category;
        String strLanguage = AppConfigFile.selectedLanguage;
        String strPageToken = String.valueOf(pageToken);


         
        HashMap<String, String> params = new HashMap<>();
        params.put("category", strCategory);
        params.put("language", strLanguage);
        params.put("page", strPageToken);

        // Because the seed is not redrawn here, every page after the first is requested with the
        // seed chosen by the last loadVideos.
        String encoded = AppUtils.decodeConfigBase64(seed, params, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Call<VideoGet> call = AppUtils.requestVideoList(encoded, apiService, params);

        call.enqueue(new Callback<VideoGet>() {

            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {

                if (response.body() != null) {
                    try {
                        
                        VideoGet videoGet = response.body();
                        if ("true".equalsIgnoreCase(videoGet.success)) {

                            // A missing next token becomes "0", which stops the endless listener
                            // from asking for more.
                            pageToken = (videoGet.nextPageToken == null) ? "0" : videoGet.nextPageToken;
                           

                            ArrayList<VideoColumname> items = new ArrayList<>();
                            items = videoGet.items;

                      
                            // Same history filter as in loadVideos; here a page that is left empty
                            // does not trigger another fetch.
                            Iterator<VideoColumname> iterator = items.iterator();
                            while (iterator.hasNext()) {
                                try {
                               
                                    if (videoHistory.isStatusViewed(iterator.next().getId())) {
                                        iterator.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            VideoListMerger.merge(items, videos);
                            // Only the adapter is notified here, since it was already set by
                            // loadVideos or onCreateView.
                            videoAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored: the list keeps what it had and pageToken is unchanged, so a
            // later scroll asks for the same page again.
            @Override
            public void onFailure(Call<VideoGet> call, Throwable th) {

            }
        });

    }

}
