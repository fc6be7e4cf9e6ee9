/*
 * Base for the category grid tabs: a subclass supplies its category name and a static list, and
 * this class wires the grid, pull-to-refresh, retry and scroll-to-top buttons to two flows.
 * refreshVideos resets the category's entry in pageTokens, draws a new seed and calls
 * loadPage(true); the EndlessScrollListener calls loadPage(false) while the token still names a
 * page. Each reply updates pageTokens, drops ids VideoDatabase marks viewed and merges the rest
 * into the shared list. A click goes through the interstitial waterfall or straight to openPlayer,
 * which hands list, token and seed to PlayerActivity_Status.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.mirato.editor.AppConfigFile;
import com.mirato.editor.MainActivity;
import com.mirato.editor.PlayerActivity_Status;
import com.mirato.editor.R;
import com.mirato.editor.adapter.VideoAdapter;
import com.mirato.editor.adapter.VideoColumname;
import com.mirato.editor.adapter.VideoGet;
import com.mirato.editor.retrofit.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The category grid of the tabs that differ only in their category and their static list: loads
 * the category in the chosen language, drops viewed videos, pages on scroll, refreshes on pull,
 * shows the "no video" view on failure, and opens the player, after the click limit through an
 * interstitial.
 */
public abstract class CategoryVideoFragment extends Fragment {

    /** Paging token of each category: "1" on refresh, then the server's, "0" after the last page. */
    public static final HashMap<String, String> pageTokens = new HashMap<>();

    /**
     * Sent as the request's "category" value and used as this tab's key in pageTokens.
     */
    public final String category;
    /**
     * The subclass's static list, so it outlives the view and the fragment; the adapter, loadPage
     * and openPlayer all work on this same object.
     */
    public final ArrayList<VideoColumname> videos;
    /**
     * Stays 123 until the first refresh, which replaces it with a number from 1 to 31999.
     */
    public int seed = 123;

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public LinearLayout noVideoView;
    public Button topMoveButton;
    /**
     * Read in loadPage to drop the ids already marked viewed.
     */
    public VideoDatabase seenVideos;
    public VideoColumname selectedVideo;
    /**
     * Kept because openPlayer may run later, from an ad-close callback, and reads the position
     * then.
     */
    public int selectedPosition;

    public InterstitialAd facebookInterstitial;
    public InterstitialAdListener facebookAdListener;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public Interstitial appnextInterstitial;

    protected CategoryVideoFragment(String category, ArrayList<VideoColumname> videos) {
        this.category = category;
        this.videos = videos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        seenVideos = new VideoDatabase(getContext());
        // Set up before the adapter exists, since the click handler reads all three interstitial
        // fields.
        setUpInterstitials();

        recyclerView = rootView.findViewById(R.id.recyclerview);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        noVideoView = rootView.findViewById(R.id.novideo);
        topMoveButton = rootView.findViewById(R.id.top_move);
        TextView retryButton = rootView.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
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
        // Hidden until a refresh fails.
        noVideoView.setVisibility(View.GONE);

        // Four columns when the checkTablet flag is set, two otherwise.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getResources().getBoolean(R.bool.checkTablet) ? 4 : 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Video cells take one span and every other row two: full width on a phone, half
                // width in a tablet's four columns. The adapter field is assigned below, before
                // the list is laid out with an adapter.
                return adapter.getItemViewType(position) == 0 ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(getContext(), videos, new VideoAdapter.VIDEOCLICK() {
            @Override
            public void onVideoClick(VideoColumname video, int position) {
                // Rows of view type 1 ignore the click.
                if (videos.get(position).getViewtype() == 1) {
                    return;
                }
                selectedVideo = video;
                selectedPosition = position;
                // The counter is static, so clicks in every tab count toward the same limit.
                AppConfigFile.adClickCount++;
                // With the limit at 3, the first three clicks open the player; the fourth makes
                // the count 4 and tries an ad. A shown ad resets the count and the player opens
                // from its close callback; if none is loaded, the count stays above the limit and
                // the next click tries again.
                if (AppConfigFile.adClickCount > AppConfigFile.adClickLimit) {
                    if (facebookInterstitial.isAdLoaded()) {
                        AppConfigFile.adClickCount = 0;
                        facebookInterstitial.show();
                        return;
                    } else if (adMobInterstitial.isLoaded()) {
                        AppConfigFile.adClickCount = 0;
                        adMobInterstitial.show();
                        return;
                    } else if (appnextInterstitial.isAdLoaded()) {
                        AppConfigFile.adClickCount = 0;
                        appnextInterstitial.showAd();
                        return;
                    }
                }
                openPlayer();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Shown while scrolling down, hidden on any upward scroll and when dy is 0.
                topMoveButton.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
            }
        });
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                String pageToken = pageTokens.get(category);
                // "0" marks the last page, so no request goes out; the scroll listener still
                // counts this as loading and waits until the list grows, which next happens after
                // a refresh.
                if (pageToken != null && !"0".equals(pageToken)) {
                    loadPage(false);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshVideos();
            }
        });
        // The static list survives view re-creation, so a filled list is shown again without a
        // fetch; on the refresh path the adapter is attached by the first successful reply.
        if (videos.isEmpty()) {
            refreshVideos();
        } else {
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    /** Facebook first; AdMob when Facebook fails; Appnext when AdMob fails. Each close opens the player. */
    private void setUpInterstitials() {
        // All fields are assigned before the single load call at the end, so no callback in the
        // chain can find one of them still null.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(getContext());
        adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                loadAdMobInterstitial();
                openPlayer();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // An AdMob failure moves the waterfall on to Appnext.
                appnextInterstitial.loadAd();
            }
        });
        facebookInterstitial = new InterstitialAd(getContext(), "YOUR_PLACEMENT_ID");
        facebookAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads with the same listener so the next show is ready and still reopens the
                // player.
                facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookAdListener).build());
                openPlayer();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A Facebook load error passes the turn to AdMob.
                loadAdMobInterstitial();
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
        // Back does not close the Appnext ad; closing it reaches the callback below.
        config.setBackButtonCanClose(false);
        appnextInterstitial = new Interstitial(getContext(), "", config);
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                appnextInterstitial.loadAd();
                openPlayer();
            }
        });
        // Starts the chain: only Facebook loads at set-up; AdMob and Appnext load only after the
        // one before them fails, or after their own ad closes.
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(facebookAdListener).build());
    }

    /**
     * Called from the Facebook error callback and after each AdMob close.
     */
    public void loadAdMobInterstitial() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        adMobInterstitial.loadAd(builder.build());
    }

    /** Hands the player a copy of this tab's list with what it needs to fetch the pages after it. */
    public void openPlayer() {
        Intent intent = new Intent(getContext(), PlayerActivity_Status.class);
        intent.putExtra("position", selectedPosition);
        // The current token lets the player fetch the page after the last one this grid loaded; it
        // is "0" after the last page.
        intent.putExtra("TokenNextPage", pageTokens.get(category));
        intent.putExtra("category", category);
        intent.putExtra("language", AppConfigFile.selectedLanguage);
        // The seed used for this list's requests goes along with the token.
        intent.putExtra("seed", seed);
        // MainActivity.videoList is a static list also filled by the favourites screen; it is
        // refilled from this tab's list right before the start, so the player sees the current
        // items.
        MainActivity.videoList.clear();
        MainActivity.videoList.addAll(videos);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad objects exist only once onCreateView has run, hence the null checks.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (appnextInterstitial != null) {
            appnextInterstitial.destroy();
        }
    }

    /** Starts over from page 1 with a new seed and an empty list. */
    public void refreshVideos() {
        // The map is shared per category, so any other instance of the same tab also restarts from
        // page 1.
        pageTokens.put(category, "1");
        // Emptying the list shrinks the adapter count, which makes the scroll listener start its
        // paging over.
        if (!videos.isEmpty()) {
            videos.clear();
            // Notified only when something was removed; on the first load the list is already
            // empty.
            adapter.notifyDataSetChanged();
        }
        // nextInt(31999) gives 0 to 31998, so the seed runs from 1 to 31999.
        seed = new Random().nextInt(31999) + 1;
        // Turned off again by the reply or by showFailure.
        swipeRefresh.setRefreshing(true);
        loadPage(true);
    }

    /**
     * Fetches the page in this category's token and appends its unseen videos. A refresh that finds
     * the page all seen goes on to the next one; a failed refresh shows the "no video" view.
     */
    public void loadPage(final boolean refresh) {
        ApiInterface apiService = RetrofitClient.getRetrofit().create(ApiInterface.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("language", AppConfigFile.selectedLanguage);
        // The token is read at call time; refreshVideos puts "1" there before calling.
        params.put("page", pageTokens.get(category));
        // The request path comes from AppUtils with the seed and these parameters; the flags match
        // the URL-safe, unpadded, unwrapped Base64 form of AppConfigFile's paths.
        String path = AppUtils.decodeConfigBase64(seed, params, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Call<VideoGet> call = AppUtils.requestVideoList(path, apiService, params);
        call.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                VideoGet videoResponse = response.body();
                // A missing body, or a success field other than "true" in any letter case, counts
                // as a failure.
                if (videoResponse == null || !"true".equalsIgnoreCase(videoResponse.success)) {
                    showFailure(refresh);
                    return;
                }
                // A missing next token stores "0", which stops further paging for the category
                // until a refresh.
                pageTokens.put(category, videoResponse.nextPageToken == null ? "0" : videoResponse.nextPageToken);
                ArrayList<VideoColumname> items = videoResponse.items;
                // The Iterator allows removal while looping; viewed ids are dropped before the
                // merge.
                for (Iterator<VideoColumname> iterator = items.iterator(); iterator.hasNext(); ) {
                    if (seenVideos.isStatusViewed(iterator.next().getId())) {
                        iterator.remove();
                    }
                }
                // The merge leaves items as it was, so the test below sees the page after the
                // viewed filter, not after id de-duplication.
                VideoListMerger.merge(items, videos);
                if (refresh) {
                    // On the refresh path the adapter is attached here, once the list holds the
                    // page.
                    recyclerView.setAdapter(adapter);
                    swipeRefresh.setRefreshing(false);
                    noVideoView.setVisibility(View.GONE);
                    // A refresh page that was all viewed goes on to the next page once; that call
                    // runs with refresh false, so it neither chains again nor shows the "no video"
                    // view on failure.
                    if (items.isEmpty() && videoResponse.nextPageToken != null) {
                        loadPage(false);
                    }
                } else {
                    // A full rebind, since the merge may have skipped some of the page's items.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<VideoGet> call, Throwable t) {
                // A network error is handled like a bad reply.
                showFailure(refresh);
            }
        });
    }

    /**
     * Only a refresh shows an error; a failed page fetch leaves the list and the token as they
     * were.
     */
    private void showFailure(boolean refresh) {
        if (refresh) {
            swipeRefresh.setRefreshing(false);
            noVideoView.setVisibility(View.VISIBLE);
        }
    }
}
