/*
 * Builds a VideoSlider over the shared MainActivity.videoList from the intent's extras, and
 * releases all Jzvd players when paused.
 */
package com.mirato.editor;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.mirato.editor.adapter.VideoSlider;

import cn.jzvd.Jzvd;

/**
 * Full-screen player over MainActivity.videoList from the clicked position; later pages come with
 * the grid's category, language, seed and page token.
 */
public class PlayerActivity_Status extends FontActivity {
    public VideoSlider slider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_slider);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // Missing extras fall back to null strings, seed 123 and position 0, as when FvrtActivity
        // starts it with the position alone; the false flag is passed through to VideoSlider.
        slider = new VideoSlider(this, recyclerView, MainActivity.videoList, false,
                getIntent().getStringExtra("category"), getIntent().getStringExtra("language"),
                getIntent().getIntExtra("seed", 123), getIntent().getStringExtra("TokenNextPage"),
                getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing frees every player, so leaving this screen stops playback.
        Jzvd.releaseAllVideos();
    }
}
