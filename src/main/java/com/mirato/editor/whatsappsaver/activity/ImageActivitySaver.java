/*
 * Reads a file path from the "image" extra and chooses a viewer by its extension alone: a JzvdStd
 * player using JZMediaExo, or Glide loading into the ImageView. onPause releases any playback.
 */
package com.mirato.editor.whatsappsaver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mirato.editor.FontActivity;
import com.mirato.editor.JZMediaExo;
import com.mirato.editor.R;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import java.io.File;

/**
 * Shows one status file full screen: the picture, or the video for an .mp4 path ("image" extra).
 */
public class ImageActivitySaver extends FontActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity_saver);
        String path = getIntent().getStringExtra("image");
        // The check is case-sensitive, so a name ending in .MP4 goes to Glide; only this branch
        // makes the player visible.
        if (path.endsWith(".mp4")) {
            JzvdStd player = findViewById(R.id.videoplayer);
            player.setVisibility(View.VISIBLE);
            // The file's name is passed as the player's title.
            player.setUp(path, new File(path).getName(), Jzvd.SCREEN_NORMAL, JZMediaExo.class);
            player.startVideo();
        } else {
            Glide.with(this).load(path).into((ImageView) findViewById(R.id.imageView));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Jzvd holds its player statically, so playback is released whenever this screen is paused
        // or left.
        Jzvd.releaseAllVideos();
    }
}
