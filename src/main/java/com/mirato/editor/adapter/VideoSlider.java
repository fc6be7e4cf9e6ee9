/*
 * Binds a RecyclerView to a VideoAdapter_Slider_Funny and a ViewPagerLayoutManager and takes the
 * manager's page events, so that selecting and releasing pages drives the static Jzvd player. The
 * videos list is handed to the adapter once; loadNextPage later appends to it, after dropping rows
 * this mode has already recorded as viewed, and then tells the adapter which range was inserted.
 * pageToken moves forward with each successful answer until it becomes "0". The shown flag only
 * gates the first autoplay in onInitComplete, while show() replays or releases the visible page
 * when the tab changes.
 */
package com.mirato.editor.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mirato.editor.AppConfigFile;
import com.mirato.editor.R;
import com.mirato.editor.retrofit.ApiInterface;

import app.VideoListMerger;
import app.database.VideoDatabase;
import app.network.RetrofitClient;
import app.util.AppUtils;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The full-screen slider shared by the player and the Funny tab: one page a video, the selected
 * page's video plays and is marked viewed, a released page's video stops, and the last video's
 * page fetches the next one with the same category, language and seed.
 */
public class VideoSlider implements OnViewPagerListener {
    /**
     * Passed to the adapter at construction; loadNextPage appends to this list and then reports
     * the inserted range to the adapter.
     */
    public final ArrayList<VideoColumname> videos;
    public final VideoAdapter_Slider_Funny adapter;
    public final ViewPagerLayoutManager layoutManager;
    private final RecyclerView recyclerView;
    private final VideoDatabase database;
    /** The Funny tab keeps its viewed marks in viewvideofunny, the player in viewvideostatus. */
    private final boolean funny;
    private final String category;
    private final String language;
    private final int seed;
    private final int startPosition;
    /**
     * The page to ask for next; null or "0" means there is none, and each successful answer
     * replaces it with its nextPageToken, or "0" when that is null.
     */
    public String pageToken;
    /** False while the Funny tab is not the tab shown: its page then neither plays nor counts as viewed. */
    public boolean shown = true;

    public VideoSlider(Context context, RecyclerView recyclerView, ArrayList<VideoColumname> videos, boolean funny,
                       String category, String language, int seed, String pageToken, int startPosition) {
        this.recyclerView = recyclerView;
        this.videos = videos;
        this.funny = funny;
        this.category = category;
        this.language = language;
        this.seed = seed;
        this.pageToken = pageToken;
        this.startPosition = startPosition;
        database = new VideoDatabase(context);
        adapter = new VideoAdapter_Slider_Funny(context, videos, new VideoAdapter_Slider_Funny.VIDEOCLICK() {
            @Override
            public void onFavoriteClick(VideoColumname videoColumname, int position) {
            }

            @Override
            public void onDownloadClick(VideoColumname videoColumname, int position, boolean downloadclick) {
            }

            @Override
            public void onReportClick(VideoColumname videoColumname, int position) {
            }
        });
        layoutManager = new ViewPagerLayoutManager(context);
        // Set before the RecyclerView gets this manager, so the manager's first child attach
        // already finds the listener and calls onInitComplete.
        layoutManager.setOnViewPagerListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Places the list on the chosen video before the first layout; onInitComplete then starts
        // it.
        layoutManager.scrollToPosition(startPosition);
    }

    @Override
    public void onInitComplete() {
        // Posted so it runs after the layout pass that attached the first child, when the page at
        // startPosition has a view for playerAt to search.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    // The isBottom argument is informational only: onPageSelected decides paging
                    // through lastVideo.
                    onPageSelected(startPosition, startPosition == videos.size() - 1);
                }
            }
        });
    }

    /** The tab is shown again (its page on screen plays and is marked) or left (its video is released). */
    public void show(boolean shown) {
        this.shown = shown;
        // NO_POSITION when no row is laid out, in which case showing the tab plays nothing.
        int position = layoutManager.findFirstVisibleItemPosition();
        if (!shown) {
            // Jzvd keeps one current player for the whole process, so this stops whatever is
            // playing, not only this slider's page.
            Jzvd.releaseAllVideos();
        } else if (position != RecyclerView.NO_POSITION) {
            // Even with isBottom false, onPageSelected still runs lastVideo, so returning to the
            // tab on the last video also asks for the next page.
            onPageSelected(position, false);
        }
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
        JzvdStd player = playerAt(position);
        // Releases only when the leaving page holds the player that is playing now, so a page
        // detaching after the next page has started does not stop the new video.
        if (player != null && player == Jzvd.CURRENT_JZVD) {
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        // Null when the page has no view or no player, in which case only the viewed mark and
        // paging below happen.
        JzvdStd player = playerAt(position);
        if (player != null) {
            player.startVideo();
        }
        // Only video rows (viewtype 0) are marked; ad rows and a position outside the list, such
        // as an out-of-range startPosition, are skipped.
        if (position >= 0 && position < videos.size() && videos.get(position).getViewtype() == 0) {
            int id = videos.get(position).getId();
            if (funny) {
                database.insertFunnyViewed(id);
            } else {
                database.insertStatusViewed(id);
            }
        }
        // Example: the rows are [video, video, ad] and position is 1; no video follows, so the
        // next page is requested even though position 2 exists.
        if (lastVideo(position)) {
            loadNextPage();
        }
    }

    /**
     * No video follows: the ad rows that may end the list are too small for a page to settle on, so
     * this and not isBottom tells the end; it holds on the last row too.
     */
    private boolean lastVideo(int position) {
        // Scans forward from the next row; when position is already the last row the loop never
        // runs and the result is true.
        for (int i = position + 1; i < videos.size(); i++) {
            if (videos.get(i).getViewtype() == 0) {
                return false;
            }
        }
        return true;
    }

    private JzvdStd playerAt(int position) {
        View page = layoutManager.findViewByPosition(position);
        // The page's layout is expected to contain a JzvdStd with id videoplayer; a page view
        // without one gives null.
        return page == null ? null : (JzvdStd) page.findViewById(R.id.videoplayer);
    }

    private boolean viewed(int id) {
        // Reads the same store that onPageSelected writes for this mode, so the two modes filter
        // independently.
        return funny ? database.isFunnyViewed(id) : database.isStatusViewed(id);
    }

    /** Asks for the page in pageToken unless the server said there is none ("0" or none at all). */
    public void loadNextPage() {
        // Also ends the chain of calls made from the callback below: once a page comes back with
        // no next token, an all-viewed list stops asking.
        if (pageToken == null || "0".equals(pageToken)) {
            return;
        }
        ApiInterface apiService = RetrofitClient.getRetrofit().create(ApiInterface.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        // A null language falls back to the app-wide selection as it stands when the request is
        // built.
        params.put("language", language == null ? AppConfigFile.selectedLanguage : language);
        params.put("page", pageToken);
        // The same params map goes to both decodeConfigBase64 and requestVideoList, so every key
        // must be in it before this line.
        Call<VideoGet> call = AppUtils.requestVideoList(AppUtils.decodeConfigBase64(seed, params, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), apiService, params);
        call.enqueue(new Callback<VideoGet>() {
            @Override
            public void onResponse(Call<VideoGet> call, Response<VideoGet> response) {
                // Retrofit on Android delivers enqueue callbacks on the main thread, so the list
                // and adapter are changed on the UI thread here.
                VideoGet page = response.body();
                // A missing body or a success other than "true" in any case leaves pageToken
                // unchanged, so selecting the last video again asks for the same page.
                if (page == null || !"true".equalsIgnoreCase(page.success)) {
                    return;
                }
                // Advanced before filtering so the repeat call further down asks for the page
                // after this one.
                pageToken = page.nextPageToken == null ? "0" : page.nextPageToken;
                // Removal goes through the iterator because removing from the list inside a
                // for-each would throw ConcurrentModificationException.
                for (Iterator<VideoColumname> iterator = page.items.iterator(); iterator.hasNext(); ) {
                    if (viewed(iterator.next().getId())) {
                        iterator.remove();
                    }
                }
                // size is where the insertion starts; merge appends only ids not yet listed, so
                // for a list of 10 and a page of 5 with one repeat, 4 rows are appended and the
                // range notified is (10, 4).
                int size = videos.size();
                VideoListMerger.merge(page.items, videos);
                // only rows are appended: the page on screen is left to play
                adapter.notifyItemRangeInserted(size, videos.size() - size);
                // A first page that was all seen shows nothing to scroll: go on to the next one.
                if (videos.isEmpty()) {
                    loadNextPage();
                }
            }

            @Override
            public void onFailure(Call<VideoGet> call, Throwable t) {
                // A failure only prints; pageToken keeps its value, so the next time the last
                // video is selected the same page is asked for again.
                t.printStackTrace();
            }
        });
    }
}
