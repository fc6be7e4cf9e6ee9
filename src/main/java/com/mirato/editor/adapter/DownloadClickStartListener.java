/*
 * Puts a row into download mode when a download-button download starts or resumes: progress views
 * shown, icon hidden and button blocked. It also sets the static checkdownload flag so taps on
 * other rows wait.
 */
package com.mirato.editor.adapter;

import android.view.View;

import com.downloader.OnStartOrResumeListener;

public class DownloadClickStartListener implements OnStartOrResumeListener {
    public final DownloadClickListener clickListener;

    public DownloadClickStartListener(DownloadClickListener downloadClickListener) {
        this.clickListener = downloadClickListener;
    }

    @Override
    public void onStartOrResume() {
        clickListener.holder.txt_download.setVisibility(View.VISIBLE);
        clickListener.holder.download_progress.setVisibility(View.VISIBLE);
        clickListener.holder.img_download.setVisibility(View.GONE);
        clickListener.holder.btn_download.setClickable(false);
        // The flag is static, so every row and adapter instance shares it until a result listener
        // clears it.
        VideoAdapter_Slider_Funny.checkdownload = true;
    }
}
