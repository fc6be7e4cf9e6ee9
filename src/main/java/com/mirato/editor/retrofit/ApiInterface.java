/*
 * Declares the Retrofit calls; the path is given per call through @Url instead of being fixed
 * here, and the POST calls send their map as form fields.
 */
package com.mirato.editor.retrofit;

import com.mirato.editor.adapter.VideoGet;
import com.mirato.editor.adapter.adsmodel;
import com.mirato.editor.adapter.myadsmodel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Server calls; each path is relative to RetrofitClient.baseUrl.
 */
public interface ApiInterface {

    /**
     * Returns one VideoGet page; VideoSlider fills params with category, language and page.
     */
    @FormUrlEncoded
    @POST
    Call<VideoGet> VideoList(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Call<List<myadsmodel>> NativeMyads(@Url String url);

    @GET
    Call<adsmodel> Myads(@Url String url);

    /**
     * Void means no response body is parsed; only the call's outcome is available.
     */
    @FormUrlEncoded
    @POST
    Call<Void> Parameter(@Url String url, @FieldMap Map<String, String> params);
}
