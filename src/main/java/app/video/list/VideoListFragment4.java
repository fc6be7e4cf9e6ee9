/*
 * Binds the category name to its own static list, which CategoryVideoFragment keeps and shows, so
 * loaded videos outlive the view.
 */
package app.video.list;

import com.mirato.editor.adapter.VideoColumname;

import java.util.ArrayList;

/**
 * The "Devotional" tab.
 */
public class VideoListFragment4 extends CategoryVideoFragment {
    public static ArrayList<VideoColumname> videoItems = new ArrayList<>();

    public VideoListFragment4() {
        super("Devotional", videoItems);
    }
}
