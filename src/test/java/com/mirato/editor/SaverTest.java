/*
 * Tests the status saver screens on real files. Each test writes files with set modification times
 * into the fixed status and saved folders under /storage/emulated. It then opens MainSaverActivity
 * on a tab and reads that fragment's statusList or its views. setUp and tearDown delete the whole
 * /storage/emulated tree, so no file carries over between tests. open and showTab move the
 * ViewPager and wait for the fragment's view, and assertions also wait for statusList, which is
 * filled after the view exists.
 */
package com.mirato.editor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.mirato.editor.whatsappsaver.activity.ImageActivitySaver;
import com.mirato.editor.whatsappsaver.activity.MainSaverActivity;
import com.mirato.editor.whatsappsaver.fragment.GBVideosFragment;
import com.mirato.editor.whatsappsaver.fragment.SaverPictureFragment;
import com.mirato.editor.whatsappsaver.fragment.SaverSaveFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.saver.model.SavedMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The status saver, on files made in the fixed folders the fragments read. */
@RunWith(RobolectricTestRunner.class)
public class SaverTest {
    private static final File STATUSES = new File("/storage/emulated/0/WhatsApp/Media/.Statuses");
    private static final File DUAL_STATUSES = new File("/storage/emulated/999/WhatsApp/Media/.Statuses");
    private static final File BUSINESS_STATUSES = new File("/storage/emulated/0/WhatsApp Business/Media/.Statuses");
    private static final File SAVED = new File("/storage/emulated/0/UVVideo/Saver/WhatsApp");
    /**
     * Set by open or by a test, and read by find and showTab, so one of these must run before
     * those helpers.
     */
    private MainSaverActivity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        delete(new File("/storage/emulated"));
    }

    @After
    public void tearDown() {
        delete(new File("/storage/emulated"));
    }

    /**
     * Deletes children before the directory, because File.delete fails on a non-empty directory;
     * listFiles returns null for a plain file or a missing path, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Writes the file's own name as its content, which the save test reads back, and sets the
     * modification time that the lists are ordered by.
     */
    private static File make(File dir, String name, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modified);
        return file;
    }

    /**
     * Builds a new activity on every call, moves the pager to the tab and waits until a fragment
     * of the wanted type exists with its view created.
     */
    private <T extends Fragment> T open(Class<T> type, int tab) {
        activity = Robolectric.buildActivity(MainSaverActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.myviewpager)).setCurrentItem(tab);
        TestServer.waitFor(() -> find(type) != null && find(type).getView() != null);
        return find(type);
    }

    /**
     * Returns the first attached fragment of that type, or null if none is attached yet.
     */
    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Compares by file name alone, so the checks don't depend on full paths.
     */
    private static List<String> names(List<SavedMedia> media) {
        List<String> names = new ArrayList<>();
        for (SavedMedia item : media) {
            names.add(new File(item.path).getName());
        }
        return names;
    }

    /**
     * Waits until position 0 is bound, so clicks reach a real row view.
     */
    private RecyclerView.ViewHolder firstRow(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_status);
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void picturesAreListedNewestFirst() throws IOException {
        // Times 300k, 200k and 100k give new, mid, old; clip.mp4 at 250k is a video and must be
        // left out, so the picture tab holds three rows.
        make(STATUSES, "old.jpg", 100_000);
        make(STATUSES, "new.jpg", 300_000);
        make(STATUSES, "clip.mp4", 250_000);
        make(STATUSES, "mid.jpg", 200_000);
        SaverPictureFragment tab = open(SaverPictureFragment.class, 0);
        TestServer.waitFor(() -> tab.statusList != null && tab.statusList.size() == 3);
        assertEquals(Arrays.asList("new.jpg", "mid.jpg", "old.jpg"), names(tab.statusList));
        // The item name is the file name without its extension, so "old.jpg" gives "old".
        assertEquals("old", tab.statusList.get(2).name);
    }

    @Test
    public void aVideoTabListsOnlyVideos() throws IOException {
        // Tab 3 reads the same folder as tab 2 but must list only the video.
        make(DUAL_STATUSES, "a.jpg", 100_000);
        make(DUAL_STATUSES, "b.mp4", 200_000);
        GBVideosFragment tab = open(GBVideosFragment.class, 3);
        TestServer.waitFor(() -> tab.statusList != null && !tab.statusList.isEmpty());
        assertEquals(Arrays.asList("b.mp4"), names(tab.statusList));
    }

    @Test
    public void theSavedTabListsPicturesAndVideos() throws IOException {
        // The saved tab mixes both types, and v.mp4, the newer at 200k, comes first.
        make(SAVED, "p.jpg", 100_000);
        make(SAVED, "v.mp4", 200_000);
        SaverSaveFragment tab = open(SaverSaveFragment.class, 1);
        TestServer.waitFor(() -> tab.statusList != null && tab.statusList.size() == 2);
        assertEquals(Arrays.asList("v.mp4", "p.jpg"), names(tab.statusList));
    }

    @Test
    public void anEmptyFolderShowsTheMessage() {
        // The folder exists but is empty, which must show the message just as a missing file
        // would.
        STATUSES.mkdirs();
        SaverPictureFragment tab = open(SaverPictureFragment.class, 0);
        TextView empty = tab.getView().findViewById(R.id.textView);
        TestServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(empty.getText().toString().startsWith("No Status Available"));
    }

    /** The folder each of the eight tabs lists, in tab order. */
    private static final File[] TAB_FOLDERS = {STATUSES, SAVED, DUAL_STATUSES, DUAL_STATUSES,
            new File("/storage/emulated/0/UVVideo/Saver/Dual WhatsApp"), BUSINESS_STATUSES, BUSINESS_STATUSES,
            new File("/storage/emulated/0/UVVideo/Saver/WhatsApp Business")};

    private Fragment showTab(int tab) {
        ViewPager pager = activity.findViewById(R.id.myviewpager);
        pager.setCurrentItem(tab);
        // instantiateItem returns the fragment the adapter holds for that position, creating it
        // only if needed, so no new activity is built.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        TestServer.waitFor(() -> fragment.getView() != null);
        return fragment;
    }

    @Test
    public void aFolderThatCannotBeListedShowsTheMessage() throws IOException {
        for (File folder : TAB_FOLDERS) {
            // a plain file where the folder should be: it exists, but listing it gives nothing
            folder.getParentFile().mkdirs();
            folder.createNewFile();
        }
        activity = Robolectric.buildActivity(MainSaverActivity.class).setup().get();
        // Every one of the eight tabs must show the message when its folder is a plain file.
        for (int tab = 0; tab < TAB_FOLDERS.length; tab++) {
            TextView empty = showTab(tab).getView().findViewById(R.id.textView);
            TestServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aRefreshThatFindsFilesHidesTheMessage() throws IOException {
        for (File folder : TAB_FOLDERS) {
            // Empty folders first, so each tab starts by showing the message.
            folder.mkdirs();
        }
        activity = Robolectric.buildActivity(MainSaverActivity.class).setup().get();
        for (int tab = 0; tab < TAB_FOLDERS.length; tab++) {
            Fragment fragment = showTab(tab);
            TextView empty = fragment.getView().findViewById(R.id.textView);
            TestServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
            // tabs 3 and 6 list videos, and share their folder with the picture tab before them
            make(TAB_FOLDERS[tab], tab + (tab == 3 || tab == 6 ? ".mp4" : ".jpg"), 100_000);
            ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
            TestServer.waitFor(() -> empty.getVisibility() == View.GONE);
        }
    }

    @Test
    public void saveCopiesIntoTheSaverFolderAndShareSendsIt() throws IOException {
        make(STATUSES, "s.jpg", 100_000);
        SaverPictureFragment tab = open(SaverPictureFragment.class, 0);
        RecyclerView.ViewHolder row = firstRow(tab);
        row.itemView.findViewById(R.id.img_btn_download).performClick();
        // The copy's bytes equal the name written by make, so the file was copied from the status
        // file.
        assertEquals("s.jpg", new String(Files.readAllBytes(new File(SAVED, "s.jpg").toPath())));

        row.itemView.findViewById(R.id.img_btn_share).performClick();
        // Share is wrapped in a chooser; the inner ACTION_SEND must carry a stream URI from the
        // app's provider authority.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.mirato.editor.provider", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void aRowOpensThePictureFullScreen() throws IOException {
        File picture = make(STATUSES, "s.jpg", 100_000);
        SaverPictureFragment tab = open(SaverPictureFragment.class, 0);
        firstRow(tab).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivitySaver.class.getName(), intent.getComponent().getClassName());
        // The row sends the file path as "image" and "0" as "type"; the viewer built from this
        // intent then shows the image view and hides the video player.
        assertEquals(picture.getPath(), intent.getStringExtra("image"));
        assertEquals("0", intent.getStringExtra("type"));
        ImageActivitySaver viewer = Robolectric.buildActivity(ImageActivitySaver.class, intent).setup().get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.videoplayer).getVisibility());
    }
}
