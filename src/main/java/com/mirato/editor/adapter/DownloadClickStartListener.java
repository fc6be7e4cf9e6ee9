package com.mirato.editor.adapter;

import android.view.View;

import e.d.e_2;

/**
 * Hides the icon, shows the progress views and blocks this button. The shared flag is set last.
 */
public class DownloadClickStartListener implements e_2 {
    public final DownloadClickListener clickListener;

    public DownloadClickStartListener(DownloadClickListener downloadClickListener) {
        this.clickListener = downloadClickListener;
    }

    @Override
    public void a() {
        clickListener.holder.txt_download.setVisibility(View.VISIBLE);
        clickListener.holder.download_progress.setVisibility(View.VISIBLE);
        clickListener.holder.img_download.setVisibility(View.GONE);
        clickListener.holder.btn_download.setClickable(false);
        VideoAdapter_Slider_Funny.checkdownload = true;
    }
}
