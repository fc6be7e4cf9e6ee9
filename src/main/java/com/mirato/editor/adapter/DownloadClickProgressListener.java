/*
 * Converts each PRDownloader progress report for a download-button download into a whole
 * percentage and shows it on the row's progress bar and text.
 */
package com.mirato.editor.adapter;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

public class DownloadClickProgressListener implements OnProgressListener {
    public final DownloadClickListener clickListener;

    public DownloadClickProgressListener(DownloadClickListener downloadClickListener) {
        this.clickListener = downloadClickListener;
    }

    @Override
    public void onProgress(Progress progress) {
        // Integer division rounds down: 2,500,000 of 10,000,000 bytes gives 25 and the text "25%".
        // A total that is not positive gives 0 instead of a division by zero.
        long downloadpercentage = progress.totalBytes > 0 ? (progress.currentBytes * 100) / progress.totalBytes : 0;
        clickListener.holder.download_progress.setProgress((int) downloadpercentage);
        String downloadpercentageinstring = (String.valueOf((int) downloadpercentage) + "" + "%");
        clickListener.holder.txt_download.setText(downloadpercentageinstring);

    }
}
