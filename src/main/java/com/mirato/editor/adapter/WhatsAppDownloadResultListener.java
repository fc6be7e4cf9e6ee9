/*
 * Completes a download started from the share button. On success it clears checkdownload, indexes
 * the file with the media scanner, and returns the row to its idle look with both buttons usable.
 * It then sends the file to com.whatsapp when that package is installed, and afterwards records
 * the download locally and posts a download count. On error it clears the flag and restores the
 * buttons without sharing.
 */
package com.mirato.editor.adapter;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mirato.editor.AppConfigFile;
import com.mirato.editor.R;
import com.mirato.editor.retrofit.ApiInterface;

import app.network.RetrofitClient;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import java.io.File;
import java.util.HashMap;

import retrofit2.Call;

public class WhatsAppDownloadResultListener implements OnDownloadListener {
    public final WhatsAppClickListener clickListener;

    public WhatsAppDownloadResultListener(WhatsAppClickListener whatsAppClickListener) {
        this.clickListener = whatsAppClickListener;

    }

    /**
     * Must match the copy in WhatsAppClickListener, or the scan, the FileProvider URI and the
     * database entry would refer to a different file.
     */
    private static String videoFileName(VideoColumname item) {
        return String.valueOf(item.getTitle()).replace('/', '_') + item.getId() + "_UVVideo.mp4";
    }

    @Override
    public void onDownloadComplete() {
        try {
            // Cleared first, so an exception later in this method still releases the other rows.
            VideoAdapter_Slider_Funny.checkdownload = false;
            // Asks the media scanner to index the new file so media apps can find it.
            MediaScannerConnection.scanFile(clickListener.adapter.Context_app, new String[]
                            {
                                    Environment.getExternalStorageDirectory() + "/UVVideo//" + videoFileName(clickListener.item)
                            },
                    null, null);
            // Points the adapter's vid_file at the finished file, which the FileProvider call
            // below reads.
            clickListener.adapter.vid_file = new File(Environment.getExternalStorageDirectory() + "/UVVideo//" + videoFileName(clickListener.item));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clickListener.holder.img_download.setImageDrawable(clickListener.adapter.Context_app.getDrawable(R.drawable.share));
            } else {
                clickListener.holder.img_download.setImageDrawable(clickListener.adapter.Context_app.getResources().getDrawable(R.drawable.share));
            }
            clickListener.holder.txt_download.setVisibility(View.GONE);
            clickListener.holder.download_progress.setVisibility(View.GONE);
            clickListener.holder.img_download.setVisibility(View.VISIBLE);
            clickListener.holder.btn_download.setClickable(true);

            // Undoes the disabled state set by WhatsAppDownloadStartListener.
            clickListener.holder.btn_wtsp.setEnabled(true);
            // The share intent is started before the database insert and the count request, so an
            // exception here, for example from FileProvider, skips both and is only logged.
            if (clickListener.adapter.appInstalledOrNot("com.whatsapp")) {
                Uri uri = FileProvider.getUriForFile(clickListener.adapter.Context_app, "com.mirato.editor.provider", clickListener.adapter.vid_file);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setType("video/*");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "UVVideo");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "If you want more interesting video!\nPlease Install from\n\nAndroid: https://play.google.com/store/apps/details?id=com.mirato.editor\n\niOS: https://apps.apple.com/us/app/full-screen-video-status/id1414916198");
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                clickListener.adapter.Context_app.startActivity(sendIntent);
            } else {
                Toast.makeText(clickListener.adapter.Context_app, "Whatsapp is not currently installed on your phone", Toast.LENGTH_SHORT).show();
            }
            // Recorded in the same downloads table the download button writes to, with the same
            // id, title, URLs and language fields.
            clickListener.adapter.database.insertPrivateDownload(clickListener.item.getId(), clickListener.item.getTitle(), clickListener.item.getVid_url(), clickListener.item.getVid_thumb(), clickListener.item.getLanguage());
            ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
            HashMap<String, String> downloadcount = new HashMap<>();
            downloadcount.put("id", Integer.toString(clickListener.item.getId()));
            // As in DownloadClickResultListener, the endpoint parameter is decoded from
            // AppConfigFile and sent with a map holding the video id.
            byte[] downloadcountbyte = Base64.decode(AppConfigFile.downloadcountfunny(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            String downloadcountparameter = new String(downloadcountbyte);
            Call<Void> getdownlodcount = apiInterface.Parameter(downloadcountparameter, downloadcount);
            getdownlodcount.enqueue(new WhatsAppDownloadCountCallback(this));
        } catch (Exception e) {
            VideoAdapter_Slider_Funny.checkdownload = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Error error) {
        VideoAdapter_Slider_Funny.checkdownload = false;
        // Re-enables both buttons so the user can retry; the icon stays the download icon set when
        // the request was made.
        clickListener.holder.btn_wtsp.setEnabled(true);
        clickListener.holder.txt_download.setVisibility(View.GONE);
        clickListener.holder.download_progress.setVisibility(View.GONE);
        clickListener.holder.img_download.setVisibility(View.VISIBLE);
        clickListener.holder.btn_download.setClickable(true);
    }
}
