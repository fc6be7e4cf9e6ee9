/*
 * Switches a row into download mode when a share-button download starts or resumes. It also sets
 * the static checkdownload flag so taps on other rows wait.
 */
package com.mirato.editor.adapter;

import android.view.View;

import com.downloader.OnStartOrResumeListener;

public class WhatsAppDownloadStartListener implements OnStartOrResumeListener {
    public final WhatsAppClickListener clickListener;

    public WhatsAppDownloadStartListener(WhatsAppClickListener whatsAppClickListener) {
        this.clickListener = whatsAppClickListener;
    }

    @Override
    public void onStartOrResume() {
        // Set before the views change, while DownloadClickStartListener sets it last; both leave
        // it true until a result listener clears it.
        VideoAdapter_Slider_Funny.checkdownload = true;
        // The share button is disabled outright, not just made non-clickable, until a result
        // listener enables it again.
        clickListener.holder.btn_wtsp.setEnabled(false);
        clickListener.holder.txt_download.setVisibility(View.VISIBLE);
        clickListener.holder.download_progress.setVisibility(View.VISIBLE);
        clickListener.holder.img_download.setVisibility(View.GONE);
        clickListener.holder.btn_download.setClickable(false);
    }
}
