/*
 * Handles a tap on a video row's download button. It reports the tap to the adapter's VIDEOCLICK
 * callback. It then uses the static checkdownload flag, and whether the video file already exists
 * in the UVVideo folder on external storage, to choose one of three outcomes: a wait message,
 * switching the icon to share, or starting a PRDownloader download. The started request is wired
 * to the start, progress and result listener classes. Each of them reaches back through this
 * object's adapter, item and holder fields to update the same row and to set or clear the shared
 * flag.
 */
package com.mirato.editor.adapter;

import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.mirato.editor.R;

import com.downloader.OnPauseListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.io.File;

public class DownloadClickListener implements View.OnClickListener {
    /**
     * These fields are public so the download listeners can reach this row's adapter, item and
     * views through their clickListener reference.
     */
    public final VideoAdapter_Slider_Funny adapter;
    public final VideoColumname item;
    public final int position;
    public final VideoAdapter_Slider_Funny.VideoViewHolder holder;

    public DownloadClickListener(VideoAdapter_Slider_Funny adapter, VideoColumname item, int position, VideoAdapter_Slider_Funny.VideoViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    /**
     * Builds the name from the title, then the id, then a fixed suffix, with every '/' in the
     * title replaced by '_' so the name stays one path segment. For example, title "Rain/Day" with
     * id 42 gives "Rain_Day42_UVVideo.mp4", and a null title becomes "null". The copies of this
     * helper in the other classes must stay identical so that they all look at the same file.
     */
    private static String videoFileName(VideoColumname item) {
        return String.valueOf(item.getTitle()).replace('/', '_') + item.getId() + "_UVVideo.mp4";
    }

    @Override
    public void onClick(View view) {
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        // The callback receives the flag's value before this click changes anything, so it can
        // tell whether a download is already running.
        adapter.VideoClickListener.onDownloadClick(item, position, VideoAdapter_Slider_Funny.checkdownload);
        if (VideoAdapter_Slider_Funny.checkdownload) {
            // java.io.File collapses the doubled slash, so this path names the same file the
            // downloader writes into the "/UVVideo/" folder below.
            adapter.vid_file = new File(Environment.getExternalStorageDirectory() + "/UVVideo//" + videoFileName(item));
            // While a download runs, the message appears only when this item's file is not yet on
            // disk.
            if (!adapter.vid_file.exists()) {
                Toast.makeText(adapter.Context_app, "Wait for other download complete", Toast.LENGTH_SHORT).show();
            }
        } else {
            adapter.vid_file = new File(Environment.getExternalStorageDirectory() + "/UVVideo//" + videoFileName(item));
            if (adapter.vid_file.exists()) {
                // Context.getDrawable(int) exists from API 21; older releases load the drawable
                // through Resources.
                if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.img_download.setImageDrawable(adapter.Context_app.getDrawable(R.drawable.share));
                } else {
                    holder.img_download.setImageDrawable(adapter.Context_app.getResources().getDrawable(R.drawable.share));
                }
            } else {
                if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.img_download.setImageDrawable(adapter.Context_app.getDrawable(R.drawable.download_shadow));
                } else {
                    holder.img_download.setImageDrawable(adapter.Context_app.getResources().getDrawable(R.drawable.download_shadow));
                }
                // On API 23 and later this is a runtime check of WRITE_EXTERNAL_STORAGE; if it is
                // not granted, no download starts and the row only shows the download icon.
                if (adapter.PermissionGranted()) {
                    DownloadRequestBuilder downloadRequest = PRDownloader.download(item.getVid_url(), Environment.getExternalStorageDirectory() + "/UVVideo/", videoFileName(item));
                    final DownloadRequest request = downloadRequest.build();
                    // The listeners are attached before start, so the row enters progress mode and
                    // checkdownload is set as soon as the download starts or resumes.
                    request.setOnStartOrResumeListener(new DownloadClickStartListener(DownloadClickListener.this));
                    request.setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {

                        }
                    });
                    request.setOnProgressListener(new DownloadClickProgressListener(DownloadClickListener.this));
                    request.start(new DownloadClickResultListener(DownloadClickListener.this));

                }
            }
        }
    }
}
