/*
 * Checks that MainActivity starts with thirteen tabs and that the first tab's grid fills from the
 * content server with at least a full page of videos whose titles start with "New ".
 * VideoListFragment8.videos is static and is cleared in setUp, so rows left by an earlier test
 * can't satisfy the waits.
 */
package com.mirato.editor;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.video.list.VideoListFragment8;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestServer.get();
        VideoListFragment8.videos.clear();
    }

    @org.junit.After
    public void tearDown() {
        TestServer.settle();
    }

    @Test
    public void startsWithThirteenTabsAndTheFirstTabsVideos() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabview);
        assertEquals(13, tabs.getTabCount());
        // Two waits are needed: the static list filling does not mean the RecyclerView has laid
        // out any children yet.
        TestServer.waitFor(() -> !VideoListFragment8.videos.isEmpty());
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> grid.getChildCount() > 0);
        // At least PAGE_SIZE rows means the first page arrived whole.
        assertTrue(VideoListFragment8.videos.size() >= ContentServer.PAGE_SIZE);
        int cells = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.name);
            // Children without an R.id.name view are skipped; cells counts only the checked ones,
            // so the test fails if no titled cell was bound.
            if (title != null) {
                assertTrue(title.getText().toString().startsWith("New "));
                cells++;
            }
        }
        assertTrue(cells > 0);
    }
}
