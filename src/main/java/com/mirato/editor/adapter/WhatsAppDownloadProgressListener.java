package com.mirato.editor.adapter;

import e.d.d_2;
import e.d.h_2;

public class WhatsAppDownloadProgressListener implements d_2 {
    public final WhatsAppClickListener clickListener;

    public WhatsAppDownloadProgressListener(WhatsAppClickListener whatsAppClickListener) {
        this.clickListener = whatsAppClickListener;
    }

    @Override
    public void a(h_2 progress) {
        // Multiplying before dividing keeps precision in long arithmetic: 250 of 1000 gives 25,
        // whereas dividing first would give 0.
        long downloadpercentage = (progress.b * 100) / progress.c;
        clickListener.holder.download_progress.setProgress((int) downloadpercentage);
        String downloadpercentageinstring = (String.valueOf((int) downloadpercentage) + "" + "%");
        clickListener.holder.txt_download.setText(downloadpercentageinstring);

    }
}
