/*
 * Static list with no behaviour of its own; anything that fills or clears it does so through the
 * public field.
 */
package app.video.list;

import com.mirato.editor.adapter.VideoColumname;

import java.util.ArrayList;

/**
 * Holds a video list that a language change clears; no tab shows it.
 */
public class VideoFragment3 {
    public static ArrayList<VideoColumname> videos = new ArrayList<>();
}
