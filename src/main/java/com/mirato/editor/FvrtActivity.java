/*
 * Shows a list from VideoDatabase in a grid through two hooks that subclasses override: loadVideos
 * picks the list and emptyMessage the text shown when it is empty. A click copies the list into
 * MainActivity.videoList and starts PlayerActivity_Status at the clicked position.
 */
package com.mirato.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirato.editor.adapter.VideoAdapter;
import com.mirato.editor.adapter.VideoColumname;

import app.database.VideoDatabase;

import java.util.ArrayList;

/**
 * The favourite videos in a grid; a click plays the list from that video.
 */
public class FvrtActivity extends FontActivity {
    public ArrayList<VideoColumname> videos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_grid);
        // The hook runs during onCreate, so an override must not rely on state set up later.
        videos = loadVideos(new VideoDatabase(this));
        // The grid is still set up when the list is empty; the message is shown alongside it.
        if (videos.isEmpty()) {
            TextView emptyView = findViewById(R.id.textView);
            emptyView.setText(emptyMessage());
            emptyView.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getBoolean(R.bool.checkTablet) ? 4 : 2));
        recyclerView.setAdapter(new VideoAdapter(this, videos, new VideoAdapter.VIDEOCLICK() {
            @Override
            public void onVideoClick(VideoColumname videoColumname, int position) {
                // The shared list is refilled on each click, since a category tab may have put its
                // own items there.
                MainActivity.videoList.clear();
                MainActivity.videoList.addAll(videos);
                Intent intent = new Intent(FvrtActivity.this, PlayerActivity_Status.class);
                // Only the position is sent; the player's category, language and token extras come
                // back null and its seed falls back to 123.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        }));
    }

    protected ArrayList<VideoColumname> loadVideos(VideoDatabase database) {
        return database.getPublicFavourites();
    }

    protected String emptyMessage() {
        return "No favourite videos yet";
    }
}
