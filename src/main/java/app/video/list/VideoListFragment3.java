/*
 * Binds the category name to its own static list, which CategoryVideoFragment keeps and shows, so
 * loaded videos outlive the view.
 */
package app.video.list;

import com.mirato.editor.adapter.VideoColumname;

import java.util.ArrayList;

/**
 * The "Sad" tab.
 */
public class VideoListFragment3 extends CategoryVideoFragment {
    public static ArrayList<VideoColumname> videos = new ArrayList<>();

    public VideoListFragment3() {
        super("Sad", videos);
    }
}
