/*
 * Receives the reply to the download-count request sent after a share-button download finishes;
 * both the response and a failure are discarded without effect.
 */
package com.mirato.editor.adapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WhatsAppDownloadCountCallback implements Callback<Void> {
    public WhatsAppDownloadCountCallback(WhatsAppDownloadResultListener whatsAppDownloadResultListener) {
        
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {


    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {

    }
}
