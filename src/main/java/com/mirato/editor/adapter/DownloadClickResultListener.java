/*
 * Finishes a download started from the download button. On success it clears the shared
 * checkdownload flag and has the media scanner index the new file. It then returns the row to its
 * idle look with the share icon, records the video in the local downloads table, and posts a
 * download count with the video id to the server. On error it only clears the flag and restores
 * the idle look.
 */
package com.mirato.editor.adapter;

import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.mirato.editor.AppConfigFile;
import com.mirato.editor.R;
import com.mirato.editor.retrofit.ApiInterface;

import app.network.RetrofitClient;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import java.io.File;
import java.util.HashMap;

import retrofit2.Call;

public class DownloadClickResultListener implements OnDownloadListener {
    public final DownloadClickListener clickListener;

    public DownloadClickResultListener(DownloadClickListener downloadClickListener) {
        this.clickListener = downloadClickListener;

    }

    /**
     * Must produce the same name as the copy in DownloadClickListener, or the scan and the file
     * path below would miss the downloaded file.
     */
    private static String videoFileName(VideoColumname item) {
        return String.valueOf(item.getTitle()).replace('/', '_') + item.getId() + "_UVVideo.mp4";
    }

    @Override
    public void onDownloadComplete() {
        try {
            // Cleared first, so a later step that throws still leaves other rows free to start
            // downloads.
            VideoAdapter_Slider_Funny.checkdownload = false;
            // Asks the media scanner to index the file so it shows up in media apps.
            MediaScannerConnection.scanFile(clickListener.adapter.Context_app, new String[]
                            {
                                    Environment.getExternalStorageDirectory() + "/UVVideo//" + videoFileName(clickListener.item)
                            },
                    null, null);
            clickListener.adapter.vid_file = new File(Environment.getExternalStorageDirectory() + "/UVVideo//" + videoFileName(clickListener.item));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clickListener.holder.img_download.setImageDrawable(clickListener.adapter.Context_app.getDrawable(R.drawable.share));
            } else {
                clickListener.holder.img_download.setImageDrawable(clickListener.adapter.Context_app.getResources().getDrawable(R.drawable.share));
            }
            clickListener.holder.txt_download.setVisibility(View.GONE);
            clickListener.holder.download_progress.setVisibility(View.GONE);
            clickListener.holder.img_download.setVisibility(View.VISIBLE);
            // Reverses the non-clickable state that DownloadClickStartListener set when the
            // download began.
            clickListener.holder.btn_download.setClickable(true);

            // The row is stored before the count request, so an exception here skips the network
            // call and is only logged by the catch below.
            clickListener.adapter.database.insertPrivateDownload(clickListener.item.getId(), clickListener.item.getTitle(), clickListener.item.getVid_url(), clickListener.item.getVid_thumb(), clickListener.item.getLanguage());
            ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
            HashMap<String, String> downloadcount = new HashMap<>();
            downloadcount.put("id", Integer.toString(clickListener.item.getId()));
            // The endpoint parameter is kept encoded in AppConfigFile and decoded here; it is
            // passed to Parameter together with the map holding the video id.
            byte[] downloadcountbyte = Base64.decode(AppConfigFile.downloadcountfunny(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            String downloadcountparameter = new String(downloadcountbyte);
            Call<Void> getdownlodcount = apiInterface.Parameter(downloadcountparameter, downloadcount);
            getdownlodcount.enqueue(new DownloadClickCountCallback(this));
        } catch (Exception e) {
            VideoAdapter_Slider_Funny.checkdownload = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Error error) {
        // The download icon set before the request started stays in place, so the user can tap
        // again to retry.
        VideoAdapter_Slider_Funny.checkdownload = false;
        clickListener.holder.txt_download.setVisibility(View.GONE);
        clickListener.holder.download_progress.setVisibility(View.GONE);
        clickListener.holder.img_download.setVisibility(View.VISIBLE);
        clickListener.holder.btn_download.setClickable(true);
    }
}
