/*
 * Plugs ExoPlayer into Jzvd's JZMediaInterface. The first available texture becomes the shared
 * SAVED_SURFACE and triggers prepare, which builds the player, registers this object as its
 * listener and starts a buffer-progress poll. Playback controls forward to the player and do
 * nothing once release has set it to null; the player's state, error and size callbacks go back to
 * the owning jzvd. release stops the poll and clears SAVED_SURFACE, so the next texture starts a
 * fresh prepare.
 */
package com.mirato.editor;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

/**
 * JZVideo's media engine on ExoPlayer: the player is built when the video's surface is ready and
 * reports its states back to the Jzvd view on the main thread.
 */
public class JZMediaExo extends JZMediaInterface implements Player.Listener {
    private SimpleExoPlayer exoPlayer;
    private Runnable bufferUpdate;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // ExoPlayer is driven from the main looper, the thread its listener callbacks run on.
        mMediaHandler = new Handler(Looper.getMainLooper());
        // Both handler fields point at the same main-thread Handler, so code using either one
        // posts to the main thread.
        handler = mMediaHandler;
        exoPlayer = new SimpleExoPlayer.Builder(jzvd.getContext()).build();
        // The listener is attached before prepare, so no state change from loading is missed.
        exoPlayer.addListener(this);
        // With looping on, REPEAT_MODE_ONE restarts the clip, so STATE_ENDED, and with it
        // onCompletion, is not reported.
        exoPlayer.setRepeatMode(jzvd.jzDataSource.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        exoPlayer.setMediaItem(MediaItem.fromUri(jzvd.jzDataSource.getCurrentUrl().toString()));
        // Video goes to a Surface over the saved texture; a later setSurface call replaces it.
        exoPlayer.setVideoSurface(new Surface(SAVED_SURFACE));
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
        bufferUpdate = new Runnable() {
            @Override
            public void run() {
                // Reposts itself every 300 ms on the main thread and stops once release has set
                // the player to null.
                if (exoPlayer != null) {
                    jzvd.setBufferProgress(exoPlayer.getBufferedPercentage());
                    handler.postDelayed(this, 300);
                }
            }
        };
        handler.post(bufferUpdate);
    }

    @Override
    public void start() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the intent to play, not actual playback: a buffering player with playWhenReady
        // set counts as playing.
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(time);
            // The target is also kept on the jzvd as seekToInAdvance.
            jzvd.seekToInAdvance = time;
        }
    }

    @Override
    public void release() {
        if (exoPlayer != null) {
            // The poll is removed before the player is dropped.
            handler.removeCallbacks(bufferUpdate);
            exoPlayer.removeListener(this);
            exoPlayer.release();
            exoPlayer = null;
        }
        // Cleared even when no player exists, so the next texture always triggers prepare.
        SAVED_SURFACE = null;
    }

    @Override
    public long getCurrentPosition() {
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return exoPlayer == null ? 0 : exoPlayer.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (exoPlayer != null) {
            // Only the left value is used; ExoPlayer takes a single volume.
            exoPlayer.setVolume(leftVolume);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (exoPlayer != null) {
            // The one-argument PlaybackParameters changes speed and keeps normal pitch.
            exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (exoPlayer != null) {
            exoPlayer.setVideoSurface(surface);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // READY maps to onPrepared and ENDED to onCompletion; other states are ignored.
        if (state == Player.STATE_READY) {
            jzvd.onPrepared();
        } else if (state == Player.STATE_ENDED) {
            jzvd.onCompletion();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Every player error reaches Jzvd as the same pair of codes.
        jzvd.onError(1000, 1000);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        jzvd.onVideoSizeChanged(videoSize.width, videoSize.height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture starts playback; a rebuilt view gets the saved texture back, so the
        // running video keeps its picture.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false keeps the TextureView from releasing the SurfaceTexture, which
        // SAVED_SURFACE still holds for reuse.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
