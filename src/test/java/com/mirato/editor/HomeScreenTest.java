/*
 * Drives MainActivity under Robolectric and checks where its controls lead. Toolbar shortcuts and
 * menu items are clicked, and the next started intent is popped from the activity's shadow. The
 * favourites and downloads screens are built over rows written straight into VideoDatabase. Every
 * test starts from setUp, which calls TestServer.get and grants storage permission before building
 * the activity, and ends with TestServer.settle. Lists and house apps are checked through
 * TestServer.waitFor, because their rows appear only after setup returns.
 */
package com.mirato.editor;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.mirato.editor.whatsappsaver.activity.MainSaverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.database.VideoDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's shortcuts, menu, screens, banner, rating prompt, exit and house apps. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * A fresh MainActivity built in setUp for each test; tests that need a different start, such
     * as a denied permission or an extra session, build their own.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestServer.get();
        // The grant must come before buildActivity; otherwise the activity asks for storage
        // permission as it starts, as storagePermissionIsAskedWhenNotGranted shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestServer.settle();
    }

    /**
     * Pops the next queued started intent and returns its class name, so each call uses up one
     * intent and calls must match clicks in order; if nothing was started, getNextStartedActivity
     * yields null and this throws.
     */
    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void toolbarShortcutsOpenTheirScreens() {
        // Each click is followed by exactly one started(), so each shortcut is matched to its own
        // intent and not to one left over from an earlier click.
        activity.findViewById(R.id.search).performClick();
        assertEquals(MainSaverActivity.class.getName(), started());
        activity.findViewById(R.id.fvrt).performClick();
        assertEquals(FvrtActivity.class.getName(), started());
        activity.findViewById(R.id.download).performClick();
        assertEquals(DownloadActivity.class.getName(), started());
    }

    @Test
    public void storagePermissionIsAskedWhenNotGranted() {
        // Revoked before a second activity is built, because the one from setUp already started
        // with the permission held.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, shadowOf(fresh).getLastRequestedPermission().requestCode);
    }

    @Test
    public void favouritesAndDownloadsListWhatTheDatabaseHolds() {
        VideoDatabase database = new VideoDatabase(activity);
        // Built before any insert, so the grid is empty and the placeholder text is shown.
        FvrtActivity empty = Robolectric.buildActivity(FvrtActivity.class).setup().get();
        assertEquals("No favourite videos yet", ((TextView) empty.findViewById(R.id.textView)).getText().toString());

        database.insertPrivateFavourite(7, "Love Hindi 1", "v7", "t7", "Hindi");
        database.insertPrivateFavourite(8, "Love Punjabi 1", "v8", "t8", "Punjabi");
        // A download with the same language goes into a separate table and must not appear among
        // the favourites.
        database.insertPrivateDownload(9, "Sad Hindi 1", "v9", "t9", "Hindi");
        FvrtActivity favourites = Robolectric.buildActivity(FvrtActivity.class).setup().get();
        RecyclerView grid = favourites.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> grid.getChildCount() == 2);
        // The favourite inserted last (id 8) is child 0, so the list runs newest first and child 1
        // is id 7.
        assertEquals("Love Punjabi 1", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
        grid.getChildAt(1).performClick();
        Intent play = shadowOf(favourites).getNextStartedActivity();
        assertEquals(PlayerActivity_Status.class.getName(), play.getComponent().getClassName());
        // Clicking child 1 sends position 1, and MainActivity.videoList is refilled from the
        // favourites, so index 1 is id 7, the same video the player will open.
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(7, MainActivity.videoList.get(1).getId());

        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView downloadGrid = downloads.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> downloadGrid.getChildCount() == 1);
        assertEquals("Sad Hindi 1", ((TextView) downloadGrid.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void menuItemsStartTheirIntents() {
        shadowOf(activity).clickMenuItem(R.id.shareapp);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share text is wrapped in a chooser, so the text intent is read from the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("Please Install from"));

        shadowOf(activity).clickMenuItem(R.id.privacypolicy);
        assertEquals(PrivacyPolicy.class.getName(), started());

        shadowOf(activity).clickMenuItem(R.id.rateus);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.mirato.editor", rate.getDataString());

        shadowOf(activity).clickMenuItem(R.id.more);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/search"));

        shadowOf(activity).clickMenuItem(R.id.feedback);
        // Feedback also goes through a chooser, and the mail intent is its EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // checkActivities(true) makes starting an intent that no installed activity resolves fail,
        // so the same feedback click now shows the toast instead of starting mail.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.feedback);
        assertEquals("There are no email installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyShowsThePolicy() {
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        assertEquals(policy.getString(R.string.privacy_policy_text),
                ((TextView) policy.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2001 ms is one past the two second window, so the first press has expired; the next
        // press only re-arms, and a third inside the window finishes the activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse("the window closed after 2 s", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void houseAppsShowAndNoBannerLoads() {
        RecyclerView apps = activity.findViewById(R.id.myads);
        TestServer.waitFor(() -> apps.getChildCount() == 2);
        assertEquals("Photo Frames", ((TextView) apps.getChildAt(0).findViewById(R.id.ad_name)).getText().toString());
        // No banner view is added to banner_ads, while the house apps list still fills.
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.banner_ads)).getChildCount());
    }

    @Test
    public void theRatingPromptComesOnTheThirdSession() {
        // setUp counted one session; this second build is settled before the third, and only the
        // third must show the rating dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.settle();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
