/*
 * Shows a grid of videos for one fixed category and opens a player activity when a video is
 * tapped. The videos come page by page from a server through Retrofit, and items the user has
 * already viewed are filtered out. refreshVideos resets the static list and page token, picks a
 * new random seed and requests page "1". loadMoreVideos, which the endless scroll listener
 * triggers, requests the page named by nextPageToken and merges the results into the same list.
 * videoList and nextPageToken are static, so a recreated view reuses a non-empty list instead of
 * fetching again. After enough taps, the first loaded interstitial among Facebook, AdMob and
 * Appnext is shown, and the player opens when that ad closes.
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

import com.google.android.gms.ads.AdRequest;
import app.EndlessScrollListener;
import app.VideoListMerger;

import app.database.VideoDatabase;
import app.network.RetrofitClient;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VideoListFragment6 extends Fragment
{
    /**
     * Checked once for each fetched item id; items it reports as viewed are removed before
     * merging.
     */
    public VideoDatabase seenVideoStore;
    /**
     * Sent with every page request and passed to the player. refreshVideos replaces it with a
     * random value, so all pages of one refresh share one seed.
     */
    public int seed = 123;
    /**
     * Static, so it outlives fragment instances. The adapter is built on this same list object, so
     * clearing or merging into it changes what the grid shows after a notify or setAdapter call.
     */
    public static ArrayList<VideoColumname> videoList = new ArrayList<>();
    /**
     * After a refresh this holds "1". After each successful response it holds the server's token,
     * or "0" when the server sent none, and "0" stops further page loads.
     */
    public static String nextPageToken;
    public VideoAdapter adapter;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public LinearLayout noVideoLayout;
    public Button topMoveButton;
    /**
     * Stored at tap time, together with clickedVideo, so the ad-close callbacks can open the
     * player for the video that was tapped.
     */
    public int clickedPosition;
    public VideoColumname clickedVideo;
    public String category;
    public SwipeRefreshLayout swipeRefresh;
    //////////Ads ///////////
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public InterstitialAdListener facebookAdListener;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public com.appnext.ads.interstitial.Interstitial appnextInterstitial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);

        seenVideoStore = new VideoDatabase(getContext());

        // Fixed category for this fragment; it is sent as the category parameter of each request
        // and passed to the player.
        category = "Love";

        // requireNonNull throws if the fragment has no context, that is, if it is not attached.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(Objects.requireNonNull(getContext()));
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                try {
                    // The next AdMob ad is requested before the player opens, so one may be ready
                    // the next time the tap limit is passed.
                    loadInterstitialRequest();
                    openPlayer(VideoListFragment6.this, clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
                // When AdMob fails to load, an Appnext ad is loaded next. Together with onError
                // below, this forms a chain: Facebook error, then AdMob load, then Appnext load.
                appnextInterstitial.loadAd();
            }
        });

        facebookInterstitial = new com.facebook.ads.InterstitialAd(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "facebook Interstitial ad dismissed.");
                try {
                    // The load config carries the listener, so each reload passes
                    // facebookAdListener again to keep receiving these callbacks.
                    facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookAdListener).build());
                    openPlayer(VideoListFragment6.this, clickedVideo, clickedPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("TAG", "facebook Interstitial ad " +
                        "failed to load: " + error.getErrorMessage());
                // AdMob is requested only here and after an AdMob ad closes, never at startup.
                loadInterstitialRequest();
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

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        };

        InterstitialConfig interstitialConfig = new InterstitialConfig();
        // The back button cannot close this ad, so the user leaves it through the close callback,
        // which then opens the player.
        interstitialConfig.backButtonCanClose = false;
        appnextInterstitial = new com.appnext.ads.interstitial.Interstitial(getContext(), "", interstitialConfig);
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {

                try {
                    // The ad is reloaded before the player opens, as with the other two networks.
                    appnextInterstitial.loadAd();
                    openPlayer(VideoListFragment6.this, clickedVideo, clickedPosition);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        try {
            // Only the Facebook ad is loaded at startup; the other networks load through the
            // failure chain.
            facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookAdListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }


        recyclerView =  rootView.findViewById(R.id.recyclerview);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        noVideoLayout = rootView.findViewById(R.id.novideo);
        topMoveButton = rootView.findViewById(R.id.top_move);

        TextView btnTryAgain = rootView.findViewById(R.id.btn_retry);

        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The retry button on the no-video layout runs the same full reload as a swipe
                // refresh.
                refreshVideos();
            }
        });

        topMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                recyclerView.smoothScrollToPosition(0);

            }
        });

        // Stays hidden until a request fails or the server does not report success.
        noVideoLayout.setVisibility(View.GONE);


        // The grid has four columns on tablets and two otherwise.
        if(getResources().getBoolean(R.bool.checkTablet)) {
            layoutManager = new GridLayoutManager(getContext(), 4);
        }else {
            layoutManager = new GridLayoutManager(getContext(),2);
        }

        // View type 0 takes one column, and types 1 and 2 take two. On a phone, a type 1 item
        // fills the whole row; on a four-column tablet grid it fills half a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                try
                {
                    switch (adapter.getItemViewType(position))
                    {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        case 2:
                            return 2;
                        default:
                            return -1;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                return -1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);



        // The adapter wraps the static list itself rather than a copy, so later merges show up
        // once the adapter is notified.
        adapter = new VideoAdapter(getContext(), videoList, new VideoAdapter.VIDEOCLICK() {
            @Override
            public void onVideoClick(VideoColumname itemList, int position) {


                try {
                    // Taps on items of view type 1 are ignored. If reading the type throws, the
                    // error is logged and the tap goes ahead.
                    if (videoList.get(position).getViewtype() == 1)
                        return;
                }catch (Exception e){
                    e.printStackTrace();
                }

                clickedPosition= position;
                clickedVideo = itemList;
                // Once enough videos were opened, show an interstitial first; the player opens when it closes
                AppConfigFile.adClickCount++;
                // The counter is a static field of AppConfigFile, so it persists across fragment
                // instances. Example with a limit of 3: taps 1 to 3 open the player directly, and
                // tap 4 makes the count 4, so an ad is shown if one is loaded. The count resets
                // only when an ad is shown, so while no ad is ready each further tap opens the
                // player directly.
                if(AppConfigFile.adClickCount > AppConfigFile.adClickLimit){

                    // Networks are tried in a fixed order: Facebook, then AdMob, then Appnext.
                    if (facebookInterstitial.isAdLoaded())
                    {
                        AppConfigFile.adClickCount= 0;
                        facebookInterstitial.show();
                    }
                    else if (adMobInterstitial.isLoaded())
                    {
                        AppConfigFile.adClickCount= 0;
                        adMobInterstitial.show();
                    }
                    else if (appnextInterstitial.isAdLoaded())
                    {
                        if (appnextInterstitial != null) {
                            AppConfigFile.adClickCount= 0;
                            appnextInterstitial.showAd();
                        }
                    }else {
                        try {
                            openPlayer(VideoListFragment6.this, clickedVideo, clickedPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {

                    try {
                        // Below the limit the player opens at once, using the tap's own arguments.
                        openPlayer(VideoListFragment6.this, itemList, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // The button shows while scrolling down (dy > 0) and hides on any other scroll
                // event, including scrolling up.
                topMoveButton.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
            }

        });


        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // More pages load only while the token is neither null nor "0".
                if (!"0".equalsIgnoreCase(nextPageToken) && nextPageToken != null) {
                    loadMoreVideos();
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


        // If the static list still holds items from an earlier instance, no fetch happens and the
        // adapter is simply attached.
        if (videoList.isEmpty()) {
            refreshVideos();
        }
        else {
            recyclerView.setAdapter(adapter);
        }


        return rootView;
    }




    /**
     * Static and given the fragment explicitly, so the ad callbacks can call it. The player
     * receives the position, page token, category, language and seed, which lets it keep paging
     * from the same point.
     */
    public static void openPlayer(VideoListFragment6 videoListFragment, VideoColumname item, int position){

        try {
            Intent intent = new Intent(videoListFragment.getContext(), PlayerActivity_Status.class);

            intent.putExtra("position", position);
            intent.putExtra("TokenNextPage", nextPageToken);
            intent.putExtra("category", videoListFragment.category);
            intent.putExtra("language", AppConfigFile.selectedLanguage);
            intent.putExtra("seed", videoListFragment.seed);

            // MainActivity.videoList is cleared and refilled before the activity starts, so the
            // player sees exactly the current grid, with no duplicates from an earlier open.
            MainActivity.videoList.clear();
            MainActivity.videoList.addAll(videoList);

            videoListFragment.startActivity(intent);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The Facebook and Appnext ads are released here when the fragment is destroyed.
        if(facebookInterstitial != null){

           facebookInterstitial.destroy();
        }

        if(appnextInterstitial != null){
            appnextInterstitial.destroy();
        }
    }

    /**
     * Builds an AdMob request with a test device registered and starts loading; the result arrives
     * in adMobInterstitial's listener.
     */
    public void loadInterstitialRequest() {

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = builder.build();
        adMobInterstitial.loadAd(adRequest);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void refreshVideos()
    {
        // A refresh always restarts paging at page "1".
        nextPageToken = "1";

        try {
            // The list is cleared in place and the adapter notified, so the grid empties before
            // the new page arrives.
            if(!videoList.isEmpty()) {
                videoList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Random random = new Random();
            // nextInt(31999) returns 0 to 31998; adding 1 gives a seed from 1 to 31999.
            seed = random.nextInt(32000 - 1) + 1;

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The spinner stays on until the response or failure callback turns it off.
        swipeRefresh.setRefreshing(true);

        Retrofit retrofit = RetrofitClient.getRetrofit();
        ApiInterface retrofitInterface = retrofit.create(ApiInterface.class);


        //creating hashmap
        Map<String, String> laMap = new HashMap<>();

        laMap.put("category", category);
        laMap.put("language", AppConfigFile.selectedLanguage);
        laMap.put("page", String.valueOf(nextPageToken));

        // The request path comes from AppUtils, given the seed, the parameter map, the key name
        // "seed" and Base64 flags for URL-safe output without line wraps or padding.
        // loadMoreVideos makes the same call.
        String endUrl = AppUtils.decodeConfigBase64(seed, laMap, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        Call<VideoGet> responseCall = AppUtils.requestVideoList(endUrl, retrofitInterface, laMap);
        responseCall.enqueue(new Callback<VideoGet>() {

            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {

                if (response.body() != null) {

                    try {
                        VideoGet myTutorials = response.body();

                        // Success means the string "true", in any letter case; any other value
                        // shows the no-video layout.
                        if ("true".equalsIgnoreCase(myTutorials.success)) {

                            nextPageToken = myTutorials.nextPageToken;

                            // A missing token becomes "0", which stops the scroll listener from
                            // requesting more pages.
                            if (nextPageToken == null) {
                                nextPageToken = "0";
                            }


                            ArrayList<VideoColumname> temp = new ArrayList<>();
                            // temp becomes the response's own list, so the filter below removes
                            // items from myTutorials.items directly. Iterator.remove needs that
                            // list to be modifiable.
                            temp = myTutorials.items;


                            //Here we will remove already viewed stories
                            Iterator<VideoColumname> itemIterator = temp.iterator();
                            while (itemIterator.hasNext()) {
                                VideoColumname item = itemIterator.next();
                                try {
                                    // If the lookup for one item throws, that item is kept.
                                    boolean storyViewed = seenVideoStore.isStatusViewed(item.getId());
                                    if (storyViewed) {
                                        itemIterator.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            // When every item on the page was already viewed, the page the server
                            // named next is fetched, unless this was the last one ("0").
                            if (temp.isEmpty() && !"0".equals(nextPageToken)) {
                                // This request runs asynchronously, and its results are merged
                                // later. Example: every item on page 1 was already seen and the
                                // server named page "2", so page 2 is requested, while the empty
                                // page 1 still goes through the merge below.
                                loadMoreVideos();
                            }


                            VideoListMerger.merge(temp, videoList);

                            // On each successful refresh the adapter is attached again rather than
                            // notified.
                            recyclerView.setAdapter(adapter);

                            swipeRefresh.setRefreshing(false);


                            noVideoLayout.setVisibility(View.GONE);


                        } else {

                            swipeRefresh.setRefreshing(false);


                            noVideoLayout.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception e) {
                        // Any exception while handling the body, such as a null item list, ends
                        // the refresh as a failure: the spinner stops and the no-video layout
                        // shows.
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


                // A network failure ends the refresh the same way as an unsuccessful response.
                swipeRefresh.setRefreshing(false);


                noVideoLayout.setVisibility(View.VISIBLE);

                t.printStackTrace();

            }
        });
    }

    /**
     * Uses the current nextPageToken and seed unchanged, so every page of one refresh shares a
     * seed. It never touches the spinner or the no-video layout. Failures and unsuccessful
     * responses are ignored, and nextPageToken keeps its previous value.
     */
    public void loadMoreVideos()
    {

        Retrofit retrofit = RetrofitClient.getRetrofit();
        ApiInterface retrofitInterface = retrofit.create(ApiInterface.class);


        //creating hashmap
        Map<String, String> laMap = new HashMap<>();

        laMap.put("category", category);
        laMap.put("language", AppConfigFile.selectedLanguage);
        laMap.put("page", String.valueOf(nextPageToken));

        String endUrl = AppUtils.decodeConfigBase64(seed, laMap, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        Call<VideoGet> responseCall = AppUtils.requestVideoList(endUrl, retrofitInterface, laMap);
        responseCall.enqueue(new Callback<VideoGet>() {

            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {

                // A null body or a non-success response changes nothing.
                if (response.body() != null) {

                    try {
                        VideoGet myTutorials = response.body();

                        if ("true".equalsIgnoreCase(myTutorials.success)) {

                            nextPageToken = myTutorials.nextPageToken;

                            if (nextPageToken == null) {
                                nextPageToken = "0";
                            }


                            ArrayList<VideoColumname> temp = new ArrayList<>();
                            temp = myTutorials.items;


                            //Here we will remove already viewed stories
                            Iterator<VideoColumname> itemIterator = temp.iterator();
                            while (itemIterator.hasNext()) {
                                VideoColumname item = itemIterator.next();
                                try {
                                    boolean storyViewed = seenVideoStore.isStatusViewed(item.getId());
                                    if (storyViewed) {
                                        itemIterator.remove();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            // Unlike refreshVideos, a page whose items were all already viewed
                            // does not trigger another fetch here.
                            VideoListMerger.merge(temp, videoList);


                            // The whole grid is redrawn, because the merge can change any position
                            // in the shared list.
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
