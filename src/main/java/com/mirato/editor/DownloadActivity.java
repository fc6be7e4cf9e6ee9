/*
 * Reuses FvrtActivity's screen and click handling, overriding only its two hooks: the list comes
 * from getPublicDownloads, with its own empty-list text.
 */
package com.mirato.editor;

import com.mirato.editor.adapter.VideoColumname;

import app.database.VideoDatabase;

import java.util.ArrayList;

/**
 * The downloaded videos in a grid; a click plays the list from that video.
 */
public class DownloadActivity extends FvrtActivity {

    @Override
    protected ArrayList<VideoColumname> loadVideos(VideoDatabase database) {
        return database.getPublicDownloads();
    }

    @Override
    protected String emptyMessage() {
        return "No downloaded videos yet";
    }
}
