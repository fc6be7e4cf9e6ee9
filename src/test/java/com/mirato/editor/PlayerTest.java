/*
 * Exercises PlayerActivity_Status, the vertical slider over the static MainActivity.videoList, and
 * the Funny tab of the home screen. setUp fills that shared list with two videos and one ad row
 * served from the test server, and resets VideoAdapter_Slider_Funny.checkdownload, the static flag
 * that makes a second download wait while one is running. open starts the player at a position
 * with the category, language, seed and page token the slider pages on. Results are read back from
 * VideoDatabase for viewed, favourite and download records, from Jzvd.CURRENT_JZVD for what is
 * playing, and from files in the UVVideo folder.
 */
package com.mirato.editor;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirato.editor.adapter.VideoAdapter_Slider_Funny;
import com.mirato.editor.adapter.VideoColumname;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.database.VideoDatabase;
import app.video.list.FunnyVideoFragment;
import cn.jzvd.Jzvd;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player and the Funny slider: play, viewed marks, favourite, download, WhatsApp, ads. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Gives the base URL for media rows and counts downloads per video id.
     */
    private ContentServer server;
    private PlayerActivity_Status player;
    /**
     * Opened on the application context, so it reads the same records the activities write.
     */
    private VideoDatabase database;

    @Before
    public void setUp() {
        server = TestServer.get();
        database = new VideoDatabase(RuntimeEnvironment.getApplication());
        // The flag is static; if it were left true by an earlier test, every download click would
        // only show the wait toast.
        VideoAdapter_Slider_Funny.checkdownload = false;
        // The list is static, so it is cleared to get exactly three rows: id 1 at position 0, the
        // ad row at 1 and id 3 at 2.
        MainActivity.videoList.clear();
        MainActivity.videoList.add(video(1, "New Hindi 1", 0));
        MainActivity.videoList.add(video(900, "ad", 2));
        // The slash in this title is used by the download test to check file naming.
        MainActivity.videoList.add(video(3, "New/Hindi 2", 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TestServer.settle();
    }

    /**
     * Builds a video row whose clip and thumbnail come from the test server; for a nonzero view
     * type it is replaced by a Gson-parsed object that holds only id and viewtype, so its title,
     * URLs and language stay unset.
     */
    private VideoColumname video(int id, String title, int viewtype) {
        VideoColumname video = new VideoColumname(id, title, server.baseUrl + "media/clip.mp4",
                server.baseUrl + "media/thumb.png", "Hindi");
        if (viewtype != 0) {
            // the server's ad rows carry their view type; build one the way Gson does
            video = new com.google.gson.Gson().fromJson("{\"id\":" + id + ",\"viewtype\":" + viewtype + "}", VideoColumname.class);
        }
        return video;
    }

    private void open(int position) {
        // The slider starts with page token "2"; once the next page has been appended, the tests
        // expect it to read "0".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity_Status.class)
                .putExtra("position", position).putExtra("category", "New").putExtra("language", "Hindi")
                .putExtra("seed", 5).putExtra("TokenNextPage", "2");
        player = Robolectric.buildActivity(PlayerActivity_Status.class, intent).setup().get();
    }

    /**
     * Returns the holder only after the slider has bound that position, which needs layout and any
     * scroll to finish first.
     */
    private RecyclerView.ViewHolder row(int position) {
        RecyclerView pages = player.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> pages.findViewHolderForAdapterPosition(position) != null);
        return pages.findViewHolderForAdapterPosition(position);
    }

    private File localFile(String name) {
        // Downloads are expected in the UVVideo folder at the root of external storage.
        return new File(Environment.getExternalStorageDirectory() + "/UVVideo/" + name);
    }

    @Test
    public void opensAtThePositionMarksItViewedAndPagesOn() {
        open(0);
        assertEquals(0, player.slider.layoutManager.findFirstVisibleItemPosition());
        // Only the video on screen is marked viewed; id 3 at position 2 stays unviewed until it is
        // reached.
        TestServer.waitFor(() -> database.isStatusViewed(1));
        assertFalse(database.isStatusViewed(3));
        // a fling that stops on the last page
        RecyclerView pages = player.findViewById(R.id.recyclerview);
        pages.scrollToPosition(2);
        TestServer.waitFor(() -> player.slider.layoutManager.findFirstVisibleItemPosition() == 2);
        // Reports the scroll as idle directly, the event a fling ends with; landing on the last
        // position marks id 3 viewed and asks for the next page.
        player.slider.layoutManager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(database.isStatusViewed(3));
        TestServer.waitFor(() -> MainActivity.videoList.size() > 3);
        // Appended rows are either ad rows or videos of the same category and language.
        for (VideoColumname video : MainActivity.videoList.subList(3, MainActivity.videoList.size())) {
            assertTrue(video.getViewtype() != 0 || video.getTitle().startsWith("New Hindi"));
        }
        assertEquals("0", player.slider.pageToken);
    }

    @Test
    public void theFunnyTabListsFunnyVideosAndMarksThemApart() {
        FunnyVideoFragment.videoList.clear();
        // the "Funny" videos are ids 23 to 30; those seen in the Funny tab before are dropped
        for (int id = 23; id <= 28; id++) {
            database.insertFunnyViewed(id);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.myviewpager)).setCurrentItem(2);
        TestServer.waitFor(() -> !FunnyVideoFragment.videoList.isEmpty());
        for (VideoColumname video : FunnyVideoFragment.videoList) {
            assertTrue(video.getTitle().startsWith("Funny "));
            assertTrue(video.getId() > 28);
        }
        int first = FunnyVideoFragment.videoList.get(0).getId();
        // The first Funny video is marked in the Funny viewed records only, not in the status
        // viewed ones.
        TestServer.waitFor(() -> database.isFunnyViewed(first));
        assertFalse(database.isStatusViewed(first));
    }

    @Test
    public void swipedToAPageEndingWithAnAdRowItPagesOn() {
        // the ad row, too small to settle on, ends the list
        MainActivity.videoList.add(MainActivity.videoList.remove(1));
        open(0);
        RecyclerView pages = player.findViewById(R.id.recyclerview);
        for (int swipe = 0; swipe < 3; swipe++) {
            // Each swipe scrolls by one full page height and then waits for the scroll to stop
            // before the next.
            pages.smoothScrollBy(0, pages.getHeight());
            TestServer.waitFor(() -> pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        }
        TestServer.waitFor(() -> MainActivity.videoList.size() > 3);
        assertEquals("0", player.slider.pageToken);
    }

    @Test
    public void theLastVideoOfAPageKeepsPlayingWhenTheNextPageArrives() {
        Jzvd.releaseAllVideos();
        open(0);
        RecyclerView pages = player.findViewById(R.id.recyclerview);
        // Swipes until position 2, the last video row, is the first visible item.
        while (player.slider.layoutManager.findFirstVisibleItemPosition() < 2) {
            pages.smoothScrollBy(0, pages.getHeight());
            TestServer.waitFor(() -> pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        }
        TestServer.waitFor(() -> MainActivity.videoList.size() > 3);
        TestServer.waitFor(() -> true);
        // After the next page is appended, the player still holds the position 2 video, whose
        // title "New/Hindi 2" is unique in the list.
        assertEquals("New/Hindi 2", Jzvd.CURRENT_JZVD.jzDataSource.title);
    }

    @Test
    public void theFunnyVideoPlaysOnlyWhileItsTabIsShown() {
        Jzvd.releaseAllVideos();
        FunnyVideoFragment.videoList.clear();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabview);
        // Tab 1 lies beside the Funny page, so the Funny list loads; nothing may play or be marked
        // viewed while Funny is not the tab shown.
        tabs.getTabAt(1).select();
        TestServer.waitFor(() -> !FunnyVideoFragment.videoList.isEmpty());
        VideoColumname first = FunnyVideoFragment.videoList.get(0);
        TestServer.waitFor(() -> true);
        assertNull(Jzvd.CURRENT_JZVD);
        assertFalse(database.isFunnyViewed(first.getId()));
        // Showing the Funny tab plays its first video and marks it viewed; moving on to tab 3
        // releases playback.
        tabs.getTabAt(2).select();
        TestServer.waitFor(() -> Jzvd.CURRENT_JZVD != null);
        assertEquals(first.getTitle(), Jzvd.CURRENT_JZVD.jzDataSource.title);
        assertTrue(database.isFunnyViewed(first.getId()));
        tabs.getTabAt(3).select();
        TestServer.waitFor(() -> true);
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void theHeartTogglesTheFavourite() {
        open(0);
        RecyclerView.ViewHolder row = row(0);
        ImageView heart = row.itemView.findViewById(R.id.img_favorite);
        // Each click toggles the favourite: the first adds id 1 and sets highlight_shadow, the
        // second removes it and restores like_shadow.
        row.itemView.findViewById(R.id.btn_favorite).performClick();
        assertTrue(database.isInPrivateFavourites(1));
        assertEquals(R.drawable.highlight_shadow, shadowOf(heart.getDrawable()).getCreatedFromResId());
        row.itemView.findViewById(R.id.btn_favorite).performClick();
        assertFalse(database.isInPrivateFavourites(1));
        assertEquals(R.drawable.like_shadow, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadSavesTheFileRecordsAndCountsIt() {
        // Position 2 is id 3, "New/Hindi 2". The expected name is the title with '/' turned to
        // '_', then the id, then "_UVVideo.mp4": "New_Hindi 2" + "3" gives "New_Hindi
        // 23_UVVideo.mp4".
        open(2);
        RecyclerView.ViewHolder row = row(2);
        row.itemView.findViewById(R.id.btn_download).performClick();
        // the title's '/' must not make a folder
        File file = localFile("New_Hindi 23_UVVideo.mp4");
        // A file that exists could still be partly written, so the wait also needs checkdownload
        // back to false.
        TestServer.waitFor(() -> file.exists() && !VideoAdapter_Slider_Funny.checkdownload);
        // The saved file must be the same length as the stub clip the server sends.
        assertEquals(new File("stubs/content/media/clip.mp4").length(), file.length());
        assertEquals(3, database.getPublicDownloads().get(0).getId());
        // After a finished download the icon changes to the share drawable, and the server must
        // have counted exactly one download of id 3.
        assertEquals(R.drawable.share, shadowOf(((ImageView) row.itemView.findViewById(R.id.img_download)).getDrawable()).getCreatedFromResId());
        TestServer.waitFor(() -> server.downloadCount(3) == 1);
    }

    @Test
    public void aSecondDownloadWaitsForTheFirst() {
        open(0);
        // Set to true as if a download were running: the click must show the toast, write no file
        // and record nothing.
        VideoAdapter_Slider_Funny.checkdownload = true;
        row(0).itemView.findViewById(R.id.btn_download).performClick();
        assertEquals("Wait for other download complete", ShadowToast.getTextOfLatestToast());
        assertFalse(localFile("New Hindi 11_UVVideo.mp4").exists());
        assertTrue(database.getPublicDownloads().isEmpty());
    }

    @Test
    public void whatsAppSharesTheLocalFile() throws IOException {
        // Writing the local file first means the share can use it without downloading; by the same
        // naming rule, id 1 gives "New Hindi 11_UVVideo.mp4".
        File file = localFile("New Hindi 11_UVVideo.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        open(0);
        row(0).itemView.findViewById(R.id.btn_wtsp).performClick();
        assertEquals("Whatsapp is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        // Without the package installed, the click only shows a toast and starts no activity.
        assertNull(shadowOf(player).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Once the package is installed, the click sends ACTION_SEND to that package with a
        // content URI, not a file path.
        shadowOf(player.getPackageManager()).installPackage(whatsApp);
        row(0).itemView.findViewById(R.id.btn_wtsp).performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void whatsAppDownloadsFirstWhenTheFileIsAbsent() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // The package is installed before the player opens; the file is absent, so the click
        // downloads first and starts the share only afterwards.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        open(0);
        row(0).itemView.findViewById(R.id.btn_wtsp).performClick();
        // peekNextStartedActivity waits without using up the intent, so the next line can still
        // pop it.
        TestServer.waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        assertEquals("com.whatsapp", shadowOf(player).getNextStartedActivity().getPackage());
        assertTrue(localFile("New Hindi 11_UVVideo.mp4").exists());
    }

    @Test
    public void theHouseAdRowShowsTheServersAdAndOpensItsLink() {
        // Position 1 is the ad row; its title is filled in later from the server's house ads, so
        // the test waits on the text.
        open(1);
        RecyclerView.ViewHolder row = row(1);
        TextView title = row.itemView.findViewById(R.id.adtitle);
        TestServer.waitFor(() -> "Photo Frames".equals(title.getText().toString()));
        row.itemView.findViewById(R.id.ads_Click).performClick();
        Intent link = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mirato.frames", link.getDataString());
    }
}
