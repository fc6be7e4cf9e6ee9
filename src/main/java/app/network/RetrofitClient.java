package app.network;

import android.util.Base64;

import h.f0.c_2;
import h.w;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * The Base64 flags must match how this string was encoded: URL-safe alphabet, no line breaks,
     * no padding.
     */
    public static byte [] baseUrlBytes = Base64.decode("aHR0cHM6Ly93d3cudmlkZW9zdGF0dXNtYXJrZXQuY29t", Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    public static final String baseUrl = new String(baseUrlBytes);
    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {

        try
        {
            // The client is built on the first call only; every later call returns the same
            // instance.
            if (retrofit == null) {

                w.b_2 httpClient = new w.b_2();
                httpClient.s = c_2.d("timeout", 2L, TimeUnit.MINUTES);
                httpClient.t = c_2.d("timeout", 1L, TimeUnit.SECONDS);
                httpClient.u = c_2.d("timeout", 1L, TimeUnit.MINUTES);
                httpClient.v = c_2.d("timeout", 1L, TimeUnit.MINUTES);
                w client = new w(httpClient);
                retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).client(client).build();

            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return retrofit;
    }
}
