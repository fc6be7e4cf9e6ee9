/*
 * Drives MainActivity under Robolectric against the test content server to check the category
 * grids: language filtering, paging until the token is "0", the failure view and its retry, the
 * language sheet's restart, the intent that opens the player, native-ad rows, the viewed filter
 * and the merger. The tabs keep their lists and page tokens in static fields, so setUp empties
 * them and resets the click counter before each test, and tearDown calls TestServer.settle after
 * each. Helpers find fragments by class, reach fields that differ between tab classes by
 * reflection, and fetch server pages directly to learn which ids a page holds.
 */
package com.mirato.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mirato.editor.adapter.VideoColumname;
import com.mirato.editor.adapter.VideoGet;
import com.mirato.editor.retrofit.ApiInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.VideoListMerger;
import app.database.VideoDatabase;
import app.network.RetrofitClient;
import app.util.AppUtils;
import app.video.list.FunnyVideoFragment;
import app.video.list.VideoFragment;
import app.video.list.VideoFragment2;
import app.video.list.VideoListFragment;
import app.video.list.VideoListFragment2;
import app.video.list.VideoListFragment3;
import app.video.list.VideoListFragment6;
import app.video.list.VideoListFragment8;
import app.video.list.VideoListFragment9;
import contentserver.ContentServer;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tabs, their paging, the language sheet and opening a video. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabsTest {
    /**
     * Set by start and read by the helpers; the language test replaces it with the restarted
     * activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Obtains the shared test server before any request is made; the result itself is not
        // needed here.
        TestServer.get();
        // These lists are static, so they outlive the previous test's activity and have to be
        // emptied by hand.
        VideoListFragment8.videos.clear();
        VideoListFragment3.videos.clear();
        FunnyVideoFragment.videoList.clear();
        // A static counter that would otherwise carry clicks over from an earlier test.
        AppConfigFile.adClickCount = 0;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TestServer.settle();
    }

    private MainActivity start(String language) {
        if (language != null) {
            Context context = org.robolectric.RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the preference is in place before the activity reads
            // it; a null language skips this and the app sees no saved choice.
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("langaugearray", language).commit();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // The pager may not have added the fragment yet when the activity is set up, so wait until
        // one of the class exists.
        TestServer.waitFor(() -> find(type) != null);
        return find(type);
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Returns the first fragment of the class in the manager's list, or null when there is
        // none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private RecyclerView grid(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void aTabListsItsCategoryInTheChosenLanguage() {
        start("Punjabi");
        ((ViewPager) activity.findViewById(R.id.myviewpager)).setCurrentItem(1);
        // Page 1 of the pager is the tab whose list lives in VideoListFragment3.videos, which this
        // wait watches.
        TestServer.waitFor(() -> !VideoListFragment3.videos.isEmpty());
        for (VideoColumname video : VideoListFragment3.videos) {
            // Only video rows (viewtype 0) are checked for title and language.
            if (video.getViewtype() == 0) {
                assertTrue(video.getTitle(), video.getTitle().startsWith("Sad Punjabi"));
                assertEquals("Punjabi", video.getLanguage());
            }
        }
        // The saved preference has become the app-wide selection once the activity is set up.
        assertEquals("Punjabi", AppConfigFile.selectedLanguage);
    }

    @Test
    public void firstStartPagesThroughEveryLanguageUntilNoNextPage() {
        start(null);
        assertEquals("", AppConfigFile.selectedLanguage);
        VideoListFragment8 tab = fragment(VideoListFragment8.class);
        RecyclerView grid = grid(tab);
        // "New" holds 14 videos in Hindi and Punjabi and 2 ad rows: three pages.
        TestServer.waitFor(() -> {
            // Scrolling to the last row each round is what asks for the next page; the loop ends
            // when 16 rows are listed.
            grid.scrollToPosition(VideoListFragment8.videos.size() - 1);
            return VideoListFragment8.videos.size() == 16;
        });
        assertEquals("0", VideoListFragment8.pageToken);
        // a token of "0" ends the paging: scrolling on asks for nothing more
        grid.scrollToPosition(0);
        TestServer.waitFor(() -> true);
        grid.scrollToPosition(15);
        // Nothing is expected to change here, so settle lets any request run out before the size
        // is counted again.
        TestServer.settle();
        assertEquals(16, VideoListFragment8.videos.size());
        Set<Integer> ids = new HashSet<>();
        Set<String> languages = new HashSet<>();
        for (VideoColumname video : VideoListFragment8.videos) {
            // Set.add returns false on a repeat, so a duplicated id fails with this message.
            assertTrue("no video twice", ids.add(video.getId()));
            languages.add(video.getLanguage());
        }
        assertTrue(languages.toString(), languages.containsAll(Arrays.asList("Hindi", "Punjabi")));
    }

    @Test
    public void aFailedLoadShowsTheNoVideoViewAndItsRetryReloads() {
        start("Hindi");
        VideoListFragment8 tab = fragment(VideoListFragment8.class);
        TestServer.waitFor(() -> !VideoListFragment8.videos.isEmpty());
        TestServer.settle();
        // Looked up before the refresh so the same view is watched through it.
        View noVideo = tab.getView().findViewById(R.id.novideo);
        // As the assertions show, refreshing with a category that has no videos empties the list
        // and shows the no-video view.
        tab.category = "Nothing";
        tab.refreshVideos();
        TestServer.waitFor(() -> noVideo.getVisibility() == View.VISIBLE);
        assertTrue(VideoListFragment8.videos.isEmpty());
        // Restored before the retry, so the retry's reload uses the field's current value.
        tab.category = "New";
        tab.getView().findViewById(R.id.btn_retry).performClick();
        TestServer.waitFor(() -> noVideo.getVisibility() == View.GONE);
        // The first row may be an ad row, so either a "New Hindi" title or a non-video row passes.
        assertTrue(VideoListFragment8.videos.get(0).getTitle().startsWith("New Hindi")
                || VideoListFragment8.videos.get(0).getViewtype() != 0);
    }

    @Test
    public void pickingALanguageSavesItClearsTheListsAndRestarts() {
        start("Hindi");
        TestServer.waitFor(() -> !VideoListFragment8.videos.isEmpty());
        activity.findViewById(R.id.lanaguge).performClick();
        RecyclerView rows = activity.languageSheet.findViewById(R.id.langauge_recycleview);
        // More than two children means rows 1 and 2, read below, are laid out.
        TestServer.waitFor(() -> rows.getChildCount() > 2);
        assertEquals(12, rows.getAdapter().getItemCount());
        TextView hindi = rows.getChildAt(1).findViewById(R.id.name);
        // The saved language's row, Hindi at index 1, has a different text colour from the other
        // rows.
        assertEquals(Color.parseColor("#E62627"), hindi.getCurrentTextColor());
        assertEquals(Color.parseColor("#242424"), ((TextView) rows.getChildAt(2).findViewById(R.id.name)).getCurrentTextColor());

        // The click saves Punjabi, sets the selection, empties the static list and starts a
        // restart before returning, so the checks below can run at once.
        rows.getChildAt(2).findViewById(R.id.parent).performClick();
        assertEquals("Punjabi", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getString("langaugearray", null));
        assertEquals("Punjabi", AppConfigFile.selectedLanguage);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Tested by mask because other flags may be set as well.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(VideoListFragment8.videos.isEmpty());
        // Robolectric only records the started intent, so the restarted activity is built by hand
        // from it.
        activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TestServer.waitFor(() -> !VideoListFragment8.videos.isEmpty());
        for (VideoColumname video : VideoListFragment8.videos) {
            assertTrue(video.getLanguage().isEmpty() || "Punjabi".equals(video.getLanguage()));
        }
    }

    @Test
    public void aClickOpensThePlayerWithTheListAndItsPaging() {
        start("Hindi");
        VideoListFragment8 tab = fragment(VideoListFragment8.class);
        RecyclerView grid = grid(tab);
        TestServer.waitFor(() -> grid.getChildCount() > 0);
        // Adapter position of the first laid-out child that has a title view, that is, a video
        // cell.
        int position = firstCell(grid, 0);
        // Starts the counter above adClickLimit; the click adds one, as the last assertion shows.
        AppConfigFile.adClickCount = AppConfigFile.adClickLimit + 5;
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity_Status.class.getName(), player.getComponent().getClassName());
        // The extras carry what the player needs to continue the tab's list: position, category,
        // language, seed and page token.
        assertEquals(position, player.getIntExtra("position", -1));
        assertEquals("New", player.getStringExtra("category"));
        assertEquals("Hindi", player.getStringExtra("language"));
        assertEquals(tab.seed, player.getIntExtra("seed", -1));
        assertEquals(VideoListFragment8.pageToken, player.getStringExtra("TokenNextPage"));
        // The tab's list is handed over through MainActivity's static field, compared here by
        // equals.
        assertEquals(VideoListFragment8.videos, MainActivity.videoList);
        // no interstitial was loaded, so the counter was not reset
        assertEquals(AppConfigFile.adClickLimit + 6, AppConfigFile.adClickCount);
    }

    @Test
    public void aNativeAdRowIgnoresClicks() {
        start("Hindi");
        VideoListFragment8 tab = fragment(VideoListFragment8.class);
        RecyclerView grid = grid(tab);
        TestServer.waitFor(() -> {
            grid.scrollToPosition(VideoListFragment8.videos.size() - 1);
            return "0".equals(VideoListFragment8.pageToken);
        });
        // Keeps the last native-ad row found; it stays -1 only when no native-ad row was listed.
        int adRow = -1;
        for (int i = 0; i < VideoListFragment8.videos.size(); i++) {
            if (VideoListFragment8.videos.get(i).getViewtype() == 1) {
                adRow = i;
            }
        }
        tab.adapter.notifyDataSetChanged();
        final int row = adRow;
        // Scrolls until the recycler has bound a holder for that row.
        TestServer.waitFor(() -> {
            grid.scrollToPosition(row);
            return grid.findViewHolderForAdapterPosition(row) != null;
        });
        View adView = grid.findViewHolderForAdapterPosition(row).itemView;
        assertNotNull(adView.findViewById(R.id.native_plain));
        adView.performClick();
        // No started activity means the click opened nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Scans children from index from; child order is on-screen order, not adapter position, so the
     * child is converted on return.
     */
    private static int firstCell(RecyclerView grid, int from) {
        for (int i = from; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.name) != null) {
                return grid.getChildAdapterPosition(grid.getChildAt(i));
            }
        }
        throw new AssertionError("no video cell");
    }

    @Test
    public void viewedVideosAreDroppedFromTheGrid() {
        VideoDatabase database = new VideoDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        // the "Sad" videos are ids 15 to 22
        for (int id = 15; id <= 20; id++) {
            // Six of the eight are marked before the activity starts, so the very first answer is
            // already filtered.
            database.insertStatusViewed(id);
        }
        start("");
        ((ViewPager) activity.findViewById(R.id.myviewpager)).setCurrentItem(1);
        TestServer.waitFor(() -> VideoListFragment3.videos.size() >= 2);
        for (VideoColumname video : VideoListFragment3.videos) {
            assertFalse("viewed " + video.getId(), video.getId() >= 15 && video.getId() <= 20);
        }
    }

    /**
     * Each grid tab's own copy of the refresh: a first page whose videos were all viewed goes on to
     * the page the server named next, not the one after it. "New" has three pages.
     */
    @Test
    public void aRefreshWhoseFirstPageIsAllViewedGoesOnToTheNextPage() throws Exception {
        start("");
        VideoDatabase database = new VideoDatabase(activity);
        ViewPager pager = activity.findViewById(R.id.myviewpager);
        // Pager indices of the grid tabs, paired by index with their fragment classes in types.
        int[] tabs = {0, 3, 5, 8, 10, 11, 12};
        Class<?>[] types = {VideoListFragment8.class, VideoListFragment6.class, VideoFragment.class,
                VideoListFragment2.class, VideoFragment2.class, VideoListFragment.class, VideoListFragment9.class};
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(tabs[i]);
            Fragment tab = fragment(types[i].asSubclass(Fragment.class));
            // Lets the tab's first load run out before the refresh, so that answer is not taken
            // for the refreshed one.
            TestServer.settle();
            List<Integer> second = refreshWithPagesViewed(database, tab, 1);
            // Met only if the refresh skipped page 1, which is all viewed, and listed page 2.
            TestServer.waitFor(() -> ids(tab).containsAll(second));
            TestServer.settle();
        }
        // the Serial tab's next-page loader goes on past a viewed page too
        Fragment serial = find(VideoListFragment9.class);
        // With two pages viewed, page 1 and then page 2 are skipped, and the tab must end up
        // listing page 3.
        List<Integer> third = refreshWithPagesViewed(database, serial, 2);
        TestServer.waitFor(() -> ids(serial).containsAll(third));
        TestServer.settle();
    }

    /** Refreshes the tab on "New", marks its pages up to the given one viewed, and returns the next page's ids. */
    private static List<Integer> refreshWithPagesViewed(VideoDatabase database, Fragment tab, int viewedPages) throws Exception {
        // Clears the marks left by earlier tabs, so each refresh starts with nothing viewed.
        database.getWritableDatabase().delete("viewvideostatus", null, null);
        // Reflection is used because each tab class declares its own public category and seed
        // fields.
        tab.getClass().getField("category").set(tab, "New");
        // Calls the first of these names the tab declares; if it declares none, nothing is
        // refreshed and the caller's wait cannot be met.
        for (String name : new String[] {"refreshVideos", "reloadVideos", "loadVideos"}) {
            try {
                tab.getClass().getMethod(name).invoke(tab);
                break;
            } catch (NoSuchMethodException e) {
                // each tab names its refresh differently
            }
        }
        // the answer waits on the main looper, so the marks are in place before it is filtered
        int seed = tab.getClass().getField("seed").getInt(tab);
        // Example: viewedPages 2 marks the ids of pages 1 and 2 and returns page 3's ids.
        for (int page = 1; page <= viewedPages; page++) {
            for (int id : page(seed, page)) {
                database.insertStatusViewed(id);
            }
        }
        return page(seed, viewedPages + 1);
    }

    private static List<Integer> page(int seed, int page) throws Exception {
        // The same keys and values a tab sends for "New" with an empty language, so the ids match
        // what the tab receives.
        HashMap<String, String> params = new HashMap<>();
        params.put("category", "New");
        params.put("language", "");
        params.put("page", String.valueOf(page));
        // execute runs the call synchronously on this thread, unlike the app's enqueue.
        Call<VideoGet> call = AppUtils.requestVideoList(AppUtils.decodeConfigBase64(seed, params, "seed", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                RetrofitClient.getRetrofit().create(ApiInterface.class), params);
        List<Integer> ids = new ArrayList<>();
        for (VideoColumname video : call.execute().body().items) {
            ids.add(video.getId());
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> ids(Fragment tab) {
        List<Integer> ids = new ArrayList<>();
        try {
            // VideoListFragment6 keeps its list under videoList and the others under videos; both
            // are static, hence get(null).
            String list = tab instanceof VideoListFragment6 ? "videoList" : "videos";
            for (VideoColumname video : (List<VideoColumname>) tab.getClass().getField(list).get(null)) {
                ids.add(video.getId());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return ids;
    }

    @Test
    public void theMergerAppendsOnlyVideosNotAlreadyListed() {
        // Starting from [1, 2], merging [2, 3, 3] skips 2 as already listed and the second 3 as a
        // repeat, so one 3 is appended and the size is 3.
        ArrayList<VideoColumname> list = new ArrayList<>(Arrays.asList(video(1), video(2)));
        VideoListMerger.merge(Arrays.asList(video(2), video(3), video(3)), list);
        assertEquals(3, list.size());
        assertEquals(3, list.get(2).getId());
    }

    /**
     * Title, url and thumb are placeholders built from the id; the merger test reads only ids.
     */
    private static VideoColumname video(int id) {
        return new VideoColumname(id, "t" + id, "u", "th", "Hindi");
    }
}
