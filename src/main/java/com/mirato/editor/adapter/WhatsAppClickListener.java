/*
 * Handles a tap on a video row's share button. If the video is already in the UVVideo folder, it
 * sends the file to the com.whatsapp package with a send intent. If not, and no other download is
 * running, it starts a PRDownloader download; the WhatsApp listener classes show its progress and
 * share the file once it completes. It uses the same file-name rule and the same static
 * checkdownload flag as the download button, so each button sees downloads the other started.
 */
package com.mirato.editor.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mirato.editor.R;

import com.downloader.OnPauseListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.io.File;

public class WhatsAppClickListener implements View.OnClickListener {
    /**
     * Public so the WhatsApp download listeners can reach this row's adapter, item and views
     * through their clickListener field.
     */
    public final VideoAdapter_Slider_Funny adapter;
    public final VideoColumname item;
    public final VideoAdapter_Slider_Funny.VideoViewHolder holder;

    public WhatsAppClickListener(VideoAdapter_Slider_Funny adapter, VideoColumname item, VideoAdapter_Slider_Funny.VideoViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    /**
     * Must match the copies in the adapter and the other listeners; for example, title "x/y" with
     * id 3 gives "x_y3_UVVideo.mp4", so every class checks the same file.
     */
    private static String videoFileName(VideoColumname item) {
        return String.valueOf(item.getTitle()).replace('/', '_') + item.getId() + "_UVVideo.mp4";
    }

    @Override
    public void onClick(View v) {
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        // While another download runs, a missing file gets a wait message, and an existing file
        // is shared as at any other time.
        if (VideoAdapter_Slider_Funny.checkdownload && !new File(Environment.getExternalStorageDirectory() + "/UVVideo//" + videoFileName(item)).exists()) {
            adapter.vid_file = new File(Environment.getExternalStorageDirectory() + "/UVVideo//" + videoFileName(item));
            Toast.makeText(adapter.Context_app, "Wait for other download complete", Toast.LENGTH_SHORT).show();
        } else {
            // Set again here so adapter.vid_file points at this item's file for the FileProvider
            // step below.
            adapter.vid_file = new File(Environment.getExternalStorageDirectory() + "/UVVideo//" + videoFileName(item));
            // A missing file starts a download; the share then happens in
            // WhatsAppDownloadResultListener once the download finishes.
            if (!adapter.vid_file.exists()) {
                if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.img_download.setImageDrawable(adapter.Context_app.getDrawable(R.drawable.download_shadow));
                } else {
                    holder.img_download.setImageDrawable(adapter.Context_app.getResources().getDrawable(R.drawable.download_shadow));
                }
                // Without storage permission nothing is started, and the tap has no further effect
                // beyond the icon change.
                if (adapter.PermissionGranted()) {
                    DownloadRequestBuilder downloadRequest = PRDownloader.download(item.getVid_url(), Environment.getExternalStorageDirectory() + "/UVVideo/", videoFileName(item));
                    final DownloadRequest request = downloadRequest.build();
                    // The listeners are attached before start(...) is called on the request.
                    request.setOnStartOrResumeListener(new WhatsAppDownloadStartListener(WhatsAppClickListener.this));
                    request.setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {

                        }
                    });
                    request.setOnProgressListener(new WhatsAppDownloadProgressListener(WhatsAppClickListener.this));
                    request.start(new WhatsAppDownloadResultListener(WhatsAppClickListener.this));
                }
            } else {
                if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.img_download.setImageDrawable(adapter.Context_app.getDrawable(R.drawable.share));
                } else {
                    holder.img_download.setImageDrawable(adapter.Context_app.getResources().getDrawable(R.drawable.share));
                }
                // Re-enables the button in case WhatsAppDownloadStartListener disabled it during
                // an earlier download.
                holder.btn_wtsp.setEnabled(true);
                // The intent below names com.whatsapp explicitly, so it is sent only when
                // PackageManager reports that package as installed.
                if (adapter.appInstalledOrNot("com.whatsapp")) {
                    // FileProvider turns the file into a content URI under this authority; it
                    // throws if no provider with that authority covers the file's path.
                    Uri uri = FileProvider.getUriForFile(adapter.Context_app, "com.mirato.editor.provider", adapter.vid_file);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setType("video/*");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "UVVideo");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "If you want more interesting video!\nPlease Install from\n\nAndroid: https://play.google.com/store/apps/details?id=com.mirato.editor\n\niOS: https://apps.apple.com/us/app/full-screen-video-status/id1414916198");
                    // NEW_TASK lets a non-Activity context start the intent, and the read grant
                    // lets the receiving app open the content URI.
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    adapter.Context_app.startActivity(sendIntent);
                } else {
                    Toast.makeText(adapter.Context_app, "Whatsapp is not currently installed on your phone", Toast.LENGTH_SHORT).show();
                }
            }
        }


    }
}
