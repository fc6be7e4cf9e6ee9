/*
 * Runs one Robolectric test that brings up MainActivity against the test content server. It waits
 * until the first tab's list, its grid and the house-app row all have content, then prints a text
 * picture of the screen. The test asserts nothing: the printed output is its result.
 * TestServer.get() is touched first, before the activity exists.
 */
package com.mirato.editor;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.video.list.VideoListFragment8;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would (README: the start command): the content server, then
 * MainActivity under Robolectric with storage permission granted, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("content server: " + TestServer.get().baseUrl);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits in order: the static list fills from the server, then the grid lays out rows, then
        // the house-app list does.
        TestServer.waitFor(() -> !VideoListFragment8.videos.isEmpty());
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> grid.getChildCount() > 0);
        RecyclerView houseApps = activity.findViewById(R.id.myads);
        TestServer.waitFor(() -> houseApps.getChildCount() > 0);

        StringBuilder screen = new StringBuilder("\n=== " + activity.getTitle() + " ===\ntabs:");
        TabLayout tabs = activity.findViewById(R.id.tabview);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab's title is wrapped in brackets, and the others are separated by
            // spaces.
            screen.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        screen.append("\nhouse apps:");
        for (int i = 0; i < houseApps.getChildCount(); i++) {
            screen.append(" ").append(((TextView) houseApps.getChildAt(i).findViewById(R.id.ad_name)).getText());
        }
        screen.append("\nfirst tab's videos on screen:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.name);
            TextView adTitle = grid.getChildAt(i).findViewById(R.id.adtitle);
            // A row with a name view is a video and one with adtitle is a house ad; any other row
            // is printed as a native-ad row with nothing loaded.
            screen.append("\n  ").append(title != null ? title.getText()
                    : adTitle != null ? "(house ad) " + adTitle.getText() : "(native ad row: no ad loaded)");
        }
        System.out.println(screen);
    }
}
